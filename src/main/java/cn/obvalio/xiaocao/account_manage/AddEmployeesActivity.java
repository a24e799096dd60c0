/*
 * Screen for adding an employee account, built around picking a role. Tapping the ll_select row
 * runs show, which creates a SelectGangweiPopupWindow anchored at the bottom of R.id.main and
 * hands it the shared itemsOnClick listener. Each role button highlights itself through
 * showSelect, stores its label in gangwei and writes that label into update_edit_gangwei, while
 * btn_select closes the popup. show must run before any popup click, because the popup and the
 * five button fields are only assigned there.
 */
package cn.obvalio.xiaocao.account_manage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.widget.popupwindow.SelectGangweiPopupWindow;
import cn.obvalio.xiaocao.R;

public class AddEmployeesActivity extends BaseActivity {

	private EditText update_edit_phone;
	private EditText update_edit_name;
	private TextView update_edit_gangwei;
	private Button btn_submit;
	/**
	 * Last chosen role label; null until a role button is tapped, and kept when the popup is
	 * reopened.
	 */
	private String gangwei;
	private RelativeLayout ll_select;
	private Button btn_weixiujishi;
    private Button btn_baoyangjishi;
    private Button btn_xichejiyuan;
    private Button btn_caiwuzhuanyuan;
    private Button btn_qita;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_employees);
		show_back_btn();
		set_title("新增账户");
		init();
	}

	private void init(){
		ll_select = (RelativeLayout) findViewById(R.id.ll_select);
		update_edit_phone = (EditText) findViewById(R.id.update_edit_phone);
		update_edit_name = (EditText) findViewById(R.id.update_edit_name);
		update_edit_gangwei = (TextView) findViewById(R.id.update_edit_gangwei);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	   
		// Only the row gets the listener here; popup clicks arrive through the same listener
		// passed into the popup in show.
		ll_select.setOnClickListener(itemsOnClick);

		
	}

	private SelectGangweiPopupWindow selectGangweiPopupWindow;
    /**
     * Each call builds a fresh popup and re-reads its buttons, so showSelect always acts on the
     * buttons of the popup currently showing.
     */
    public void show(View v) {
        selectGangweiPopupWindow = new SelectGangweiPopupWindow(this,itemsOnClick);
        btn_weixiujishi = selectGangweiPopupWindow.getBtn_weixiujishi();
        btn_baoyangjishi = selectGangweiPopupWindow.getBtn_baoyangjishi();
        btn_xichejiyuan = selectGangweiPopupWindow.getBtn_xichezhuanyuan();
        btn_caiwuzhuanyuan = selectGangweiPopupWindow.getBtn_caiwuzhuanyuan();
        btn_qita = selectGangweiPopupWindow.getBtn_qita();
        selectGangweiPopupWindow.showAtLocation((View) findViewById(R.id.main),
        		Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    /**
     * Resets all five buttons to the unselected background before marking v, so exactly one stays
     * highlighted; for example, tapping 保养技师 after 维修技师 clears the 维修技师 highlight.
     */
    private void showSelect(View v){
    	btn_baoyangjishi.setBackgroundResource(R.drawable.weixuanzhongzhuangtai);
		btn_weixiujishi.setBackgroundResource(R.drawable.weixuanzhongzhuangtai);
		btn_xichejiyuan.setBackgroundResource(R.drawable.weixuanzhongzhuangtai);
		btn_caiwuzhuanyuan.setBackgroundResource(R.drawable.weixuanzhongzhuangtai);
		btn_qita.setBackgroundResource(R.drawable.weixuanzhongzhuangtai);

    	v.setBackgroundResource(R.drawable.xuanzhongzhuangtai);
    }
    
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_select:
				show(v);
				break;
			case R.id.btn_select:
				// Confirming before any role was chosen leaves the text view unchanged.
				if(gangwei != null){
					update_edit_gangwei.setText(gangwei);
				}
				selectGangweiPopupWindow.dismiss();
				break;
			
			case R.id.btn_weixiujishi:
				showSelect(btn_weixiujishi);
				gangwei = "维修技师";
				update_edit_gangwei.setText(gangwei);
				break;
			case R.id.btn_baoyangjishi:
				showSelect(btn_baoyangjishi);
				gangwei = "保养技师";
				update_edit_gangwei.setText(gangwei);
				break;
			case R.id.btn_xichejiyuan:
				showSelect(btn_xichejiyuan);
				gangwei = "洗车专员";
				update_edit_gangwei.setText(gangwei);
				break;
			case R.id.btn_caiwuzhuanyuan:
				showSelect(btn_caiwuzhuanyuan);
				gangwei = "财务专员";
				update_edit_gangwei.setText(gangwei);
				break;
			case R.id.btn_qita:
				showSelect(btn_qita);
				gangwei = "其他";
				update_edit_gangwei.setText(gangwei);
				break;
			default:
				break;
			}

		}
	};
	
	
	
	
}
