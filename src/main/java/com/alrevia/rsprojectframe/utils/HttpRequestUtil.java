/*
 * Sends every backend call as one signed JSON POST to BaseUrl.url. post builds a map of device,
 * method, token and timestamp fields and encrypts the business data with the app public key into
 * params. It then signs the key-sorted query string of those fields with the app private key and
 * posts the map plus sign. On response code "0" it decrypts the data field with the private key
 * and passes the parsed JSON to the callback; otherwise it reports the code and message as an
 * error. Both the success and error paths close the shared loading dialog.
 */
package com.alrevia.rsprojectframe.utils;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrevia.rsprojectframe.App;
import com.alrevia.rsprojectframe.Interface.HttpCallBack;
import com.alrevia.rsprojectframe.base.BaseResponse;
import com.alrevia.rsprojectframe.base.BaseUrl;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpRequestUtil {

    private static final String TAG = "HttpRequestUtil";

    /**
     * 用于请求后台数据，统一调用该方法
     *
     * @param method    接口名
     * @param bizData   业务数据
     * @param mCallBack 回调
     */
    public static void post(String method, String bizData, final HttpCallBack mCallBack, final boolean isPoint) {

        Map<String, String> map = new HashMap<>();

        map.put("appVersion", "0.1");
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("deviceNo", "virtual M");
        map.put("deviceType", "google");
        map.put("method", method);
        map.put("token", App.token);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhh24mmss");
        String time = format.format(new Date());
        map.put("timestamp", time);
        try {
            // bizData must be non-null, and an empty string is still encrypted; the result is
            // URL-safe Base64 without padding.
            byte[] returnBytes = RsaUtil.encrypt(RsaUtil.parsePublicKey(App.pubK), bizData.getBytes("UTF-8"));
            String params = Base64.encodeBase64URLSafeString(returnBytes);
            map.put("params", params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The signed string lists all eight fields in dictionary order as key=value pairs joined
        // by &, so the signature covers exactly these keys and not sign itself.
        String strRequest = ParamUtil.sort(map, new String[]{"appVersion", "osVersion", "deviceNo", "deviceType", "method", "token", "timestamp", "params"});
        RequestParams requestParams = new RequestParams(BaseUrl.url);
        JSONObject object = new JSONObject();
        object.putAll(map);
        try {
            byte[] returnBytes = RsaUtil.sign(RsaUtil.parsePrivateKey(App.praK), strRequest.getBytes("UTF-8"));
            String sign = Base64.encodeBase64URLSafeString(returnBytes);
            object.put("sign", sign);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestParams.setBodyContent(object.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogUtil.dismissLoadingDialog();

                BaseResponse response = JSON.parseObject(result, BaseResponse.class);


                // The decrypted bytes are decoded with the platform default charset before JSON
                // parsing.
                if (response.getCode().equals("0")) {
                    JSONObject object = JSON.parseObject(new String(RsaUtil.decrypt(RsaUtil.parsePrivateKey(App.praK), Base64.decodeBase64(response.getData()))));
                    mCallBack.onSuccess(object);
                } else {
                    // isPoint controls only the toast; the callback's onError runs either way.
                    if (isPoint) {
                        ToastUtil.show("错误:" + response.getCode() + "  " + response.getMsg());
                    }
                    mCallBack.onError(new Exception(response.getCode() + " " + response.getMsg()));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mCallBack.onError(ex);
                DialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
