/*
 * Stand-in for the UHF reader SDK's HandlerGpiOver: called with each LogAppGpiOver report.
 */
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogAppGpiOver;

public interface HandlerGpiOver {

    void log(String readerName, LogAppGpiOver info);
}
