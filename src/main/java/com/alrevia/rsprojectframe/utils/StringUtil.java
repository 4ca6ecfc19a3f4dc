/*
 * Validates login input formats with regular expressions that must match the whole string.
 */
package com.alrevia.rsprojectframe.utils;

import android.text.TextUtils;

public class StringUtil {

    /**
     * 手机号：1 开头的 11 位数字，第二位 3-9
     */
    public static boolean isMobileNO(String mobile) {
        // Example: 13800000001 passes; 12800000001 fails on its second digit, and any 12-digit
        // number fails on length.
        return !TextUtils.isEmpty(mobile) && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码：6-16 位字母或数字，不含特殊符号
     */
    public static boolean isPassword(String password) {
        return !TextUtils.isEmpty(password) && password.matches("[A-Za-z0-9]{6,16}");
    }
}
