/*
 * Wraps one HideProjectBean as an event payload; the no-argument constructor leaves data null
 * until setData is called.
 */
package com.alvevio.prefabricated.bean.event;

import com.alvevio.prefabricated.bean.HideProjectBean;

public class HideEvent {
    private HideProjectBean data;

    public HideEvent() {
    }

    public HideEvent(HideProjectBean data) {
        this.data = data;
    }

    public HideProjectBean getData() {
        return data;
    }

    public void setData(HideProjectBean data) {
        this.data = data;
    }
}
