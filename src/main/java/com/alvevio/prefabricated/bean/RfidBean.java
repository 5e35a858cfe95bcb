/*
 * One RFID tag bound to an element, with the time it was scanned.
 */
package com.alvevio.prefabricated.bean;

/**
 * 构件RFID
 */
public class RfidBean {
    private String id;
    private String rfId;
    private String scanTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRfId() {
        return rfId;
    }

    public void setRfId(String rfId) {
        this.rfId = rfId;
    }

    public String getScanTime() {
        return scanTime;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }
}
