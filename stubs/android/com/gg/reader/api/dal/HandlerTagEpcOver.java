/*
 * Stand-in for the UHF reader SDK's HandlerTagEpcOver: called with each LogBaseEpcOver report.
 */
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseEpcOver;

public interface HandlerTagEpcOver {

    void log(String readerName, LogBaseEpcOver info);
}
