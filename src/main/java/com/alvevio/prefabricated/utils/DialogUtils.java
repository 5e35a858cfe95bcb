/*
 * Returns a new QMUI builder for a menu-list, message or custom-content dialog; the caller
 * configures and shows it.
 */
package com.alvevio.prefabricated.utils;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class DialogUtils {

    public static QMUIDialog.MenuDialogBuilder listDialog(Context mContext) {
        return new QMUIDialog.MenuDialogBuilder(mContext);
    }

    public static QMUIDialog.MessageDialogBuilder okAndCancelDialog(Context mContext) {
        return new QMUIDialog.MessageDialogBuilder(mContext);
    }

    public static QMUIDialog.CustomDialogBuilder customDialog(Context mContext) {
        return new QMUIDialog.CustomDialogBuilder(mContext);
    }


}
