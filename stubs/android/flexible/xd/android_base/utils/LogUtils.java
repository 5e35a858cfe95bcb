/*
 * Stand-in for the base library's LogUtils: LOGE writes an error line to the Android log.
 */
package flexible.xd.android_base.utils;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void LOGE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
