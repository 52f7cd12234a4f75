/*
 * Resolves a host name to all of its numeric addresses, returned as an array or as one
 * semicolon-joined string. The lookup blocks the calling thread.
 */
package com.cloud.sdk.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class DnsUtil {

    // dns 解析
    public static String[] resolveAll(String domain) {
        InetAddress[] list = null;
        try {
            list = InetAddress.getAllByName(domain);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // An unknown host yields an empty array, which resolveJoined turns into an empty
            // string.
            return new String[0];
        }

        String[] result = new String[list.length];
        for (int i = 0; i < result.length; ++i) {
            result[i] = list[i].getHostAddress();
        }
        return result;
    }

    public static String resolveJoined(String domain) {
        return StringUtil.join(resolveAll(domain), ";");
    }
}
