package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (not served by a registry): the stand-in search
 * needs no set-up, so initialize has nothing to do.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
        // nothing to set up for the stand-in search
    }
}
