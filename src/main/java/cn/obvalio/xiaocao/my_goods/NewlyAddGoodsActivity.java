/*
 * Adds a new goods or service entry by taking the name, price and shelf state from a form and
 * posting them to the server's addServices endpoint inside a loading dialog. On creation it reads
 * vendorId from shared preferences and, if nothing is cached, fetches it from getBaseStoreInfo and
 * caches it. Tapping OK runs check(), which blocks submission while vendorId is still empty and
 * starts that fetch again. Each LoadingDialogExecute's execute() posts the request and stores the
 * response string with setData. After that, executeSuccess parses the JSON status, or
 * executeFailure shows the text saved by setErrorInfo.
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
import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.util.T;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.util.HttpUtils;
import cn.obvalio.xiaocao.util.UtilCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

// 增加一个商品
public class NewlyAddGoodsActivity extends BaseActivity implements View.OnClickListener,UtilCallBack {
	private EditText mTxtName;
	private EditText mTxtPrice;
	// 商品描述
	private EditText mTxtExplain;
	private RadioButton mRbUp;
	private RadioButton mRbDown;
	/**
	 * Filled from preferences in init_data or from the getBaseStoreInfo response; check() refuses
	 * to submit while it equals the empty string.
	 */
	private String vendorId;
	private String storeCode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newly_add_goods);
		show_back_btn();
		set_title("新增");
		init();
	}

	private void init(){

		mTxtName = (EditText) findViewById(R.id.addnewly_add_service_name);
		mTxtPrice = (EditText) findViewById(R.id.addnewly_add_price);
		mTxtExplain = (EditText) findViewById(R.id.addnewly_add_service_explain);
		mRbUp = (RadioButton) findViewById(R.id.addnewly_add_radiobutton_up);
		mRbDown = (RadioButton) findViewById(R.id.addnewly_add_radiobutton_down);
		Button btnOk = (Button) findViewById(R.id.add_btn_Ok);
		btnOk.setOnClickListener(this);
		init_data();
	}
	private void init_data() {
		// An empty value means no vendorId is cached, so the store info is requested from the
		// server; a cached value skips the request entirely.
		vendorId= SharePreferenceUtil.getStringValue(cur_content,"vendorId", "");
		if(vendorId.equals("")){
			LoadingDialog loadingDialog = new LoadingDialog(cur_content, new LoadingDialogExecute() {

				@Override
				public boolean execute() {
					// Starts true and turns false only in the catch, so executeFailure runs only
					// when building the request or posting it threw.
					boolean exe_return = true;
					String phone = SharePreferenceUtil.getStringValue(cur_content, "phone", "");
					String token = SharePreferenceUtil.getStringValue(cur_content, "token", "");
					try {
						Map<String, String> url_Params = new HashMap<String, String>();
						url_Params.put("phone", phone);
						url_Params.put("token", token);

						// The sign is the MD5 of phone, token and the stored "key" value joined in
						// that order; changing the order or the parts changes the digest.
						url_Params.put("sign", md5.getMD5ofStr(phone + token + ConstKey.GetSPKeyValue(x.app(), "key")));
						data_json=HttpUtil.doPost(MyUrl.app_api+"getBaseStoreInfo", url_Params);
						Bundle bb = new Bundle();
						bb.putString("data_json", data_json);
						// The response travels to executeSuccess through this Bundle under the key
						// "data_json", which executeSuccess reads back.
						setData(bb);
					} catch (Exception e) {
						// 记录异常信息
						e.printStackTrace();
						setErrorInfo("出现错误\n" + e.getMessage());
						exe_return = false;
					}
					return exe_return;
				}

				@Override
				public void executeSuccess(Bundle msg_bundle) {
					data_json = msg_bundle.getString("data_json");
					try {
						JSONObject jsonObject = new JSONObject(data_json);
						int status = jsonObject.getInt("status");
						String msg_str = jsonObject.getString("message");
						// Only status 1 counts as success; dataValue is itself a JSON string, so
						// it is parsed a second time to reach vendorId, which is then cached for
						// later launches.
						if (1==status) {
							String dataValue = jsonObject.getString("dataValue");
							JSONObject jsonObject2 = new JSONObject(dataValue);
							vendorId=jsonObject2.getString("vendorId");
							SharePreferenceUtil.putStringValue(cur_content, "vendorId", vendorId);
						}else{
							// On any other status the server message is shown and vendorId stays
							// empty, so the next submit goes through check() and fetches it again.
							T.showLong(cur_content, msg_str);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void executeFailure() {
					T.showLong(cur_content, getErrorInfo());
				}
			});
			loadingDialog.start();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn_Ok:
			tijiao();
			break;
		default:
			break;
		}
	}
	private void tijiao() {
		if(check()){
			LoadingDialog loadingDialog = new LoadingDialog(cur_content, new LoadingDialogExecute() {
				// A fixed type value that is sent as a parameter and also placed first in the sign
				// input, so the two uses must stay in step.
				String servicesType="FWFL341648";
				@Override
				public boolean execute() {
					// Here the flag starts false and becomes true only after the post returns and
					// its result is stored; an exception leaves it false.
					boolean exe_return = false;
					// 取出个人手机号码和TOKEN
					String phone = SharePreferenceUtil.getStringValue(cur_content, "phone", "");
					String token = SharePreferenceUtil.getStringValue(cur_content, "token", "");
					// Read fresh from preferences on each submit; this local hides the field of
					// the same name.
					String storeCode = SharePreferenceUtil.getStringValue(cur_content,"storeCode", "");
					try {
						Map<String, String> url_Params = new HashMap<String, String>();
						url_Params.put("phone", phone);
						url_Params.put("token", token);
						url_Params.put("vendorId", vendorId);
						url_Params.put("storeCode", storeCode);
						url_Params.put("servicesName", mTxtName.getText().toString());
						url_Params.put("servicesType", servicesType);
						url_Params.put("salePrice", mTxtPrice.getText().toString());
						// For this endpoint the sign covers servicesType + phone + token + key
						// only; name, price, vendorId and storeCode are not part of it.
						url_Params.put("sign", md5.getMD5ofStr(servicesType+phone + token + ConstKey.GetSPKeyValue(x.app(), "key")));
						boolean checked = mRbUp.isChecked();
						//1：未上架，2：上架     
						if(checked){
							url_Params.put("servicesStart", "2");
						}else{
							url_Params.put("servicesStart", "1");
						}
						data_json=HttpUtil.doPost(MyUrl.app_api+"addServices", url_Params);
						Bundle bb = new Bundle();
						bb.putString("data_json", data_json);
						setData(bb);
						exe_return=true;
					} catch (Exception e) {
						// 记录异常信息
						e.printStackTrace();
						setErrorInfo("出现错误\n" + e.getMessage());
					}
					return exe_return;
				}

				@Override
				public void executeSuccess(Bundle msg_bundle) {
					data_json = msg_bundle.getString("data_json");
					try {
						JSONObject jsonObject = new JSONObject(data_json);
						int status = jsonObject.getInt("status");
						String msg_str = jsonObject.getString("message");
						// Status 1 shows a success toast and finish() closes the screen; any other
						// status shows the server message and keeps the form open for another try.
						if (1==status) {
							T.showLong(cur_content,"添加成功");
							finish();
						}else{
							T.showLong(cur_content, msg_str);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void executeFailure() {
					T.showLong(cur_content, getErrorInfo());
				}
			});
			loadingDialog.start();
		}
	}

	private void tijiao_bak() {
		String servicesType="asdfdsaf";
		if(check()){
			//取出个人手机号码和TOKEN
			String phone = SharePreferenceUtil.getStringValue(cur_content, "phone", "");
			String token = SharePreferenceUtil.getStringValue(cur_content, "token", "");

			String url = MyUrl.goodsAdd;
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("phone", token);
			params.addBodyParameter("token",token);
			params.addBodyParameter("vendorId",vendorId);
			params.addBodyParameter("storeCode",mTxtPrice.getText().toString().trim());
			params.addBodyParameter("servicesName",mTxtPrice.getText().toString().trim());
			params.addBodyParameter("servicesType",servicesType);
			params.addBodyParameter("norms",mTxtPrice.getText().toString().trim());
			boolean checked = mRbUp.isChecked();
			//1：未上架，2：上架     
			if(checked){
				params.addBodyParameter("servicesStart", "2");
			}else{
				params.addBodyParameter("servicesStart", "1");
			}
			params.addBodyParameter("sign", md5.getMD5ofStr(servicesType+phone + token + ConstKey.GetSPKeyValue(x.app(), "key")));

			
			new HttpUtils(this, MyUrl.app_api+"addServices", this).doPost(params);
		}
	}
	/**
	 * Checks run in the order name, price, vendorId, and the first failure shows a toast and
	 * returns false. For example, a name of "  " trims to length 0, which shows the name prompt
	 * and sends nothing. An empty vendorId starts init_data again and still returns false, so the
	 * user must tap OK again after it loads.
	 */
	private boolean check() {
		boolean ret = false;
		if (mTxtName.getText().toString().trim().length() == 0) {

			Toast.makeText(this, "请输入名称", Toast.LENGTH_LONG).show();
		} else if (mTxtPrice.getText().toString().trim().length() == 0) {

			Toast.makeText(this, "请输入价格", Toast.LENGTH_LONG).show();
		} else if(vendorId.equals("")){
			//vendorId 为空时重新获取
			Toast.makeText(this, "代理商ID为空,正在自动加载", Toast.LENGTH_LONG).show();
			init_data();
		}else{
			ret=true;
		}
		return ret;
	}
	/**
	 * Callback for requests made through HttpUtils; it reads "code" and "msg" with 0 as success, a
	 * different response shape from the "status"/"message" that the dialog path in tijiao reads.
	 */
	@Override
	public void returnOK(String tag, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int code=jsonObject.getInt("code");
			String msg=jsonObject.getString("msg");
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

	/**
	 * Called when the HttpUtils request does not succeed; the result text is appended to the
	 * network error toast.
	 */
	@Override
	public void resturnCancle(String tag, String result) {
		Toast.makeText(this, "网络不给力"+result,Toast.LENGTH_LONG).show();
	}

}
