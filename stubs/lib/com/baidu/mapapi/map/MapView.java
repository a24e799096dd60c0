// Plain stand-in for the Baidu map SDK's MapView (not a map, no key, no network): a solid
// placeholder with the text "地图" that keeps the overlays added through getMap() and draws each
// marker's icon in its middle. The lifecycle calls do nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().density);
		paint.setColor(0xFF666666);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {}

	public void onPause() {}

	public void onDestroy() {}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE4EFE0);
		int x = getWidth() / 2, y = getHeight() / 2;
		canvas.drawText("地图", x, y + paint.getTextSize() * 1.5f, paint);
		for (OverlayOptions o : map.overlays) {
			BitmapDescriptor icon = ((MarkerOptions) o).icon;
			if (icon == null) continue;
			Drawable d = getResources().getDrawable(icon.resId);
			d.setBounds(x - d.getIntrinsicWidth() / 2, y - d.getIntrinsicHeight(), x + d.getIntrinsicWidth() / 2, y);
			d.draw(canvas);
		}
	}
}
