/*
 * Carries one int flag as an event payload, read and written through getData and setData; it
 * defaults to 0.
 */
package com.alvevio.prefabricated.bean.event;

/**
 * Description : NFC开关监听
 */
public class NfcOpenOrCloseEvent {
    private int flag;

    public NfcOpenOrCloseEvent(){}

    public NfcOpenOrCloseEvent(int flag) {
        this.flag = flag;
    }

    public int getData() {
        return flag;
    }

    public void setData(int data) {
        this.flag = data;
    }
}
