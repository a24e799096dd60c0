/*
 * Sends a tag and message straight to Android's debug log.
 */
package cn.obvalio.util;

import android.util.Log;

/**
 * Debug log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
