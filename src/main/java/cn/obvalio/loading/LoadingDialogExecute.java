package cn.obvalio.loading;

import android.os.Bundle;

/**
 * The work a LoadingDialog runs: execute() off the UI thread, then executeSuccess (with the
 * Bundle given to setData) or executeFailure on the UI thread.
 */
public abstract class LoadingDialogExecute {

    /**
     * Written by execute() on the worker thread, read on the UI thread after it returns.
     */
    private Bundle data;
    /**
     * LoadingDialog never reads this. executeFailure must fetch it itself.
     */
    private String errorInfo;

    //后台执行，返回是否成功
    public abstract boolean execute();

    //成功后在UI线程执行
    public abstract void executeSuccess(Bundle msg_bundle);

    //失败后在UI线程执行
    public abstract void executeFailure();

    public void setData(Bundle data) {
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
