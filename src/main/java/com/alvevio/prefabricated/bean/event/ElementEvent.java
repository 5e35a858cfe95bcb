/*
 * Wraps one ElementBean as an event payload; the no-argument constructor leaves data null until
 * setData is called.
 */
package com.alvevio.prefabricated.bean.event;

import com.alvevio.prefabricated.bean.ElementBean;

public class ElementEvent {
    private ElementBean data;

    public ElementEvent() {
    }

    public ElementEvent(ElementBean data) {
        this.data = data;
    }

    public ElementBean getData() {
        return data;
    }

    public void setData(ElementBean data) {
        this.data = data;
    }
}
