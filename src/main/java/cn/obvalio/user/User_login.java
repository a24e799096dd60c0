/*
 * Logs a user in. Once name and password are both filled, a LoadingDialog posts them as daili_user
 * and daili_pwd to daili_login and passes the raw reply on in a Bundle. executeSuccess parses that
 * reply as JSON; on code "0" it saves the string in the reply's "data" field to shared preferences
 * under "token" and closes the page. Two more click handlers only open the password reset page and
 * the registration page.
 */
package cn.obvalio.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.loading.LoadingDialog;
import cn.obvalio.loading.LoadingDialogExecute;
import cn.obvalio.util.HttpUtil;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.util.T;
import cn.obvalio.xiaocao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class User_login extends BaseActivity {

	/**
	 * Raw JSON reply of the login request; execute sets it and executeSuccess sets it again from
	 * the Bundle.
	 */
	protected String data_json;
	private EditText et_login_input_user,et_login_input_pwd;
	private ToggleButton tb_show_hidden;
	private TextView btn_login;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		this.init();
	}
	
	private void init(){
		
		this.show_back_btn();//带返回按钮
		this.set_title("登录");//设置标题文字
		//初始化控件
		et_login_input_user = (EditText) this.findViewById(R.id.et_login_input_user);
		et_login_input_pwd = (EditText) this.findViewById(R.id.et_login_input_pwd);
		tb_show_hidden =(ToggleButton) this.findViewById(R.id.tb_show_hidden);
		btn_login =(TextView) this.findViewById(R.id.btn_login);
		tb_show_hidden.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Checked shows the password in plain text and unchecked masks it. Each switch
				// moves the cursor back to the end of the text so typing continues after what is
				// already there.
				if(tb_show_hidden.isChecked())
				{
					et_login_input_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable =et_login_input_pwd.getText();
					Selection.setSelection(etable, etable.length());
					
				}else {
					et_login_input_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable =et_login_input_pwd.getText();
					Selection.setSelection(etable, etable.length());
					
				}
				
			}
		});
	}
	
	/**
	 * 底部提示功能区按钮"点击这里获取用户名密码"，点击跳转到修该密码页面 
	 * @param v
	 */
	public void btn_get_user_pwd(View v){
		Intent i = new Intent(this,User_get_pwd.class);
		startActivity(i);
	}
	
	/**
	 * 底部提示功能区按钮，点击跳转到注册页面 
	 * @param v
	 */
	public void btn_reg_user(View v){
		Intent i = new Intent(this,User_reg.class);
		startActivity(i);
	}
	/**
	 * 登录按钮
	 * @param v
	 */
	public void btn_login(View v){
		final String user = et_login_input_user.getText().toString();
		final String pwd = et_login_input_pwd.getText().toString();
		
		// Name is checked before password. The first empty field gets a message and focus, and no
		// request is made.
		if(user.equals("")){
			T.showLong(this, "请填写用户名");
			et_login_input_user.requestFocus();
		}else if(pwd.equals("")){
			T.showLong(this, "请填写密码");
			et_login_input_pwd.requestFocus();
		}else{
			// Kept disabled while the dialog runs so extra taps send nothing more; executeSuccess
			// and executeFailure both enable it again.
			btn_login.setEnabled(false);
			//设置loading动画效果
			LoadingDialog loadingDialog = new LoadingDialog(this,new LoadingDialogExecute() {
				@Override
				public boolean execute(){
					boolean r = true;
					try {
						// Adds one second to every login attempt before the request is sent.
						Thread.sleep(1000);
	                	Map<String, String> url_Params = new HashMap<String, String>();
	                	url_Params.put("daili_user", user);
	                	url_Params.put("daili_pwd", pwd);
	                	data_json = HttpUtil.doPost(MyUrl.app_api+"daili_login", url_Params);	
		            	Bundle bb = new Bundle();    
		                bb.putString("data_json", data_json);
						// Same key that executeSuccess reads back from msg_bundle.
						setData(bb);
	                } catch (Exception e) {
	                	e.printStackTrace();
	                	// Any exception becomes this text and a false result; executeFailure shows
	                	// it through getErrorInfo.
	                	this.setErrorInfo("出现错误\n"+e.getMessage());
	                	r = false;
	                }
					return r;
				}
				@Override
				public void executeSuccess(Bundle msg_bundle) {
					data_json = msg_bundle.getString("data_json");	
					try {
						JSONObject data_json_object = new JSONObject(data_json);
						String code = data_json_object.getString("code");
						String msg = data_json_object.getString("msg");
						// On code "0" the token comes from the "data" field and is stored under
						// the same "token" key that User_reg writes. If "data" is missing,
						// JSONException is thrown before the token is saved, so the page stays
						// open and the parse-error toast appears instead.
						if(code.equals("0")){
							
							String token = data_json_object.getString("data");
							SharePreferenceUtil.putStringValue(User_login.this, "token", token);
							
							User_login.this.finish();
						}
					 	T.showLong(User_login.this, msg);
					} catch (JSONException e) {
						// The raw reply is appended so an unparseable answer can be seen in the
						// toast.
						T.showLong(User_login.this, "解析数据出错"+data_json);
						e.printStackTrace();
					}
					// Runs even after finish(), so the button is enabled again on every parsed or
					// unparsed reply.
					btn_login.setEnabled(true);	
				}
				@Override
				public void executeFailure() {
					T.showLong(User_login.this, this.getErrorInfo());	
					btn_login.setEnabled(true);	
				}
			});
			loadingDialog.start();
			
		}
	}

}
