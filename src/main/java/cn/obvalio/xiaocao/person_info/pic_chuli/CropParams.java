/*
 * Holds the settings for one image crop and an optional compression step as public mutable fields.
 * The constructor fills in defaults and obtains an output uri from CropHelper.generateUri.
 */
package cn.obvalio.xiaocao.person_info.pic_chuli;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropParams {
    public static final int DEFAULT_OUTPUT = 300;

    // 裁剪类型
    public static final String CROP_TYPE = "image/*";

    // 默认裁剪比例
    public static final int DEFAULT_ASPECT = 1;

    // 默认压缩尺寸
    public static final int DEFAULT_COMPRESS_WIDTH = 640;
    public static final int DEFAULT_COMPRESS_HEIGHT = 854;

    // 通用
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    /**
     * The enum's toString gives the constant name, so this holds "JPEG".
     */
    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    public Context context;
    public boolean enable;
    public boolean compress;
    public boolean rotateToCorrectDirection;

    public Uri uri;
    public String type;
    public String crop;
    public String outputFormat;
    public boolean scale;
    public boolean returnData;
    public boolean noFaceDetection;
    public boolean scaleUpIfNeeded;
    public int aspectX;
    public int aspectY;

    public int outputX;
    public int outputY;

    public int compressQuality;
    public int compressWidth;
    public int compressHeight;

    /**
     * Defaults are a square 1:1 aspect with 300×300 output and returnData off. Compression is off
     * but preset to 640×854 at quality 90.
     */
    public CropParams(Context context) {
        this.context = context;
        this.type = CROP_TYPE;
        this.outputFormat = OUTPUT_FORMAT;
        this.crop = "true";
        this.scale = true;
        this.returnData = false;
        this.noFaceDetection = true;
        this.scaleUpIfNeeded = true;
        this.enable = true;
        this.rotateToCorrectDirection = false;
        this.compress = false;
        this.compressQuality = DEFAULT_COMPRESS_QUALITY;
        this.compressWidth = DEFAULT_COMPRESS_WIDTH;
        this.compressHeight = DEFAULT_COMPRESS_HEIGHT;
        this.aspectX = DEFAULT_ASPECT;
        this.aspectY = DEFAULT_ASPECT;
        this.outputX = DEFAULT_OUTPUT;
        this.outputY = DEFAULT_OUTPUT;
        refreshUri();
    }

    /**
     * Replaces uri with whatever CropHelper.generateUri returns; the constructor calls it so every
     * instance starts with a uri.
     */
    public void refreshUri() {
        this.uri = CropHelper.generateUri();
    }
}
