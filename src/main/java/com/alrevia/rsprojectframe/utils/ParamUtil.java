/*
 * Builds the string that HttpRequestUtil signs: it sorts the given keys in place in the caller's
 * array, then joins key=value pairs with &; a key missing from the map appears as key=null.
 */
package com.alrevia.rsprojectframe.utils;

import java.util.Arrays;
import java.util.Map;

/**
 * 整理入参
 */

public class ParamUtil {

    public static String sort(Map<String, String> paramMap, String[] params) {
        // 字典顺序进行排序
        Arrays.sort(params);
        StringBuffer sb = new StringBuffer();
        for (String key : params) {
            if (sb.length() >= 1) {
                sb.append("&");
            }
            sb.append(key).append("=").append(paramMap.get(key));
        }
        return sb.toString();
    }
}
