/*
 * Helpers for joining string arrays and for encoding a string as UTF-8 bytes.
 */
package com.cloud.sdk.utils;

import java.io.UnsupportedEncodingException;

public final class StringUtil {

    public static String join(String[] arr, String separator) {
        if (arr == null) {
            return null;
        }

        int end = arr.length;
        int separatorLength = 0;
        if (separator != null && !separator.equals("")) {
            separatorLength = separator.length();
        }

        int bufferSize = 0;
        if (end != 0) {
            // Only a capacity guess from the first element: ["ab","c","d"] with ";" reserves
            // (2+1)*3 = 9 characters, and a null first element counts as 16.
            bufferSize = (arr[0] == null) ? 16 : arr[0].length();
            bufferSize += separatorLength;
            bufferSize *= end;
        }
        StringBuilder sb = new StringBuilder(bufferSize);

        for (int i = 0; i < end; ++i) {
            if (i > 0) {
                sb.append(separator);
            }
            // A null element adds nothing but keeps its separators, so {"a", null, "b"} joined
            // with "," gives "a,,b".
            if (arr[i] != null) {
                sb.append(arr[i]);
            }
        }
        return sb.toString();
    }

    public static byte[] toUtf8Bytes(String s) {
        try {
            return s.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }
}
