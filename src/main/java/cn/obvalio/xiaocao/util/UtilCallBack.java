/*
 * Receives each request's result or error message, keyed by the caller's tag.
 */
package cn.obvalio.xiaocao.util;

/**
 * 网络访问操作后的callback
 */
public interface UtilCallBack {

    void returnOK(String tag,String value);
    void resturnCancle(String tag,String value);


}
