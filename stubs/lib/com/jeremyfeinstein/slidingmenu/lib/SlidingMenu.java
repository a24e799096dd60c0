// Replacement of the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), written for this
// app: only the members Tab_index calls. A left menu (the behind view) under the activity's content
// (the above view); toggle opens and closes it at once, and the canvas transformers are applied
// when the two views are drawn. No dragging, fading, shadows or right menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout behind, above;
	private CanvasTransformer behindTransformer, aboveTransformer;
	private int offset;
	private boolean open;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		place();
	}

	/** The menu layout (the activity's setBehindContentView). */
	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v);
	}

	/** The content (the activity's setContentView). */
	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v);
	}

	/** The menu is opened and closed by toggle only, so the mode (left) and touch mode change nothing. */
	public void setMode(int mode) {}

	public void setTouchModeAbove(int mode) {}

	/** Shadows and fading are not drawn. */
	public void setSecondaryShadowDrawable(int resId) {}

	public void setShadowWidth(int width) {}

	public void setFadeDegree(float degree) {}

	public void setFadeEnabled(boolean enabled) {}

	/** The menu does not move with the content: it opens fully at once. */
	public void setBehindScrollScale(float scale) {}

	/** Width in pixels of the content strip left in view when the menu is open. */
	public void setBehindOffset(int px) {
		offset = px;
		((LayoutParams) behind.getLayoutParams()).rightMargin = px;
		behind.requestLayout();
		place();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		behindTransformer = t;
	}

	public void setAboveCanvasTransformer(CanvasTransformer t) {
		aboveTransformer = t;
	}

	public void toggle(boolean animate) {
		open = !open;
		place();
	}

	private void place() {
		behind.setVisibility(open ? VISIBLE : INVISIBLE);
		above.setTranslationX(open ? Math.max(0, getWidth() - offset) : 0);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		place();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long time) {
		CanvasTransformer t = child == above ? aboveTransformer : behindTransformer;
		int saved = canvas.save();
		if (t != null) t.transformCanvas(canvas, open ? 1 : 0);
		boolean more = super.drawChild(canvas, child, time);
		canvas.restoreToCount(saved);
		return more;
	}
}
