package cn.obvalio.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.obvalio.xiaocao.R;

/**
 * The business hours popup: an opening and a closing time; "确定" goes to the caller's listener,
 * which reads {@link #getTime()}.
 */
public class SelectTimePopupWindow extends PopupWindow {

    private final EditText startTime;
    private final EditText endTime;

    public SelectTimePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_select_time, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        startTime = (EditText) view.findViewById(R.id.et_start_time);
        endTime = (EditText) view.findViewById(R.id.et_end_time);
        // 确定 does not close the popup. The listener can still read getTime() from the fields, and
        // closing is left to it or to a touch outside.
        view.findViewById(R.id.btn_time_ok).setOnClickListener(itemsOnClick);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /** The chosen hours as "start-end", e.g. "8:00-19:00". */
    public String getTime() {
        // Format and order are not checked. Two empty fields give "-", and a closing time earlier
        // than the opening time is passed on as typed.
        return startTime.getText().toString() + "-" + endTime.getText().toString();
    }
}
