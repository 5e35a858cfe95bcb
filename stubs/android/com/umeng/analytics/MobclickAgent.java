/*
 * Stand-in for the Umeng analytics agent. No analytics service is reachable here, so page
 * resume and pause reports are not sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
