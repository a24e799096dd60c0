/*
 * Builds an explicit Intent for the given class and starts it from the context.
 */
package cn.obvalio.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity, optionally with a Bundle of extras.
 */
public class ActivityUtil {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        // putExtras copies the Bundle's entries into the Intent, for the new screen to read back.
        intent.putExtras(extras);
        context.startActivity(intent);
    }
}
