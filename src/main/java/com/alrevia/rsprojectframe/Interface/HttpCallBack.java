/*
 * Callback contract for a request: onSuccess receives the parsed JSON response, onError the
 * failure.
 */
package com.alrevia.rsprojectframe.Interface;

import com.alibaba.fastjson.JSONObject;

public interface HttpCallBack {
    void onSuccess(JSONObject responseObject);
    void onError(Throwable ex);
}
