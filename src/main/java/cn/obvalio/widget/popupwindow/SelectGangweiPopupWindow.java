/*
 * Builds a full-width, content-high, focusable bottom popup from select_gangwei_popup. The
 * constructor looks up the five role buttons, keeps them in fields, and gives every button,
 * btn_select included, the same caller listener, which can tell them apart only by the clicked
 * view. No click here dismisses the popup, so the listener must call dismiss itself. The getters
 * hand the stored buttons back to the caller after construction.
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
 * Bottom popup for picking an employee's role: five role buttons and a confirm button, each
 * click going to the listener the caller gives.
 */
public class SelectGangweiPopupWindow extends PopupWindow {
    private Button btn_weixiujishi, btn_baoyangjishi, btn_xichejiyuan, btn_caiwuzhuanyuan, btn_qita;

    public SelectGangweiPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // The true fourth argument makes the popup focusable, so it takes key and touch input
        // while open.
        super(LayoutInflater.from(context).inflate(R.layout.select_gangwei_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        btn_weixiujishi = (Button) view.findViewById(R.id.btn_weixiujishi);
        btn_baoyangjishi = (Button) view.findViewById(R.id.btn_baoyangjishi);
        btn_xichejiyuan = (Button) view.findViewById(R.id.btn_xichejiyuan);
        btn_caiwuzhuanyuan = (Button) view.findViewById(R.id.btn_caiwuzhuanyuan);
        btn_qita = (Button) view.findViewById(R.id.btn_qita);
        btn_weixiujishi.setOnClickListener(itemsOnClick);
        btn_baoyangjishi.setOnClickListener(itemsOnClick);
        btn_xichejiyuan.setOnClickListener(itemsOnClick);
        btn_caiwuzhuanyuan.setOnClickListener(itemsOnClick);
        btn_qita.setOnClickListener(itemsOnClick);
        // The confirm button is not kept in a field, so no getter returns it.
        view.findViewById(R.id.btn_select).setOnClickListener(itemsOnClick);
        // A background lets a touch outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public Button getBtn_weixiujishi() {
        return btn_weixiujishi;
    }

    public Button getBtn_baoyangjishi() {
        return btn_baoyangjishi;
    }

    /**
     * This getter returns the btn_xichejiyuan button.
     */
    public Button getBtn_xichezhuanyuan() {
        return btn_xichejiyuan;
    }

    public Button getBtn_caiwuzhuanyuan() {
        return btn_caiwuzhuanyuan;
    }

    public Button getBtn_qita() {
        return btn_qita;
    }
}
