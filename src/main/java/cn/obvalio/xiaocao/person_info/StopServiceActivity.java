/*
 * Lets the user pick a reason for pausing business and opens a date picker. Tapping ll_select
 * opens a reason popup, and toggling set_date either way opens a date popup. One click listener,
 * itemsOnClick, is shared by the activity and both popups and dispatches on view id. Its reason
 * cases depend on show() having fetched the popup's buttons first.
 */
package cn.obvalio.xiaocao.person_info;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.widget.popupwindow.SelectDatePopupWindow;
import cn.obvalio.widget.popupwindow.SelectYingyePopupWindow;
import cn.obvalio.xiaocao.R;

/**
 * 暂停营业
 */

public class StopServiceActivity extends BaseActivity {

	private Button btn_jiejiari;
	private Button btn_xiuye;
	private Button btn_qita;
	private SelectDatePopupWindow selectDatePopupWindow;
	private SelectYingyePopupWindow myingyepopupWindow;
	/**
	 * Last chosen reason; it is null until a reason button is pressed and is kept when the popup
	 * is reopened.
	 */
	private String reason;
	private CheckBox set_date;
	private TextView ll_select;
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_select:
				show(v);
				break;
			// Confirm button: rewrites the label only if a reason was chosen, then closes the
			// reason popup.
			case R.id.btn_select:
				if (reason != null) {
					ll_select.setText(reason);
				}
				myingyepopupWindow.dismiss();
				break;
			// Picking a reason highlights its button and updates the label at once, before any
			// confirm.
			case R.id.btn_qita:
				showSelect(btn_qita);
				reason = "其他";
				ll_select.setText(reason);
				break;
			case R.id.btn_jiejiari:
				showSelect(btn_jiejiari);
				reason = "节假日";
				ll_select.setText(reason);
				break;
			case R.id.btn_xiuye:
				showSelect(btn_xiuye);
				reason = "修业";
				ll_select.setText(reason);
				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stop_service);

		show_back_btn();
		set_title("营业设置");
		ll_select = (TextView) findViewById(R.id.ll_select);
		set_date = (CheckBox) findViewById(R.id.set_date);
		set_date.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Checking and unchecking both open a new date popup, since the new state is never
				// read.
				showDate();
			}
		});
		ll_select.setOnClickListener(itemsOnClick);
	}

	/**
	 * Builds a new popup on every call and keeps its three reason buttons so that showSelect can
	 * restyle them.
	 */
	public void show(View v) {

		myingyepopupWindow = new SelectYingyePopupWindow(StopServiceActivity.this,
				itemsOnClick);
		btn_jiejiari = myingyepopupWindow.getBtn_jiejiari();
		btn_xiuye = myingyepopupWindow.getBtn_xiuye();
		btn_qita = myingyepopupWindow.getBtn_qita();
		// 显示窗口
		myingyepopupWindow.showAtLocation((View) this.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

	}

	private void showDate() {
		selectDatePopupWindow = new SelectDatePopupWindow(
				StopServiceActivity.this, itemsOnClick);
		selectDatePopupWindow.showAtLocation((View) this.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * Resets all three reason buttons to the unselected background, then marks v as selected;
	 * show() must have run first, or these fields are null.
	 */
	private void showSelect(View v) {

		btn_jiejiari.setBackgroundResource(R.drawable.weixuanzhongzhuangtai);
		btn_xiuye.setBackgroundResource(R.drawable.weixuanzhongzhuangtai);
		btn_qita.setBackgroundResource(R.drawable.weixuanzhongzhuangtai);
		v.setBackgroundResource(R.drawable.xuanzhongzhuangtai);
	}

}
