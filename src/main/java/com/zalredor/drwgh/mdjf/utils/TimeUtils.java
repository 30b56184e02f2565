/*
 * Formats a millisecond duration as mm:ss and the current local time as a fourteen-digit
 * yyyyMMddHHmmss stamp.
 */
package com.zalredor.drwgh.mdjf.utils;

import java.text.SimpleDateFormat;

/**
 * 时间工具类
 */

public class TimeUtils {
        /**
         * 毫秒数转为 mm:ss 格式
         */
        public static String long2String(long timeInLong) {
            int sec = 1000;
            // The int cast applies to timeInLong before the division. For example, 125000 ms gives
            // 125 s, which is 2 min 5 s, shown as 02:05. Minutes are not capped, so 6000000 ms
            // gives 100:00.
            int displayTime = (int) timeInLong / sec;
            int initMin = displayTime / 60;
            int initSec = displayTime % 60;
            if (initMin < 10) {
                if (initSec < 10) {
                    return "0" + initMin + ":" + "0" + initSec;
                } else {
                    return "0" + initMin + ":" + initSec;
                }
            } else {
                if (initSec < 10) {
                    return initMin + ":" + "0" + initSec;
                } else {
                    return initMin + ":" + initSec;
                }
            }

        }
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(System.currentTimeMillis());
    }

}
