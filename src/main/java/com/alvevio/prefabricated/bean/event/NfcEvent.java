/*
 * Carries the id of an NFC tag that MainActivity read, as hex text, to the RFID screens.
 */
package com.alvevio.prefabricated.bean.event;

/**
 * Description : NFC读取到的标签
 */
public class NfcEvent {
    private String data;

    public NfcEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
