/*
 * Shows and hides one shared loading dialog: each show first dismisses any dialog still on screen,
 * then builds a new non-cancelable SpotsDialog, and HttpRequestUtil dismisses it when a request
 * finishes.
 */
package com.alrevia.rsprojectframe.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import dmax.dialog.SpotsDialog;

/**
 * 弹窗工具类
 *
 */
public class DialogUtil {
    /**
     * Holds the dialog shown last; it is replaced on each show and stays referenced after
     * dismissal.
     */
    private static AlertDialog loadDialog;

    /**
     * 显示加载中弹窗
     *
     * @param str     弹窗文本，为空时显示：请稍候..
     */
    public static void showLoadingDialog(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            str = "请稍候..";
        }
        dismissLoadingDialog();
        loadDialog = new SpotsDialog(context, str);
        loadDialog.setCancelable(false);
        loadDialog.show();
    }

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, null);
    }

    /**
     * 取消加载中弹窗
     */
    public static void dismissLoadingDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

}
