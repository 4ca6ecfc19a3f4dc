/*
 * Each public overload flattens its arguments into alternating name and value strings and hands
 * them to one private method. That method builds the ordered query, signs its UTF-8 bytes and
 * reports the result through the callback before returning.
 */
package com.alrevia.rsprojectframe.utils;

import com.alrevia.rsprojectframe.App;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * 电子社保卡 SDK 的签名查询串：参数按 ParamUtil.sort 排序，再附上用 App.praK 做的 RSA 签名（sign）。
 */
public class SignUtil {

    /**
     * Exactly one of the two methods is called per sign call, before sign returns.
     */
    public interface CallBackNet {
        void onSuccess(String result);

        void onFail(String errorMsg);
    }

    /**
     * 打开电子社保卡首页
     */
    public static void sign(String idcard, String name, CallBackNet callBack) {
        sign(new String[]{"idcard", idcard, "name", name}, callBack);
    }

    /**
     * 网页发起的签约、解约
     */
    public static void sign(String params, String actionType, String signNo, CallBackNet callBack) {
        sign(new String[]{"params", params, "actionType", actionType, "signNo", signNo}, callBack);
    }

    /**
     * 二维码展示
     */
    public static void sign(String bkBizNo, String actionType, String signNo, String regionCode, String extend,
                            String appSignNo, CallBackNet callBack) {
        sign(new String[]{"bkBizNo", bkBizNo, "actionType", actionType, "signNo", signNo,
                "regionCode", regionCode, "extend", extend, "appSignNo", appSignNo}, callBack);
    }

    private static void sign(String[] pairs, CallBackNet callBack) {
        Map<String, String> map = new HashMap<>();
        // Pairs are read two at a time: {"idcard", a, "name", b} gives keys [idcard, name] and a
        // map with both values; an odd last element is dropped.
        String[] keys = new String[pairs.length / 2];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = pairs[2 * i];
            map.put(keys[i], pairs[2 * i + 1]);
        }
        String query = ParamUtil.sort(map, keys);
        String sign;
        try {
            // URL-safe Base64 without padding lets the signature sit in a query string; a key
            // parsing or signing failure reaches onFail with the exception message.
            sign = Base64.encodeBase64URLSafeString(RsaUtil.sign(RsaUtil.parsePrivateKey(App.praK),
                    query.getBytes(StandardCharsets.UTF_8)));
        } catch (IllegalArgumentException e) {
            callBack.onFail(e.getMessage());
            return;
        }
        // sign is appended last, after the exact string that was signed.
        callBack.onSuccess(query + "&sign=" + sign);
    }
}
