package cn.obvalio.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.obvalio.xiaocao.R;

/**
 * The popup of the date the store pauses: "确定" closes it and goes on to the caller's listener; a
 * touch outside closes it too.
 */
public class SelectDatePopupWindow extends PopupWindow {

    public SelectDatePopupWindow(Activity context, final View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_select_date, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(R.id.btn_date_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the caller's listener runs, so the listener always finds
                // it dismissed.
                dismiss();
                itemsOnClick.onClick(v);
            }
        });
        // The background is transparent, but the popup needs one for a touch outside to close it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
