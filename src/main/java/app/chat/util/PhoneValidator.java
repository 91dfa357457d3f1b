/*
 * Checks phone numbers for a given country code and detects Huawei devices running HarmonyOS. For
 * "+86", a pattern check is used. Other codes go through the libphonenumber library, except for
 * two number prefixes that are accepted outright.
 */
package app.chat.util;

import android.os.Build;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号验证工具类
 */
public class PhoneValidator {

    /**
     * 验证手机号是否有效
     *
     * @param countryCode 国家区号，例如：+86
     * @param phoneNumber 手机号码
     * @return 如果手机号有效返回 true，否则返回 false
     */
    public static boolean isValidPhoneNumber(String countryCode, String phoneNumber) {
        // A null or empty code or number is rejected before any parsing.
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNumber)) {
            return false;
        }

        if ("+86".equals(countryCode)) {
            // 中国手机号验证
            String regEx = "^1\\d{10}$";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(phoneNumber);
            return matcher.matches();
        } else if (phoneNumber.startsWith("165") || phoneNumber.startsWith("179")) {
            // 165/179 号段直接视为有效
            return true;
        } else {
            // 其他国家手机号验证
            try {
                // Reached only for codes other than "+86" whose number doesn't start with 165 or
                // 179.
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // The code is prefixed to the number, so the parser reads the country calling code
                // from the leading "+".
                Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(countryCode + phoneNumber, countryCode);
                return phoneUtil.isValidNumber(phoneNumberProto);
            } catch (NumberParseException e) {
                System.err.println("isPhoneNumberValid NumberParseException was thrown: " + e.toString());
                // An unparseable number counts as invalid rather than propagating the exception.
                return false;
            }
        }
    }

    /**
     * 检查当前设备是否为鸿蒙系统
     *
     * @return 如果是鸿蒙系统返回true，否则返回false
     */
    public static boolean isHuaweiHarmonyOs() {
        // 1. 先判断是否为华为设备
        if (!Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            // Non-Huawei manufacturers return false without any reflection.
            return false;
        }

        try {
            // 2. 通过反射获取系统品牌标识
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is looked up by reflection because the class exists only on Huawei system
            // images; the class object is passed as the receiver.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);

            // 3. 标识为harmony时判定为鸿蒙系统
            return "harmony".equals(osBrand);
        } catch (Exception e) {
            // 反射或方法调用失败，返回false并打印异常
            e.printStackTrace();
            // A missing class or method, or a failing call, is treated as not HarmonyOS.
            return false;
        }
    }
}
