/*
 * Checks whether a string has the shape of a mainland China mobile number.
 */
package com.zenratra.zhaobu.cache;

import com.bellatro.android.util.StringUtils;

import java.util.regex.Pattern;

/**
 * 电话工具类
 */
public class PhoneUtils {
    
    private static Pattern brandPattern = Pattern.compile("示例甲|示例乙|示例丙|示例丁|示例戊");
    private static Pattern digitsPattern = Pattern.compile("\\d{3,}");
    
    /**
     * 是否是手机号码
     */
    public static boolean isMobileNumber(String phone) {
        if(StringUtils.isEmpty(phone)) {
            return false;
        }
        // Accepts an optional +86 with one optional whitespace, an optional 0, then 1, one of
        // 3/4/5/7/8 and nine digits, e.g. "+86 13812345678".
        return Pattern.matches("^(\\+86(\\s)?)?0?1(3|4|5|7|8)\\d{9}$", phone);
    }
    
}
