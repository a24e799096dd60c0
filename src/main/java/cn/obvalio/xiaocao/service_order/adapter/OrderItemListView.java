package cn.obvalio.xiaocao.service_order.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView placed inside a list row: it is as tall as all its rows, so it never scrolls itself.
 */
public class OrderItemListView extends ListView {

    public OrderItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height lets the list measure every row. The shift by two keeps the size
        // inside the spec's size bits, clear of the mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
