package cn.obvalio.widget.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for round pictures. Its only caller (RecieveBankActivity) declares a field of this
 * type and never sets it.
 */
public class RoundImageView extends ImageView {

    /**
     * Adds nothing to ImageView; both constructors only pass their arguments through.
     */
    public RoundImageView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument form.
     */
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
