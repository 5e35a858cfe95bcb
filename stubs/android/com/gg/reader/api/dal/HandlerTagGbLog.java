/*
 * Stand-in for the UHF reader SDK's HandlerTagGbLog: called with each LogBaseGbInfo report.
 */
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseGbInfo;

public interface HandlerTagGbLog {

    void log(String readerName, LogBaseGbInfo info);
}
