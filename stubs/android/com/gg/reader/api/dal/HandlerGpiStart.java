/*
 * Stand-in for the UHF reader SDK's HandlerGpiStart: called with each LogAppGpiStart report.
 */
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogAppGpiStart;

public interface HandlerGpiStart {

    void log(String readerName, LogAppGpiStart info);
}
