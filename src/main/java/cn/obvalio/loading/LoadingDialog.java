/*
 * Each start() shows the dialog if enabled, runs execute() on a new thread and posts the outcome
 * to the main thread, where the dialog is dismissed before executeSuccess (with getData()) or
 * executeFailure is called. setIsShowDialog only takes effect if called before start.
 */
package cn.obvalio.loading;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a loading dialog while a LoadingDialogExecute runs on a worker thread, then reports the
 * outcome on the UI thread.
 */
public class LoadingDialog {

    private Context context;
    private LoadingDialogExecute execute;
    private ProgressDialog dialog;
    private boolean isShowDialog = true;
    /**
     * Bound to the main looper, so posts from the worker run on the UI thread, whatever thread
     * built this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public LoadingDialog(Context context, LoadingDialogExecute execute) {
        this.context = context;
        this.execute = execute;
    }

    //是否显示加载框
    public void setIsShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public void start() {
        if (isShowDialog) {
            dialog = ProgressDialog.show(context, null, "加载中...");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean result = execute.execute();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissing first means the callbacks run with the dialog already closed.
                        stop();
                        if (result) {
                            execute.executeSuccess(execute.getData());
                        } else {
                            execute.executeFailure();
                        }
                    }
                });
            }
        }).start();
    }

    public void stop() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
