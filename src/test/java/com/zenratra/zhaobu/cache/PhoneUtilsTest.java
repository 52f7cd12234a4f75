/*
 * Fixes what PhoneUtils.isMobileNumber accepts: eleven digits with a 13 or 18 start, also after
 * "+86 " or a leading 0. It rejects a 12 start, ten or twelve digits, spaces between the digits,
 * and null without throwing.
 */
package com.zenratra.zhaobu.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rule the login screen checks a phone number with before it asks for an SMS code.
 */
public class PhoneUtilsTest {

    @Test
    public void mobileNumberRule() {
        assertTrue(PhoneUtils.isMobileNumber("13900091201"));
        assertTrue(PhoneUtils.isMobileNumber("+86 18900091201"));
        assertTrue(PhoneUtils.isMobileNumber("015900091201"));
        assertFalse(PhoneUtils.isMobileNumber("12900091201"));
        assertFalse(PhoneUtils.isMobileNumber("1390009120"));
        assertFalse(PhoneUtils.isMobileNumber("139000912011"));
        assertFalse(PhoneUtils.isMobileNumber("139 0009 1201"));
        assertFalse(PhoneUtils.isMobileNumber(null));
    }
}
