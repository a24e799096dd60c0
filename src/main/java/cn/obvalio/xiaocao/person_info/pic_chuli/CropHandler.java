package cn.obvalio.xiaocao.person_info.pic_chuli;

import android.content.Intent;
import android.net.Uri;

/**
 * Callbacks for the pick, crop and compress flow. Exactly one outcome callback is expected for
 * each request.
 */
public interface CropHandler {
    /**
     * 处理主 Activity 返回的结果
     */
    void handleIntent(Intent intent, int requestCode);

    /**
     * 获取 CropParams 对象
     */
    CropParams getCropParams();

    /**
     * 压缩完成回调
     * @param compressedUri 压缩文件的 Uri
     */
    void onCompressed(Uri compressedUri);

    /**
     * 裁剪完成回调
     * @param resultUri 裁剪的图片 Uri
     */
    void onPhotoCropped(Uri resultUri);

    /**
     * 取消裁剪(未产生裁剪文件)
     */
    void onCancel();

    /**
     * 裁剪失败
     * @param message 错误信息
     */
    void onFailed(String message);

}
