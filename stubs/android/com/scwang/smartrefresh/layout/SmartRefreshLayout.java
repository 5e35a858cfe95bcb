/*
 * Stand-in for SmartRefreshLayout 1.x: only the process-wide defaults the app sets. The screens
 * refresh with androidx SwipeRefreshLayout, so no layout of this kind is ever made.
 */
package com.scwang.smartrefresh.layout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;

public final class SmartRefreshLayout {

    private static DefaultRefreshInitializer refreshInitializer;
    private static DefaultRefreshHeaderCreator refreshHeaderCreator;

    private SmartRefreshLayout() {
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        refreshInitializer = initializer;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        refreshHeaderCreator = creator;
    }
}
