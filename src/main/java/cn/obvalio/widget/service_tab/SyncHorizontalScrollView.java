package cn.obvalio.widget.service_tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The scrolling strip that holds the category tabs (layout id {@code mHsv}); its callers only
 * inflate it and call {@code smoothScrollTo}.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, so the XML use of this view depends on
     * it.
     */
    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
