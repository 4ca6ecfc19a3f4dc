package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's message handler (see PushAgent): the app overrides handleMessage.
 */
public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage message) {
    }
}
