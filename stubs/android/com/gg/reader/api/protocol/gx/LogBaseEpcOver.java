/*
 * Stand-in for the UHF reader SDK's LogBaseEpcOver report; the app reads nothing out of it.
 */
package com.gg.reader.api.protocol.gx;

public class LogBaseEpcOver {
}
