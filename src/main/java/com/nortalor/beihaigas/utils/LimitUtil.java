/*
 * Regex checks for phone numbers, SMS codes and mail addresses. Null or empty input is rejected
 * before any match is tried.
 */
package com.nortalor.beihaigas.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class LimitUtil {
    /**
     * 11 位手机号，以 1 开头
     */
    public static boolean istelphonenum(String phone) {
        return !TextUtils.isEmpty(phone) && Pattern.matches("^1\\d{10}$", phone);
    }

    /**
     * 4 位数字短信验证码（与登录界面从短信中识别的验证码一致）
     */
    public static boolean isnumlength(String code) {
        return !TextUtils.isEmpty(code) && Pattern.matches("^\\d{4}$", code);
    }

    public static boolean ismail(String mail) {
        return !TextUtils.isEmpty(mail) && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", mail);
    }
}
