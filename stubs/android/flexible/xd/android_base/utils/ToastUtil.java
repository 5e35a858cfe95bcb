/*
 * Stand-in for the base library's ToastUtil: a short toast over the application Utils keeps.
 */
package flexible.xd.android_base.utils;

import android.widget.Toast;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showShort(String msg) {
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
