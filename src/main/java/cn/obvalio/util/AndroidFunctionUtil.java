/*
 * Shows a dialog with the hotline number; its call button opens the phone's dialer with that
 * number filled in.
 */
package cn.obvalio.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Shared dialogs: the customer-service hotline.
 */
public class AndroidFunctionUtil {

    //拨打客服电话
    public static void kefutongzhi(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("客服电话：400-123-4567")
                .setNegativeButton("取消", null)
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only fills in the dialer and the user still places the call,
                        // so no call permission is needed.
                        Intent intentNumber = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-123-4567"));
                        // NEW_TASK lets the start work when the context is not an Activity.
                        intentNumber.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentNumber);
                    }
                })
                .show();
    }
}
