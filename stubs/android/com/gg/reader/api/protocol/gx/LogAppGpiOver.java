/*
 * Stand-in for the UHF reader SDK's LogAppGpiOver report; the app reads nothing out of it.
 */
package com.gg.reader.api.protocol.gx;

public class LogAppGpiOver {
}
