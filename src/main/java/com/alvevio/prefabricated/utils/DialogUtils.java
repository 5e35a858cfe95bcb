package com.alvevio.prefabricated.utils;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class DialogUtils {

    public static QMUIDialog.MenuDialogBuilder listDialog(Context mContext) {
        QMUIDialog.MenuDialogBuilder builder;
        builder = new QMUIDialog.MenuDialogBuilder(mContext);
        return builder;
    }

    public static QMUIDialog.MessageDialogBuilder okAndCancelDialog(Context mContext) {
        QMUIDialog.MessageDialogBuilder builder1;
        builder1 = new QMUIDialog.MessageDialogBuilder(mContext);

        return builder1;
    }

    public static QMUIDialog.CustomDialogBuilder customDialog(Context mContext) {
        QMUIDialog.CustomDialogBuilder builder2;
        builder2 = new QMUIDialog.CustomDialogBuilder(mContext);
        return builder2;
    }


}
