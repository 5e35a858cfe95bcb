/*
 * Stand-in for the UHF reader SDK's HandlerTagGbOver: called with each LogBaseGbOver report.
 */
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseGbOver;

public interface HandlerTagGbOver {

    void log(String readerName, LogBaseGbOver info);
}
