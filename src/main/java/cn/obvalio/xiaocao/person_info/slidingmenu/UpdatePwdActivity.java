/*
 * Lets a logged-in user change their password. The OK button reads three fields, and checked
 * validates only the new and confirmation values. If they pass, the old and new passwords are
 * posted, signed, to updateStoreUserToLogin with the phone and token from shared preferences.
 * HttpUtils reports back through returnOK or resturnCancle, which toast the server message or
 * error text. The screen closes only when the status is "1".
 */
package cn.obvalio.xiaocao.person_info.slidingmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.util.HttpUtils;
import cn.obvalio.xiaocao.util.UtilCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener,UtilCallBack {

	private EditText mEditOld;
	private EditText mEditNew;
	private EditText mEditQr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		show_back_btn();
		set_title("修改密码");
		init();
	}

	/**
	 * Must run after setContentView, because the lookups search the layout inflated there; called
	 * earlier they would find no views.
	 */
	private void init() {
		mEditOld = (EditText) findViewById(R.id.update_edit_old);
		mEditNew = (EditText) findViewById(R.id.update_edit_new);
		mEditQr = (EditText) findViewById(R.id.update_edit_qr);
		Button btnOK = (Button) findViewById(R.id.update_pwd_ok);
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_pwd_ok:
			// The old password is sent as typed, even if empty; only the server judges it.
			String oldPwd = mEditOld.getText().toString();
			String newPwd = mEditNew.getText().toString();
			String qrPwd = mEditQr.getText().toString();

			if (checked(newPwd, qrPwd)) {
				// Phone and token fall back to empty strings when nothing is stored, and the
				// request is still sent with those values.
				String phone=SharePreferenceUtil.getStringValue(cur_content, "phone", "");
				String token=SharePreferenceUtil.getStringValue(cur_content, "token", "");
				RequestParams params = new RequestParams(MyUrl.app_api+"updateStoreUserToLogin");
				params.addBodyParameter("phone", phone);
				params.addBodyParameter("token", token);
				params.addBodyParameter("oldPwd", oldPwd);
				params.addBodyParameter("newPwd", newPwd);
				// The sign is the MD5 of phone, token, old password, new password and the stored
				// key, joined with no separators in exactly this order. Changing the order or any
				// field changes the digest.
				params.addBodyParameter("sign", md5.getMD5ofStr(phone + token + oldPwd + newPwd + ConstKey.GetSPKeyValue(x.app(),"key")));
				// Passing this as the callback routes the reply to returnOK or resturnCancle
				// below.
				new HttpUtils(this, MyUrl.app_api+"updateStoreUserToLogin",this).doPost(params);
			}
			break;
		}
	}

	/**
	 * Tests run in a fixed order, and only the first failing one shows its toast. For example,
	 * "abc12"/"abc12" passes the empty checks but fails the length check (5 < 6).
	 * "abcdef"/"abcdeg" passes both length checks and fails only on equality. True is returned
	 * only when every test passes.
	 */
	public boolean checked(String newPwd,String qrPwd){
		boolean valid = false;
		if (newPwd.length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_LONG).show();
		} else if (qrPwd.length() == 0) {
			Toast.makeText(getApplicationContext(), "请确认密码", Toast.LENGTH_LONG).show();
		} else if (newPwd.length() < 6) {
			Toast.makeText(getApplicationContext(), "密码不能小于6位", Toast.LENGTH_LONG).show();
		} else if (qrPwd.length() < 6) {
			Toast.makeText(getApplicationContext(), "密码不能小于6位", Toast.LENGTH_LONG).show();
		} else if (!newPwd.equals(qrPwd)) {
			Toast.makeText(getApplicationContext(), "确认密码输入错误", Toast.LENGTH_LONG).show();
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void returnOK(String tag, String result) {
		JSONObject data_json_object = null;
		try {
			// A reply that is not JSON, or lacks "status" or "message", throws and falls to the
			// generic network toast.
			data_json_object = new JSONObject(result);
			String code = data_json_object.getString("status");
			String msg = data_json_object.getString("message");
			// Status is compared as text, so the value "1" closes the screen. The message toast is
			// still shown because finish only schedules the close.
			if ((code).equals("1")){
				finish();
			}
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			Toast.makeText(this,"网络信号不好，请重新加载。", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	public void resturnCancle(String tag, String result) {
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}
