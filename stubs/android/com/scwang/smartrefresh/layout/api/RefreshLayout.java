/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the settings the app's default initializer
 * applies to a refresh layout.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    void setReboundDuration(int duration);

    void setFooterHeight(float heightDp);

    void setDisableContentWhenLoading(boolean disable);

    void setPrimaryColorsId(int... colorIds);
}
