/*
 * Edits an existing goods item. init() fills the name, price and shelf radio buttons from intent
 * extras, and the OK button posts the edited values with the item id to MyUrl.goodsUpdate through
 * HttpUtils. The reply arrives through the UtilCallBack methods: returnOK closes the screen on
 * code 0, and resturnCancle shows a network error toast.
 */
package cn.obvalio.xiaocao.my_goods;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.util.HttpUtils;
import cn.obvalio.xiaocao.util.UtilCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

// 修改商品
public class UpdateGoodsActivity extends BaseActivity implements View.OnClickListener,UtilCallBack {
	private EditText mTxtName;
	private EditText mTxtPrice;
	private RadioButton mRbUp;
	private RadioButton mRbDown;
	/**
	 * Taken from the "id" extra and sent back unchanged as xc_id, so the server knows which item
	 * to update.
	 */
	private String mId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_update);
		show_back_btn();
		set_title("修改商品");
		init();
	}

	private void init(){
		// The caller must start this screen with extras holding id, name, price and up; if
		// getExtras() returns null, the getString call below throws.
		Bundle bundle = getIntent().getExtras();
		 mId = bundle.getString("id");
		String name = bundle.getString("name");
		String price = bundle.getString("price");
		String up = bundle.getString("up");
		mTxtName = (EditText) findViewById(R.id.newly_add_service_name);
		mTxtPrice = (EditText) findViewById(R.id.newly_add_price);
		mRbUp = (RadioButton) findViewById(R.id.newly_add_radiobutton_up);
		mRbDown = (RadioButton) findViewById(R.id.newly_add_radiobutton_down);
		Button btnOk = (Button) findViewById(R.id.update_ok);
		mTxtName.setText(name);
		mTxtPrice.setText(price);
		// "up" arrives as a string, and only an exact "true" selects on shelf; any other value,
		// including null, selects the down button.
		if ("true".equals(up)) {
			mRbUp.setChecked(true);
			mRbDown.setChecked(false);
		}else{
			mRbUp.setChecked(false);
			mRbDown.setChecked(true);
			
		}
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_ok:
			tijiao();
			break;
		default:
			break;
		}
	}
	private void tijiao() {
		if(check()){
			//取出TOKEN
			String token = SharePreferenceUtil.getStringValue(cur_content, "token", "");

			String url = MyUrl.goodsUpdate;
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("token",token);
			params.addBodyParameter("xc_id",mId);
			params.addBodyParameter("goods_name",mTxtName.getText().toString().trim());
			params.addBodyParameter("goods_price",mTxtPrice.getText().toString().trim());
			
			boolean checked = mRbUp.isChecked();
			// This endpoint uses "1" for on shelf and "0" otherwise, unlike the "2"/"1" coding on
			// the add screen.
			if(checked){
				params.addBodyParameter("is_up","1");
			}else{
				params.addBodyParameter("is_up","0");
			}
			new HttpUtils(this, MyUrl.goodsUpdate, this).doPost(params);
		}
	}
	/**
	 * Name is checked before price, both after trimming; the first empty field shows its toast and
	 * returns false, so no request is sent.
	 */
	private boolean check() {
		boolean ret = false;
		if (mTxtName.getText().toString().trim().length() == 0) {

			Toast.makeText(this, "请输入名称", Toast.LENGTH_LONG).show();
		} else if (mTxtPrice.getText().toString().trim().length() == 0) {

			Toast.makeText(this, "请输入价格", Toast.LENGTH_LONG).show();
		}else{
			ret=true;
		}
		return ret;
	}
	@Override
	public void returnOK(String tag, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code=jsonObject.getInt("code");
			String msg=jsonObject.getString("msg");
			// Code 0 shows the server's msg and finishes; any other code shows msg and leaves the
			// form open.
			if (code==0) {
				Toast.makeText(this, msg,Toast.LENGTH_LONG).show();
				finish();
			}else{
				Toast.makeText(this, msg,Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resturnCancle(String tag, String result) {
		Toast.makeText(this, "网络不给力", Toast.LENGTH_LONG).show();
	}
}
