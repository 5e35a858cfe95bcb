/*
 * One RFID tag in a read list: what the reader reported (type 6C/6B/GB, epc, tid, data, rssi,
 * count of reads, first read time), the row's check and spot-check marks, and the element facts
 * (name, scale, square, flow) that getElementInfo returns for it.
 */
package com.alvevio.prefabricated.model;

import java.util.Date;

/**
 * RFID标签
 */
public class TagInfo {
    /**
     * Boxed Long, so index stays null until set; unboxing a null into a long throws
     * NullPointerException.
     */
    private Long index;
    private String type;
    private String epc;
    /**
     * count is a boxed Long too and starts null, so adding a read needs a first setCount before
     * getCount() + 1 can work.
     */
    private Long count;
    /**
     * userData and reservedData are kept as text as the reader reported them.
     */
    private String userData;
    private String reservedData;
    private String tid;
    /**
     * rssi stays the reader's text; nothing here turns it into a number.
     */
    private String rssi;
    /**
     * A mutable Date: getReadTime returns this very object, so changing it changes the tag's
     * stored read time.
     */
    private Date readTime;
    /**
     * check and spotCheck start false on a new TagInfo.
     */
    private boolean check;
    private boolean spotCheck;
    /**
     * The element facts start null and stay so until a setter fills them from the element lookup.
     */
    private String name;
    private String scale;
    private String square;
    private String flow;

    public Long getIndex() {
        return index;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getReservedData() {
        return reservedData;
    }

    public void setReservedData(String reservedData) {
        this.reservedData = reservedData;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public Date getReadTime() {
        return readTime;
    }

    public void setReadTime(Date readTime) {
        this.readTime = readTime;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * One field backs isCheck and getCheck, so this setter changes what both return.
     */
    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isSpotCheck() {
        return spotCheck;
    }

    public void setSpotCheck(boolean spotCheck) {
        this.spotCheck = spotCheck;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getSquare() {
        return square;
    }

    public void setSquare(String square) {
        this.square = square;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    /** Same as isCheck, under the name the list adapters call. */
    public boolean getCheck() {
        return check;
    }
}
