/*
 * Exposes methods to a WebView page through @JavascriptInterface, each acting on the hosting
 * activity given to the constructor. They open the dialer, start the login, gesture-lock, main or
 * card screens, and hand signing requests to SBCardUtil. Others return the device id, close the
 * activity and share a proof PDF.
 */
package com.alrevia.rsprojectframe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.ui.SBCardActivity;
import com.alrevia.rsprojectframe.ui.login.LoginActivity;
import com.alrevia.rsprojectframe.ui.main.GestureLockActivity;
import com.alrevia.rsprojectframe.ui.main.MainActivity;
import com.alrevia.rsprojectframe.ui.main.PrintActivity;

public class JavaScriptInterface {
    private Activity activity;

    public JavaScriptInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void phoneCall(String phone) {
        Log.e("phoneCall: ", phone);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void login() {
        Intent intent = new Intent(activity, GestureLockActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void getUnipayIdentify(String identify) {
        // Stores the value in the global user info before navigating; only "1" opens the card
        // screen, and any other value toasts and returns to the existing main screen.
        App.userInfo.setIdentify(identify);
        if (identify.equals("1")) {
            activity.startActivity(new Intent(activity, SBCardActivity.class));
        } else {
            ToastUtil.show("实名认证未通过");
            activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    /**
     * 获取签约信息
     *
     * @param jsonParams 请求报文信息
     * @param actionType 请求码/001：签约/003：解约/006：二维码展示
     */
    @JavascriptInterface
    public void eSSCardAction(String jsonParams, String actionType, String signNo) {


        // Calls the four-argument SBCardUtil.getSign, which sends its follow-up requests only when
        // the SDK result carries a signNo.
        SBCardUtil.getSign(activity, jsonParams, actionType, signNo);

    }

    /**
     * 注册登录
     */
    @JavascriptInterface
    public void intentToLogin() {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 切换到首页
     */
    @JavascriptInterface
    public void changeToHome() {
        Intent i = new Intent(activity, MainActivity.class);
        // SINGLE_TOP together with CLEAR_TOP reuses a running MainActivity and removes the screens
        // above it, so the flag extra reaches that instance through onNewIntent.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("flag", 0);
        activity.startActivity(i);
    }

    @JavascriptInterface
    public String getDeviceId() {
        //返回设备唯一序列号给h5使用
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 关闭窗口，让h5调用
     */
    @JavascriptInterface
    public void finishActivity() {
        activity.finish();
    }

    /**
     * 分享参保证明 PDF
     */
    @JavascriptInterface
    public void shareProve() {
        // JavaScript bridge calls arrive off the main thread, so the download is posted to the UI
        // thread.
        activity.runOnUiThread(() -> PrintActivity.downloadProof(activity, true));
    }
}
