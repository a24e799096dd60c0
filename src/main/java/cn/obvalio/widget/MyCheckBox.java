/*
 * A checkable row that inflates widget_my_checkbox into itself and reads its checked flag, text
 * and check image from the mycheckbox attributes. Each tap on the inner layout updates the check
 * image, calls a weakly held listener and then switches the side image, background and text colour
 * between two fixed looks. setChecked and isChecked act only on the image's selected state and
 * leave the row's look unchanged.
 */
package cn.obvalio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obvalio.xiaocao.R;

import java.lang.ref.WeakReference;

/**
 * Tapping the inner layout flips mChecked, and with it the selected state of the mCheckBox image
 * that setChecked and isChecked use, and restyles the row.
 */
public class MyCheckBox extends LinearLayout implements View.OnClickListener {
    private ImageView mImageView;
    private ImageView mCheckBox;
    private TextView mTextView;
    private int mSpacing;
    private int mTextSize;
    private int mTextColor;
    private int mImageRes;
    private View mV;
    private boolean mChecked;
    private String mText;
    /**
     * Held weakly, so this widget alone does not keep the listener reachable; once it is
     * collected, taps skip the callback.
     */
    private WeakReference<OnMyCheckBoxClickListener> mListener;

    /**
     * Inflates the layout through the attribute constructor, with no attributes.
     */
    public MyCheckBox(Context context) {
        this(context, null);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Defaults when an attribute is absent: unchecked, size 20, dark grey text, spacing 24,
        // null text and -1 meaning no custom check image.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.mycheckbox);

        mChecked = attributes.getBoolean(R.styleable.mycheckbox_mcb_checked, false);
        mTextSize = attributes.getInt(R.styleable.mycheckbox_mcb_textSize, 20);
        mTextColor = attributes.getColor(R.styleable.mycheckbox_mcb_textColor, 0xff333333);
        mText = attributes.getString(R.styleable.mycheckbox_mcb_text);
        mImageRes = attributes.getResourceId(R.styleable.mycheckbox_mcb_image, -1);
        mSpacing = attributes.getInt(R.styleable.mycheckbox_mcb_spacing, 24);

        // Every value is copied out first, because the TypedArray must not be read after recycle.
        attributes.recycle();

        // Attaches the layout to this view, so the findViewById lookups below can only run after
        // this call.
        LayoutInflater.from(context).inflate(R.layout.widget_my_checkbox, this, true);

        mCheckBox = (ImageView) findViewById(R.id.my_checkbox);
        mTextView = (TextView) findViewById(R.id.my_checkbox_text);
        mImageView = (ImageView) findViewById(R.id.my_checkbox_images);
        if (-1 != mImageRes)
            mCheckBox.setBackgroundResource(mImageRes);
        if (null != mText)
            mTextView.setText(mText);
        mV = findViewById(R.id.my_checkbox_linearLayout);
        mV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mChecked = !mChecked;
        mCheckBox.setSelected(mChecked);

        // The listener runs after the selected state is updated and before restyling, so isChecked
        // inside the callback already returns the new value.
        if (null != mListener && null != mListener.get())
            mListener.get().onMyCheckBoxClick(this);

        if (mChecked) {
            mImageView.setVisibility(VISIBLE);
            mV.setBackgroundResource(R.drawable.service_comom_bg);
            mTextView.setTextColor(getResources().getColor(R.color.camera_text_pressed_color));
        } else {
            mV.setBackgroundResource(R.color.text_color_white);
            mImageView.setVisibility(GONE);
            mTextView.setTextColor(getResources().getColor(R.color.text_black_color));
        }
    }

    public void setOnMyCheckBoxClickListener(OnMyCheckBoxClickListener listener) {
        mListener = new WeakReference<>(listener);
    }

    /**
     * Only the image's selected state changes; mChecked catches up on the next isChecked call, and
     * the row's background and colours stay as they were.
     */
    public void setChecked(boolean isAllCheck) {
        mCheckBox.setSelected(isAllCheck);
    }

    public boolean isChecked() {
        // Reading the value back keeps mChecked in step with setChecked, so the next tap flips
        // from the shown state.
        mChecked = mCheckBox.isSelected();
        return mChecked;
    }


    public String getmText() {
        return mText;
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setDrawable(int res) {
        mCheckBox.setBackgroundResource(res);
    }

    public interface OnMyCheckBoxClickListener {
        void onMyCheckBoxClick(View v);
    }
}
