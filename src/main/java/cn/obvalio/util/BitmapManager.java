/*
 * getimage reads only the picture's size first, picks a power-of-two sample size, then decodes
 * once with it; saveCompressBitmap writes JPEG at quality 80.
 */
package cn.obvalio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads a picture file scaled down (longest side at most about 800 px) and saves a bitmap as a
 * compressed JPEG.
 */
public class BitmapManager {

    private static final int MAX_SIDE = 800;

    public Bitmap getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int be = 1;
        // Doubles be until the longest side divided by it is at most 800; e.g. 3000x2000 goes 1,
        // 2, 4 and decodes to about 750x500.
        while (Math.max(options.outWidth, options.outHeight) / be > MAX_SIDE) {
            be *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = be;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    public static void saveCompressBitmap(Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            // Write errors are only printed, so the caller is not told when a save fails.
            e.printStackTrace();
        }
    }
}
