/*
 * Holds one static helper that splits a second count into hour, minute and second parts.
 */
package com.alvevio.prefabricated.utils;

public class DateUtil {

    /** Formats a number of seconds as h:m:s. */
    public static String changeTime(int second) {
        // Parts are not zero-padded: 3725 gives temp 125, h 1, d 2 and s 5, so "1:2:5"; 59 gives
        // "0:0:59".
        int h = 0, d = 0, s = 0;
        int temp = second % 3600;
        if (second >= 3600) {
            h = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }
        return h + ":" + d + ":" + s;
    }
}
