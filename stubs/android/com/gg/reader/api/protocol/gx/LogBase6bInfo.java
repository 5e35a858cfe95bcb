/*
 * Stand-in for the UHF reader SDK's LogBase6bInfo: one 6B tag read. A result of 0 is a good read.
 */
package com.gg.reader.api.protocol.gx;

public class LogBase6bInfo {

    private final int result;
    private final String tid;
    private final int rssi;
    private final String userdata;

    public LogBase6bInfo(int result, String tid, int rssi, String userdata) {
        this.result = result;
        this.tid = tid;
        this.rssi = rssi;
        this.userdata = userdata;
    }

    public int getResult() {
        return result;
    }

    public String getTid() {
        return tid;
    }

    public int getRssi() {
        return rssi;
    }

    public String getUserdata() {
        return userdata;
    }
}
