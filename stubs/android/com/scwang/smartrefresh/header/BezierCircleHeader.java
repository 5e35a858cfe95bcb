/*
 * Stand-in for SmartRefreshLayout 1.x's BezierCircleHeader: a plain view standing where the
 * animated pull-down header would be.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

public class BezierCircleHeader extends View {

    public BezierCircleHeader(Context context) {
        super(context);
    }
}
