/*
 * Stand-in for the base library's activity stack: it keeps the live activities (BaseApp adds and
 * removes them) and finishes them all on exit. It never kills the process.
 */
package flexible.xd.android_base.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    void addActivity(Activity activity) {
        activities.add(activity);
    }

    void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every kept activity, newest first. The context is the caller's screen, which is
     * one of them.
     */
    public void appExit(Context context) {
        List<Activity> copy = new ArrayList<>(activities);
        for (int i = copy.size() - 1; i >= 0; i--) {
            if (!copy.get(i).isFinishing()) {
                copy.get(i).finish();
            }
        }
        activities.clear();
    }
}
