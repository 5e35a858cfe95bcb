/*
 * Wraps a ProgressBean so it can be posted as a progress notification over an event bus; the
 * no-argument constructor leaves data null until setData is called.
 */
package com.alvevio.prefabricated.bean.event;

import com.alvevio.prefabricated.bean.ProgressBean;

/**
 * Description : 进度监听eventBus通知
 */
public class ProgressEvent {
    private ProgressBean data;

    public ProgressEvent() {
    }

    public ProgressEvent(ProgressBean data) {
        this.data = data;
    }

    public ProgressBean getData() {
        return data;
    }

    public void setData(ProgressBean data) {
        this.data = data;
    }
}
