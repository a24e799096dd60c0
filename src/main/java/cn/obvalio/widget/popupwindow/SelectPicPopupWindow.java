package cn.obvalio.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.obvalio.xiaocao.R;

/**
 * The picture popup: "拍照" ({@code btn_take_photo}) and "从相册选择" ({@code btn_pick_photo}) go to
 * the caller's listener, "取消" closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_select_pic, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        // Both picture buttons go to the caller's listener and leave the popup open, so the
        // listener decides whether to close it.
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        // Only 取消 closes the popup by itself, and it calls no listener.
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A background lets a touch outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
