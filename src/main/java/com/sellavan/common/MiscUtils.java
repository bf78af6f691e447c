/*
 * A mix of Android UI, logging, formatting and regex helpers. The logging helpers print only when
 * AppConfig.enabled is true, and other helpers in this package report caught exceptions through
 * logException. The two number formatters round to two places with String.format and then strip
 * trailing zeros with trimTrailingZeros. loadDecryptedValue reads the stored phone value from
 * UserPrefs and decrypts it with CryptoUtils.decryptDes.
 */
package com.sellavan.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sellavan.futures.util.AppConfig;
import com.sellavan.futures.util.UserPrefs;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 混合的工具类
 * 
 */
@SuppressLint("DefaultLocale")
public final class MiscUtils {
    public static boolean isDebug = false;

    /**
     * 获取月日
     * 
     */
    public static String getMonthDay() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthStr = "";
        String dayStr = "";

        // Month and day are zero-padded to two digits, e.g. March 5 gives "03月05日".
        if(month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = String.valueOf(month);
        }
        if(day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = String.valueOf(day);
        }
        String str = monthStr + "月" + dayStr + "日";
        return str;
    }
    
    /**
     * 格式化数字
     * 
     * @param value
     */
    public static String formatNumber(double value) {
        // %.2f rounds to two places in the default locale, and then the zeros are trimmed: 3.456
        // gives "3.46", 3.10 gives "3.1", and 2.0 gives "2".
        String result = String.format("%.2f", value);
        result = trimTrailingZeros(result);
        return result;
    }
    
    /**
     * 获取手机号码
     * 
     * @param context
     */
    public static String getPhoneNumber(Context context) {
        String phoneNumber = null;
        try {
            TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Stays null when the service call throws; getLine1Number can also return null or
            // empty when the SIM does not store the number.
            phoneNumber = tmgr.getLine1Number();
        } catch (Exception ex) {
            logException(ex);
        }
        return phoneNumber;
    }
    
    /**
     * 隐藏键盘
     * 
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imutils = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and some view has focus,
        // because the window token comes from that view.
        if (imutils.isActive()) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                imutils.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    
    /**
     * 复制到剪切板
     * 
     * @param context
     * @param copyText
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(Activity context, String copyText) {
        // SDK 11 (Honeycomb) introduced the ClipData-based ClipboardManager; older releases return
        // the text-only android.text.ClipboardManager from the same service.
        if (Build.VERSION.SDK_INT >= 11) {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copy text", copyText);
            manager.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager manager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setText(copyText);
        }
    }
    
    /**
     * 禁用输入框选择菜单
     * 
     * @param editText
     */
    public static void disableSelectionMenu(EditText editText) {
        editText.setTextIsSelectable(false);
        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so a long press shows no copy or paste menu.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }
    
    /**
     * 打印异常
     * 
     * @param ex
     */
    public static void logException(Exception ex) {
        // Stack traces print only when AppConfig.enabled is true; otherwise exceptions are dropped
        // without output.
        if (AppConfig.enabled) {
            ex.printStackTrace();
        }
    }

    /**
     * 打印日志
     * 
     * @param Tag
     * @param msg
     */
    public static void logVerbose(String Tag, String msg) {
        if (AppConfig.enabled) {
            Log.v(Tag, msg);
        }
    }

    /**
     * 验证正则表达式
     * 
     * @param input
     */
    public static boolean matchesPattern(String input) {
        // Matches the whole string against one or more CJK unified ideographs (U+4E00 to U+9FA5),
        // ASCII letters, digits or underscores. The empty string fails because of the +, and a
        // null input throws.
        Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");
        Matcher m = p.matcher(input);
        return m.matches();
    }
    
    /**
     * 获取当前周
     * 
     */
    public static String getWeekdayName() {
    	Calendar calendar = Calendar.getInstance();
    	int index = calendar.get(Calendar.DAY_OF_WEEK);
    	String[] weekdaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
    	// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index - 1 maps directly into the
    	// Sunday-first array.
    	return weekdaysName[index - 1];
    }
    
    /**
     * 格式化小数
     * 
     * @param value
     */
    public static String formatDecimal(double value) {
    	// Follows the same steps and gives the same results as formatNumber.
    	String result = String.format("%.2f", value);
    	result = trimTrailingZeros(result);
        return result;
    }

    /**
     * 解密
     * 
     * @param context
     */
    public static String loadDecryptedValue(Context context) {
        String value = UserPrefs.getInstance(context).getUserMobilePhone();
        if (!StringUtils.isNullOrEmpty(value)) {
            try {
                // If decryption throws, the stored value is returned still encrypted. An empty or
                // "null" value is returned as it is, without decrypting.
                value = CryptoUtils.decryptDes(value);
            } catch (Exception ex) {
                logException(ex);
            }
        }
        return value;
    }

    /**
     * 输出日志
     * 
     * @param Tag
     * @param msg
     */
    public static void logInfo(String Tag, String msg) {
        if (AppConfig.enabled) {
            Log.i(Tag, msg);
        }
    }

    /**
     * 是否包含
     * 
     * @param input
     */
    public static boolean containsMatch(String input) {
        boolean containsMatch = false;
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(input);
        // find succeeds on the first CJK ideograph anywhere in the input, unlike the anchored
        // whole-string match in matchesPattern.
        if (m.find()) {
            containsMatch = true;
        }
        return containsMatch;
    }

    /**
     * 四舍五入保留两位小数
     * 
     * @param d
     */
    public static double roundToTwoDecimals(double d) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, stored as 2.67499...,
        // rounds down to 2.67.
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        d = bigDecimal.doubleValue();
        return d;
    }

    /**
     * 去掉小数末尾多余的0
     * 
     * @param s
     */
    public static String trimTrailingZeros(String s) {
        String finalValue = s;
        // Only strings with a period after the first character are trimmed, so integers such as
        // "100" keep their zeros. "3.100" becomes "3.1", and "2.00" becomes "2." and then "2".
        if (s.indexOf(".") > 0) {
            // The pattern is anchored at the end, so it removes the whole run of trailing zeros
            // despite the reluctant quantifier.
            finalValue = s.replaceAll("0+?$", "");
            finalValue = finalValue.replaceAll("[.]$", "");
        }
        return finalValue;
    }

    /**
     * 提取字符串中的数字
     * 
     * @param str
     */
    public static String extractDigits(String str) {
        String regex = "[^0-9]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        // Drops every non-digit character, e.g. "a1-b2" gives "12"; trim then has nothing left to
        // remove.
        String iString = m.replaceAll("").trim();
        return iString;
    }

    /**
     * 提取匹配的字符串
     * 
     * @param input
     */
    public static String extractFirstMatch(String input) {
        String findStr = null;
        Pattern p = Pattern.compile("^https?://[^/?#]+", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);
        // 字符串是否包含了 正则表达式
        if (m.find()) {
            findStr = m.group();
        }

        return findStr;
    }
}
