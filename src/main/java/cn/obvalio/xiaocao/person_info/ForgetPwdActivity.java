/*
 * Resets a password by phone number in two requests. The getverycode control checks the number,
 * starts a countdown on that control and asks for a verification code. The confirm button checks
 * the code and both password fields, then posts the phone, new password and code. Both requests go
 * through HttpUtils with this activity as the callback, and returnOK tells the replies apart by
 * their tag. The verification reply stores its status in mCode, and getPwdCheck requires mCode to
 * be 1, so a failed code request blocks the reset until a later request succeeds.
 */
package cn.obvalio.xiaocao.person_info;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.CountDownTimerUtils;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.util.HttpUtils;
import cn.obvalio.xiaocao.util.UtilCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener,UtilCallBack
{

	private EditText zhanghao;
	private EditText update_edit_yanzhengma;
	private EditText mEditNew;
	private EditText mEditQr;
	private TextView getverycode;
	/**
	 * Matches exactly 11 digits: a 1, then 3, 5, 7 or 8, then nine more digits. For example,
	 * 13812345678 matches and 16812345678 does not.
	 */
	String telRegex = "[1][3578]\\d{9}";
	/**
	 * Starts at 1, so getPwdCheck accepts the code field before any verification reply has
	 * arrived. Each verification reply overwrites it with its status.
	 */
	private int mCode = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		show_back_btn();
		set_title("忘记密码");
		init();
	}

	private void init()
	{
		zhanghao = (EditText) findViewById(R.id.zhanghao);
		update_edit_yanzhengma = (EditText) findViewById(R.id.update_edit_yanzhengma);
		mEditNew = (EditText) findViewById(R.id.update_edit_new);
		mEditQr = (EditText) findViewById(R.id.update_edit_qr);
		getverycode = (TextView) findViewById(R.id.getverycode);
		Button btnOK = (Button) findViewById(R.id.update_pwd_ok);
		getverycode.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.update_pwd_ok:
				if (getPwdCheck())
				{
					SharePreferenceUtil.getStringValue(cur_content, "token", "");
					RequestParams params = new RequestParams(MyUrl.wangji_Pwd_qr);
					String phone = zhanghao.getText().toString().trim();
					String vCode = update_edit_yanzhengma.getText().toString().trim();
					params.addBodyParameter("phone", phone);
					params.addBodyParameter("pwd", mEditNew.getText().toString().trim());
					params.addBodyParameter("vCode", vCode);
					// sign is md5.getMD5ofStr over the phone, the fixed literal shown, the trimmed
					// code and the stored "key", joined in that order.
					params.addBodyParameter("sign", md5.getMD5ofStr(phone + "2131558557" + vCode + ConstKey.GetSPKeyValue(x.app(), "key")));
					HttpUtils httpUtils = new HttpUtils(ForgetPwdActivity.this, MyUrl.app_api + "updateStoreUser", ForgetPwdActivity.this);
					httpUtils.doPost(params);

				}
				break;
			case R.id.getverycode:
				if (check())
				{
					// The countdown starts before the request is posted, so it runs whether or not
					// the request succeeds.
					final CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(getverycode, 60000, 1000);
					mCountDownTimerUtils.start();
					SharePreferenceUtil.getStringValue(cur_content, "token", "");
					RequestParams params = new RequestParams(MyUrl.wangjiPwd);
					String phone = zhanghao.getText().toString().trim();
					params.addBodyParameter("pszMobis", phone);
					// The same "2" is part of the sign below (phone + "2" + key), so the two
					// values must change together.
					params.addBodyParameter("requestType", "2");
					params.addBodyParameter("sign", md5.getMD5ofStr(phone + "2" + ConstKey.GetSPKeyValue(x.app(), "key")));
					HttpUtils httpUtils = new HttpUtils(ForgetPwdActivity.this, MyUrl.app_api + "sendMessage", ForgetPwdActivity.this);
					httpUtils.doPost(params);
				}
		}
	}

	/**
	 * Tests the trimmed phone field in three steps: empty, length other than 11, then telRegex.
	 * The first failure shows a toast and ends the chain, and the last two steps share the same
	 * message.
	 */
	public boolean check()
	{
		boolean flag = false;
		if (zhanghao.getText().toString().trim().length() == 0)
		{
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
		}
		else if (zhanghao.getText().toString().trim().length() != 11)
		{
			Toast.makeText(this, "手机号格式错误", Toast.LENGTH_LONG).show();
		}
		else if (!zhanghao.getText().toString().trim().matches(telRegex))
		{
			Toast.makeText(this, "手机号格式错误", Toast.LENGTH_LONG).show();
		}
		else
		{
			flag = true;
		}
		return flag;
	}

	/**
	 * The code field must be non-empty and mCode must be 1; otherwise a single code toast is
	 * shown. After that, the new password must be at least 6 trimmed characters and must equal the
	 * confirmation. For example, "12345" fails on length, and "123456" against "123457" fails on
	 * mismatch.
	 */
	public boolean getPwdCheck()
	{
		boolean flags = false;
		if (update_edit_yanzhengma.getText().toString().trim().length() != 0 && mCode == 1)
		{
			if (mEditNew.getText().toString().trim().length() == 0)
			{
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_LONG).show();
			}
			else if ((mEditNew.getText().toString().trim().length()) < 6)
			{
				Toast.makeText(this, "密码最少6位", Toast.LENGTH_LONG).show();
			}
			else if (mEditQr.getText().toString().trim().length() == 0)
			{
				Toast.makeText(this, "请输入确认密码", Toast.LENGTH_LONG).show();
			}
			else if (!mEditNew.getText().toString().trim().equals(mEditQr.getText().toString().trim()))
			{
				Toast.makeText(this, "两次密码不同", Toast.LENGTH_LONG).show();
			}
			else
			{
				flags = true;
			}

		}
		else
		{
			Toast.makeText(this, "请正确输入验证码", Toast.LENGTH_LONG).show();
		}
		return flags;
	}

	@Override
	public void returnOK(String tag, String result)
	{
		// A tag that matches neither URL is ignored without any toast.
		if (MyUrl.wangjiPwd.equals(tag))
		{
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				// mCode is set before "message" is read, so a reply missing "message" still
				// updates mCode before the exception is logged.
				mCode = jsonObject.getInt("status");
				String msg = jsonObject.getString("message");
				if (mCode == 1)
				{
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(this, "获取验证码失败", Toast.LENGTH_LONG).show();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		else if (MyUrl.wangji_Pwd_qr.equals(tag))
		{
			Log.i("info",result);
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				int status = jsonObject.getInt("status");
				String msg = jsonObject.getString("message");
				if (status == 1)
				{
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					finish();
				}
				else
				{
					Toast.makeText(this, "访问失败", Toast.LENGTH_LONG).show();
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void resturnCancle(String tag, String result)
	{
		// One handler serves both requests, so the user sees the same message whichever request
		// failed.
		Toast.makeText(this,"网络不给力",Toast.LENGTH_LONG).show();
	}
}
