/*
 * Runs xUtils GET and POST requests for string responses, shows a loading dialog while each one
 * runs, and reports the response or error message to a single UtilCallBack. Each report carries
 * the tag given at construction. The dialog starts before the request is sent and stops in the
 * success, error and cancel callbacks. The LoadingDialogExecute hooks do no work.
 */
package cn.obvalio.xiaocao.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils extends LoadingDialogExecute{

    UtilCallBack mCallBack;
    /**
     * The same tag goes back with every result, so one callback shared by several requests can
     * tell which one finished.
     */
    String tag;
    LoadingDialog mDialog;
    public HttpUtils(UtilCallBack mCallBack, String tag, Activity context){
        this.mCallBack = mCallBack;
        this.tag=tag;
        // This object is passed to the dialog as its LoadingDialogExecute.
        this.mDialog = new LoadingDialog(context, this);
    }

    public void doPost(RequestParams params){
        mDialog.start();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The callback gets the raw response body before the dialog is stopped.
                mCallBack.returnOK(tag,s);
                mDialog.stop();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed POST also shows the error message as a long toast, which doGet does not
                // do.
                Toast.makeText(x.app(), throwable.getMessage(),
                        Toast.LENGTH_LONG).show();
                mCallBack.resturnCancle(tag,throwable.getMessage());
                mDialog.stop();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // On cancellation, mCallBack receives no call; only a toast is shown and the
                // dialog is stopped.
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
                mDialog.stop();
            }

            @Override
            public void onFinished() {

            }
        });
    }


    public void doGet(RequestParams params){
        mDialog.start();
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException e) {
                Toast.makeText(x.app(), "cancelled",
                        Toast.LENGTH_LONG).show();
                mDialog.stop();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                mCallBack.resturnCancle(tag,throwable.getMessage());
                mDialog.stop();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String s) {
                mCallBack.returnOK(tag,s);
                mDialog.stop();
            }
        });
    }

    @Override
    public boolean execute() {
        // Always returns false.
        return false;
    }

    @Override
    public void executeSuccess(Bundle msg_bundle) {

    }

    @Override
    public void executeFailure() {

    }
}
