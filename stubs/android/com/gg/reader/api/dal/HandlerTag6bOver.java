/*
 * Stand-in for the UHF reader SDK's HandlerTag6bOver: called with each LogBase6bOver report.
 */
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBase6bOver;

public interface HandlerTag6bOver {

    void log(String readerName, LogBase6bOver info);
}
