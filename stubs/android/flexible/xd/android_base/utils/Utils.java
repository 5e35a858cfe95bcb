/*
 * Stand-in for the base library's Utils: init keeps the application for ToastUtil.
 */
package flexible.xd.android_base.utils;

import android.app.Application;

public final class Utils {

    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    static Application getApp() {
        return app;
    }
}
