/*
 * Runs signing flows through EsscSDK. Each method first asks SignUtil for a signed query string,
 * opens the SDK at a Biap URL with that string appended, and reacts to the JSON result the SDK
 * returns. The getSign variants forward the returned signNo to a recognition-auth endpoint through
 * HttpRequestUtil or request an unbind. showQRCode opens the QR page and passes results with
 * actionType 006 to addDestoryActivity. SignUtil failures are only logged, and the follow-up
 * requests pass false, so their errors show no toast.
 */
package com.alrevia.rsprojectframe.utils;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.Interface.HttpCallBack;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

public class SBCardUtil {
    /**
     * 签约接口
     */
    public static void getSign(final Context context, final String params, final String actionType, final String signNo) {

        SignUtil.sign(params, actionType, signNo, new SignUtil.CallBackNet() {
            @Override
            public void onSuccess(String result) {
                // The signed result is appended as the query string after "?"; the callback fires
                // once the SDK returns its JSON result.
                EsscSDK.getInstance().startSdk(context, Biap.getInstance().getMainUrl() + "?" + result, new ESSCCallBack() {
                    @Override
                    public void onESSCResult(String onESSCResult) {
                        Log.e("onResult: ", onESSCResult);
                        JSONObject object = JSON.parseObject(onESSCResult);
                        // signLevel "1" selects faceRecognitionAuth and any other value selects
                        // yinlianRecognitionAuth; the result must contain signLevel and
                        // actionType, because their values are compared with no null check.
                        String url = object.getString("signLevel").equals("1") ? "faceRecognitionAuth" : "yinlianRecognitionAuth";
                        if (!TextUtils.isEmpty(object.getString("signNo"))) {

                            JSONObject auth = new JSONObject();
                            // The auth body is {"code": signNo}, which HttpRequestUtil encrypts
                            // like any other bizData.
                            auth.put("code", object.getString("signNo"));
                            Log.e("onResult: ", auth.toString());
                            if (object.getString("actionType").equals("001") || object.getString("actionType").equals("006")) {
                                HttpRequestUtil.post(url, auth.toString(), new HttpCallBack() {
                                    @Override
                                    public void onSuccess(JSONObject data) {
                                        Log.e("result: ", data.toString());
                                    }

                                    @Override
                                    public void onError(Throwable ex) {

                                    }
                                }, false);
                            } else if (object.getString("actionType").equals("003") || object.getString("actionType").equals("004") || object.getString("actionType").equals("005")) {
                                // The unbind request sends an empty body and shows the decrypted
                                // response as a toast.
                                HttpRequestUtil.post("recognitionAuthUnbind", "", new HttpCallBack() {
                                    @Override
                                    public void onSuccess(JSONObject data) {
                                        ToastUtil.show(data.toString());
                                    }

                                    @Override
                                    public void onError(Throwable ex) {

                                    }
                                }, false);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(String errorMsg) {
                // Failures are only logged, and the caller gets no signal.
                Log.e("fail", errorMsg);
            }
        });
    }

    /**
     * 二维码展示接口
     */
    public static void showQRCode(final Context mActivity, final String bkBizNo, final String actionType, final String signNo) {
        // This SignUtil overload also passes fixed values and the signNo stored in App, and the
        // SDK opens at the QR code URL instead of the main URL.
        SignUtil.sign(bkBizNo, actionType, signNo, "371100", "", App.signNo, new SignUtil.CallBackNet() {
            @Override
            public void onSuccess(String result) {
                EsscSDK.getInstance().startSdk(mActivity, Biap.getInstance().getQrCode() + "?" + result, new ESSCCallBack() {
                    @Override
                    public void onESSCResult(String onESSCResult) {
                        JSONObject object = JSON.parseObject(onESSCResult);
                        if (object.getString("actionType").equals("006")) {
                            // The cast requires mActivity to be an AppCompatActivity; any other
                            // Context throws ClassCastException here.
                            EsscSDK.addDestoryActivity((AppCompatActivity) mActivity, onESSCResult);
                        }
                    }
                });
            }

            @Override
            public void onFail(String errorMsg) {
                Log.e("fail", errorMsg);
            }
        });
    }

    /**
     * Three-argument variant that gives SignUtil no signNo. Unlike the other getSign, it closes
     * the SDK on actionType 111 and requests an unbind only when the result lacks a signNo.
     */
    public static void getSign(final Context context, final String params, final String actionType) {
        SignUtil.sign(params, actionType, new SignUtil.CallBackNet() {
            @Override
            public void onSuccess(String result) {
                EsscSDK.getInstance().startSdk(context, Biap.getInstance().getMainUrl() + "?" + result, new ESSCCallBack() {
                    @Override
                    public void onESSCResult(String onESSCResult) {
                        Log.e("onResult: ", onESSCResult);
                        JSONObject object = JSON.parseObject(onESSCResult);
                        // This check runs before signLevel is read, so a 111 result needs no
                        // signLevel.
                        if ("111".equals(object.getString("actionType"))) {
                            EsscSDK.getInstance().closeSDK();
                            return;
                        }
                        String url = object.getString("signLevel").equals("1") ? "faceRecognitionAuth" : "yinlianRecognitionAuth";
                        if (!TextUtils.isEmpty(object.getString("signNo"))) {

                            JSONObject auth = new JSONObject();
                            auth.put("code", object.getString("signNo"));
                            Log.e("onResult: ", auth.toString());
                            if (object.getString("actionType").equals("001") || object.getString("actionType").equals("006")) {
                                HttpRequestUtil.post(url, auth.toString(), new HttpCallBack() {
                                    @Override
                                    public void onSuccess(JSONObject data) {
                                        Log.e("result: ", data.toString());
                                    }

                                    @Override
                                    public void onError(Throwable ex) {

                                    }
                                }, false);
                            }
                        } else {
                            // When there is no signNo this branch handles unbinding, the reverse
                            // of the four-argument getSign, which never unbinds in that case.
                            if (object.getString("actionType").equals("003") || object.getString("actionType").equals("004") || object.getString("actionType").equals("005")) {
                                HttpRequestUtil.post("recognitionAuthUnbind", "", new HttpCallBack() {
                                    @Override
                                    public void onSuccess(JSONObject data) {
                                        ToastUtil.show(data.toString());
                                    }

                                    @Override
                                    public void onError(Throwable ex) {

                                    }
                                }, false);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(String errorMsg) {
                Log.e("fail", errorMsg);
            }
        });
    }
}
