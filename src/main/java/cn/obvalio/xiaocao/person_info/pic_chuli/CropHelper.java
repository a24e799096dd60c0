package cn.obvalio.xiaocao.person_info.pic_chuli;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where cropped pictures go.
 */
public class CropHelper {

    /**
     * A new file Uri for a cropped picture, under xiaocao/crop on the external storage.
     */
    public static Uri generateUri() {
        File dir = new File(Environment.getExternalStorageDirectory(), "xiaocao/crop");
        // The result of mkdirs is not checked, so a directory that cannot be made only shows up
        // when the file is written.
        dir.mkdirs();
        // The name carries the current milliseconds, so crops made in different milliseconds never
        // share a file.
        return Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
