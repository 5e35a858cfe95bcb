/*
 * The "loading" dialog that BaseActivity and BaseFragment show while a request runs: a progress
 * indicator with a short text (layout dialog_loading). A touch outside does not close it.
 */
package com.alvevio.prefabricated.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.alvevio.prefabricated.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }
}
