/*
 * Keeps login state in one private preferences file: the saved login name and password, a login
 * flag, the gesture string and the id number, each written with a synchronous commit. logout
 * resets all of these to empty or false and also resets the session fields held in App, such as
 * the token that HttpRequestUtil sends.
 */
package com.alrevia.rsprojectframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.alrevia.rsprojectframe.App;

/**
 * 工具类
 *
 */
public class SharedPreferenceUtil {

    /**
     * Name of the single preferences file that every method here shares.
     */
    private static final String USER_INFO = "USER_INFO";

    public static void setLoginInfo(Context context, String logName, String password) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // Uses two separate commits, so the name and password are two disk writes, not one atomic
        // edit.
        sharedPreferences.edit().putString("loginName", logName).commit();
        sharedPreferences.edit().putString("password", password).commit();
    }

    public static String getLoginInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        JSONObject object = new JSONObject();
        // Stored under loginName but returned under the key logname; before any save, both values
        // are empty strings.
        object.put("logname", sharedPreferences.getString("loginName", ""));
        object.put("password", sharedPreferences.getString("password", ""));
        return object.toString();
    }

    public static void setLogin(Context context, boolean flag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isLogin", flag).commit();
    }

    public static boolean isLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        // Defaults to false when nothing has been stored.
        return sharedPreferences.getBoolean("isLogin", false);
    }

    /*
    手势密码
     */
    public static void setGestureStr(Context context, String gestureStr) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("gesture", gestureStr).commit();
    }

    public static String getGestureStr(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("gesture", "");
    }

    public static void setUserIdNum(Context context, String idNum) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("idNum", idNum).commit();
    }

    public static String getUserIdNum(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("idNum", "");
    }

    public static void logout(Context context) {
        // The gesture and id number become empty strings instead of being removed, so their
        // getters return the same value as before first use.
        SharedPreferenceUtil.setGestureStr(context, "");
        SharedPreferenceUtil.setUserIdNum(context, "");
        SharedPreferenceUtil.setLogin(context, false);
        SharedPreferenceUtil.setLoginInfo(context, "", "");
        // Clears the session state held in memory; signNo becomes an empty string while the other
        // fields become null.
        App.socialCardInfoBean = null;
        App.signNo = "";
        App.userInfo = null;
        App.LoginInfo = null;
        App.token = null;
    }

}
