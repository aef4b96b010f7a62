/*
 * Formats today's date and makes random ids for file names.
 */
package com.privolor.phonetool.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class TimeUtils {
    /**
     * 今天，如 2026-12-12
     */
    public static String getAlarmTimeDay() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 新的唯一名字
     */
    public static String createID() {
        // Removing the four hyphens from a 36-character UUID leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
