/*
 * Builds a full-width, content-high, focusable popup from pop_select_yingye and sends clicks on
 * the three reason buttons and on btn_select to one caller listener. The buttons sit in final
 * fields behind the getters, so a listener holding the popup can compare the clicked view with
 * them or change their look. No click handler here dismisses the popup; an outside touch also
 * closes it without the listener.
 */
package cn.obvalio.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.obvalio.xiaocao.R;

/**
 * The popup of reasons to pause business: 节假日, 修业, 其他 and 确定 ({@code btn_select}) all go to
 * the caller's listener, which marks the chosen button and dismisses the popup.
 */
public class SelectYingyePopupWindow extends PopupWindow {

    private final Button btn_jiejiari;
    private final Button btn_xiuye;
    private final Button btn_qita;

    public SelectYingyePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_select_yingye, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        btn_jiejiari = (Button) view.findViewById(R.id.btn_jiejiari);
        btn_xiuye = (Button) view.findViewById(R.id.btn_xiuye);
        btn_qita = (Button) view.findViewById(R.id.btn_qita);
        btn_jiejiari.setOnClickListener(itemsOnClick);
        btn_xiuye.setOnClickListener(itemsOnClick);
        btn_qita.setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_select).setOnClickListener(itemsOnClick);
        // Any background, even a fully transparent one, lets the focusable popup close on an
        // outside touch.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public Button getBtn_jiejiari() {
        return btn_jiejiari;
    }

    public Button getBtn_xiuye() {
        return btn_xiuye;
    }

    public Button getBtn_qita() {
        return btn_qita;
    }
}
