/*
 * Has only the XML constructor; each draw renders the picture offscreen, then masks it with a
 * cached rounded rectangle.
 */
package cn.obvalio.widget.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with round corners: the picture is drawn into a layer, then a rounded mask is
 * applied to it with a DST_IN Xfermode.
 */
public class RoundImageViewByXfermode extends ImageView {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mask;

    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // createBitmap rejects a zero width or height, so nothing is drawn before layout gives the
        // view a size.
        if (w == 0 || h == 0) {
            return;
        }
        // The layer isolates the picture, so DST_IN cuts only it and not what lies behind the
        // view.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        super.onDraw(canvas);
        // The mask is rebuilt only when the view size changes.
        if (mask == null || mask.getWidth() != w || mask.getHeight() != h) {
            mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The radius is a fifth of the shorter side, e.g. 200x100 gives 20.
            float radius = Math.min(w, h) / 5f;
            new Canvas(mask).drawRoundRect(new RectF(0, 0, w, h), radius, radius, new Paint(Paint.ANTI_ALIAS_FLAG));
        }
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
