/*
 * String checks around four characters: forward slash, backslash, space and plus.
 * replaceSeparators replaces them, and checkInvalidChars reports the first one found through
 * ToastUtils. isNullOrEmpty treats the literal text "null" as empty, and orDefault builds on that
 * check.
 */
package com.sellavan.common;

import android.content.Context;
import android.text.TextUtils;

/**
 * 字符串工具类
 * 
 */
public final class StringUtils {

    /**
     * 替换意外分隔符
     * 
     * @param value
     * @param replaceValue
     */
    public static String replaceSeparators(String value, String replaceValue) {
        String newValue = null;
        if (!TextUtils.isEmpty(value)) {
            // Each of the four characters is replaced everywhere; empty or null input returns null
            // rather than the input.
            newValue = value.replace("/", replaceValue)
                    .replace("\\", replaceValue).replace(" ", replaceValue)
                    .replace("+", replaceValue);
        }
        return newValue;
    }

    /**
     * 检测字符
     * 
     * @param context
     * @param value
     * @param name
     */
    public static boolean checkInvalidChars(Context context, String value,
            String name) {
        boolean result = false;
        if (!TextUtils.isEmpty(value)) {
            // The checks run in a fixed order and only the first hit is shown, so "a b/c" reports
            // the slash, not the space. The method returns true when a listed character is
            // present.
            if (value.indexOf("/") != -1) {
                ToastUtils.showToast(context, name + "不能含有正斜杠/");
                result = true;
            } else if (value.indexOf("\\") != -1) {
                ToastUtils.showToast(context, name + "不能含有反斜杠\\");
                result = true;
            } else if (value.indexOf(" ") != -1) {
                ToastUtils.showToast(context, name + "不能含有空格");
                result = true;
            } else if (value.indexOf("+") != -1) {
                ToastUtils.showToast(context, name + "不能含有加号");
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 检查属性
     * 
     * @param value
     */
    public static boolean isNullOrEmpty(String value) {
        // Also true for the four-letter text "null", which appears when a null value has been
        // turned into a string.
        return TextUtils.isEmpty(value) || value.equals("null");
    }

    /**
     * Falls back to defaultValue for null, empty or "null".
     */
    public static String orDefault(String value, String defaultValue) {
        return isNullOrEmpty(value) ? defaultValue : value;
    }

}
