/*
 * Stand-in for the UHF reader SDK's HandlerTagEpcLog: called with each LogBaseEpcInfo report.
 */
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;

public interface HandlerTagEpcLog {

    void log(String readerName, LogBaseEpcInfo info);
}
