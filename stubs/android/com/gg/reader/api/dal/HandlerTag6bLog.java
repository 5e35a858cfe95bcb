/*
 * Stand-in for the UHF reader SDK's HandlerTag6bLog: called with each LogBase6bInfo report.
 */
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBase6bInfo;

public interface HandlerTag6bLog {

    void log(String readerName, LogBase6bInfo info);
}
