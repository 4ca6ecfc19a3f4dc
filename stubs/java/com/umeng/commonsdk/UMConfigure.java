package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's common SDK (served, but its classes fail bytecode verification under
 * Robolectric): there is no statistics service here, so init has nothing to set up.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // no statistics service here to report to
    }
}
