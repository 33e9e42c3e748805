/*
 * Tells whether time, in epoch milliseconds, lies far enough in the past: more than days-1 full
 * days when days exceeds 1, otherwise at least 24 hours.
 */
package com.km.textoverphoto.utility;

public class TimeUtils {
    public static boolean hasDaysElapsed(long time, int days) {
        boolean hasExpired = false;
        long currTime = System.currentTimeMillis() - time;
        if (days > 1) {
            if (currTime > ((long) (days - 1)) * (long) (24 * 60 * 60 * 1000)) {
                hasExpired = true;
            }
        } else {
            if (currTime >= 24 * 60 * 60 * 1000) {
                hasExpired = true;
            }
        }
        return hasExpired;
    }
}
