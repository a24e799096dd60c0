package cn.obvalio.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a TextView ("59秒"...), keeping it disabled; at the end it restores the text
 * and enables it again.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;
    private CharSequence mText;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        // The text is captured now, so set the label before constructing the timer.
        this.mText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled on every tick, so the view cannot be tapped again mid-countdown.
        mTextView.setEnabled(false);
        // Integer division floors, so 59999 ms shows 59秒.
        mTextView.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        mTextView.setText(mText);
        mTextView.setEnabled(true);
    }
}
