/*
 * Logs a throwable's message and stack trace at error level under one tag.
 */
package cn.obvalio.util;

import android.util.Log;

/**
 * Error log.
 */
public class L {

    private static final String TAG = "xiaocao";

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
