/*
 * Shared SimpleDateFormat instances for common date patterns, with the HTTP-date format fixed to
 * GMT in the static block. SimpleDateFormat keeps mutable state, so both formatting methods lock
 * on dateTimeFormat around each use.
 */
package com.zenratra.zhaobu.cache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class DateUtils {
    
    /**
     * Uses the default locale and default time zone, unlike httpDateFormat.
     */
    static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Locale.US keeps day and month names in English, as the HTTP date form expects, whatever the
     * device language is.
     */
    static final SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
    static final SimpleDateFormat fileStampFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
    static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    static final SimpleDateFormat shortMinuteFormat = new SimpleDateFormat("MM-dd HH:mm");
    static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat compactStampFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
    static {
        //设定格林威治时间
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }
    
    public static final Map cache = new HashMap();
    
    public static String currentDateTime() {
        synchronized (dateTimeFormat) {
            return dateTimeFormat.format(new Date());
        }
    }
    
    /**
     * time is in epoch milliseconds and is rendered in the default time zone, so 0 gives
     * "1970-01-01 00:00:00" only where that zone is UTC.
     */
    public static String formatDateTime(long time) {
        synchronized (dateTimeFormat) {
            return dateTimeFormat.format(new Date(time));
        }
    }
    
}
