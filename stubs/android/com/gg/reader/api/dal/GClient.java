/*
 * Stand-in for the UHF reader SDK's GClient: the report handlers the screens install, and the
 * serial connection. No reader is attached here, so nothing is ever opened or reported.
 */
package com.gg.reader.api.dal;

public class GClient {

    public HandlerTagEpcLog onTagEpcLog;
    public HandlerTagEpcOver onTagEpcOver;
    public HandlerTag6bLog onTag6bLog;
    public HandlerTag6bOver onTag6bOver;
    public HandlerTagGbLog onTagGbLog;
    public HandlerTagGbOver onTagGbOver;
    public HandlerGpiOver onGpiOver;
    public HandlerGpiStart onGpiStart;

    /**
     * Opens the reader on a serial port given as "device:baud" within timeout ms. There is no
     * reader here, so it always answers false (not connected).
     */
    public boolean openAndroidSerial(String port, int timeout) {
        return false;
    }
}
