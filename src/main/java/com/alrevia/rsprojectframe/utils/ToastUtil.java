/*
 * Shows short toasts, either with a given context or with the application context from App.
 */
package com.alrevia.rsprojectframe.utils;

import android.content.Context;
import android.widget.Toast;

import com.alrevia.rsprojectframe.App;

public class ToastUtil {

    public static void show(String msg) {
        show(App.getContext(), msg);
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
