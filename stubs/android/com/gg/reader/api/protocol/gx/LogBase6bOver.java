/*
 * Stand-in for the UHF reader SDK's LogBase6bOver report; the app reads nothing out of it.
 */
package com.gg.reader.api.protocol.gx;

public class LogBase6bOver {
}
