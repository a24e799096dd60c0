/*
 * A URL found in the in-memory map is shown at once; otherwise a new thread downloads and decodes
 * it, stores the bitmap under that URL and hands it to the view on the UI thread.
 */
package cn.obvalio.net_img;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads network pictures into ImageViews: downloads off the UI thread, keeps them in memory and
 * sets them on the view on the UI thread.
 */
public class Net_img_ImageLoader {

    /**
     * Synchronized because worker threads put into it while the UI thread reads from it.
     */
    private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    public Net_img_ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    InputStream in = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                    // decodeStream returns null for data it cannot decode; the view then keeps its
                    // current picture and nothing is cached.
                    if (bitmap == null) {
                        return;
                    }
                    memoryCache.put(url, bitmap);
                    // Views may only be touched on the UI thread, so the bitmap is handed over
                    // through the activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Network and stream errors are only printed; the caller is not told.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
