/*
 * Reads and writes single strings in one private preferences file, opening it on every call.
 */
package cn.obvalio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences, kept in ConstKey's file "user_info". Putting null removes the key.
 */
public class SharePreferenceUtil {

    public static String getStringValue(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(ConstKey.USER_INFO, Context.MODE_PRIVATE);
        // Returns defValue when the key is absent.
        return sp.getString(key, defValue);
    }

    public static void putStringValue(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(ConstKey.USER_INFO, Context.MODE_PRIVATE).edit();
        if (value == null) {
            edit.remove(key);
        } else {
            edit.putString(key, value);
        }
        // commit writes synchronously on the calling thread before returning.
        edit.commit();
    }
}
