/*
 * Stand-in for the UHF reader SDK's LogBaseEpcInfo: one 6C (EPC) tag read. A result of 0 is a
 * good read.
 */
package com.gg.reader.api.protocol.gx;

public class LogBaseEpcInfo {

    private final int result;
    private final String tid;
    private final String epc;
    private final int rssi;
    private final String reserved;
    private final String userdata;

    public LogBaseEpcInfo(int result, String tid, String epc, int rssi, String reserved, String userdata) {
        this.result = result;
        this.tid = tid;
        this.epc = epc;
        this.rssi = rssi;
        this.reserved = reserved;
        this.userdata = userdata;
    }

    public int getResult() {
        return result;
    }

    public String getTid() {
        return tid;
    }

    public String getEpc() {
        return epc;
    }

    public int getRssi() {
        return rssi;
    }

    public String getReserved() {
        return reserved;
    }

    public String getUserdata() {
        return userdata;
    }
}
