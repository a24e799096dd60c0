/*
 * Registers an account. The user name field also serves as the SMS destination: one button asks
 * send_sms for a code and starts a 120-second resend countdown, and the register button posts
 * user, pwd, sms_code and tjr to reg_user. Both requests run through a LoadingDialog whose execute
 * hands the raw reply on in a Bundle under "data_json" for executeSuccess to parse as JSON with
 * "code" and "msg". On code "0" the reply's "token" field is stored in shared preferences and the
 * page closes. The countdown runnable, its counter and the handler are shared by the send button
 * and onDestroy.
 */
package cn.obvalio.user;

import android.os.Bundle;
import android.os.Handler;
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

/**
 * 
 * @description 注册页面<br>
 * 文件名：User_reg.java<br>
 */
public class User_reg extends BaseActivity {

	/**
	 * Raw JSON reply of the latest request, set in execute and again from the Bundle in
	 * executeSuccess.
	 */
	protected String data_json;
	private EditText et_reg_input_user,et_reg_input_pwd,et_reg_input_sms_code,et_reg_input_tjr;
	private ToggleButton tb_show_hidden;
	private TextView tv_send_code,tv_btn_reg;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reg);
		this.init();//初始化控件
	}
	
	@Override
	protected void onDestroy() {
		// Stops the self-reposting countdown so it no longer updates tv_send_code once the page is
		// destroyed.
		handler.removeCallbacks(runnable);//离开页面时停止倒计时
		super.onDestroy();
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		
		this.show_back_btn();//带返回按钮
		this.set_title("注册");//设置标题文字
		
		//初始化控件
		et_reg_input_user = (EditText) this.findViewById(R.id.et_reg_input_user);
		et_reg_input_pwd = (EditText) this.findViewById(R.id.et_reg_input_pwd);
		et_reg_input_sms_code = (EditText) this.findViewById(R.id.et_reg_input_yzm);
		et_reg_input_tjr = (EditText) this.findViewById(R.id.et_tjr);
		tb_show_hidden =(ToggleButton) this.findViewById(R.id.tb_show_hidden);
		tv_send_code =(TextView) this.findViewById(R.id.tv_send_code);
		tv_btn_reg = (TextView) this.findViewById(R.id.tv_btn_reg);
		//初始化显示隐藏密码按钮点击事件
		tb_show_hidden.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked){
				// Checked shows the password as plain text and unchecked masks it. The cursor is
				// then moved back to the end so typing appends.
				if(tb_show_hidden.isChecked()){
					et_reg_input_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable =et_reg_input_pwd.getText();
					Selection.setSelection(etable, etable.length());
					
				}else {
					et_reg_input_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable =et_reg_input_pwd.getText();
					Selection.setSelection(etable, etable.length());
				}

			}
		});
	}
	
	//发送短信验证码
	public void btn_send_sms_code(View v){
		// Disabled first. Every path that does not start the countdown enables it again: empty
		// name, non-zero code, bad JSON and request failure.
		tv_send_code.setEnabled(false);
		final String send_to = et_reg_input_user.getText().toString();
		
		if(send_to.equals("")){
			T.showLong(this, "请填写用户名");
			et_reg_input_user.requestFocus();
			tv_send_code.setEnabled(true);
		}else{
			
			LoadingDialog loadingDialog = new LoadingDialog(this,new LoadingDialogExecute() {
				@Override
				public boolean execute(){
					boolean r = true;
					try {
	                	Map<String, String> url_Params = new HashMap<String, String>();
	                	url_Params.put("send_to", send_to);
	                	// The reply is passed on under "data_json", the key executeSuccess reads.
	                	data_json = HttpUtil.doPost(MyUrl.app_api+"send_sms", url_Params);	
		            	Bundle bb = new Bundle();    
		                bb.putString("data_json", data_json);
						setData(bb);
	                } catch (Exception e) {
	                	e.printStackTrace();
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
						if(code.equals("0")){
							// On success the countdown takes over, and the button stays disabled
							// until it reaches zero.
							handler.postDelayed(runnable,1000);
						}else{
							tv_send_code.setEnabled(true);
						}
					 	T.showLong(User_reg.this, msg);
					} catch (JSONException e) {
						// The unparseable reply is appended to the toast text.
						T.showLong(User_reg.this, "解析数据出错"+data_json);
						e.printStackTrace();
						tv_send_code.setEnabled(true);
					}
					
				}
				@Override
				public void executeFailure() {
					T.showLong(User_reg.this, this.getErrorInfo());	
					tv_send_code.setEnabled(true);
				}
			});
			loadingDialog.start();
		}

	}
	
	/**
	 * Carries the countdown ticks, one per second.
	 */
	Handler handler=new Handler();  
	   
	/**
	 * Seconds until another code may be requested; it is restored to 120 when it runs out.
	 */
	protected int daojishi=120;
    Runnable runnable = new Runnable() {   
        public void run() {   
          // Trace: one second after a successful send, 120 becomes 119 and the label shows 119. On
          // the 120th tick the counter hits 0, the plain label and the enabled button return, and
          // the counter is reset.
          daojishi-=1;
          
          tv_send_code.setText("发送手机验证码("+daojishi+")");
          
          if(daojishi<1){
          	tv_send_code.setText("发送手机验证码");
          	tv_send_code.setEnabled(true);
          	// Clears any tick still queued before the counter goes back to 120.
          	handler.removeCallbacks(runnable);
          	daojishi=120;
          }else{
        	  handler.postDelayed(this, 1000);
          }
          
      /** 
           * 定时器任务在这个方法中执行 
           */   
          
        }   
    };   
	
	/**
	 * 注册按钮
	 * @param v
	 */
	public void btn_reg_user(View v){
		final String user = et_reg_input_user.getText().toString();
		final String pwd = et_reg_input_pwd.getText().toString();
		final String sms_code = et_reg_input_sms_code.getText().toString();
		// tjr is read but not validated, so it is sent even when empty.
		final String tjr = et_reg_input_tjr.getText().toString();
		
		// The checks run in order: name, password, then SMS code. The first empty field gets a
		// message and focus, and a lone space counts as filled.
		if(user.equals("")){
			T.showLong(this, "请填写用户名");
			et_reg_input_user.requestFocus();
		}else if(pwd.equals("")){
			T.showLong(this, "请填写密码");
			et_reg_input_pwd.requestFocus();
		}else if(sms_code.equals("")){
			T.showLong(this, "请填写短信验证码");
			et_reg_input_sms_code.requestFocus();
		}else{
			// Kept disabled while the request is pending; executeSuccess and executeFailure both
			// enable it again.
			tv_btn_reg.setEnabled(false);
			LoadingDialog loadingDialog = new LoadingDialog(this,new LoadingDialogExecute() {
				@Override
				public boolean execute(){
					boolean r = true;
					try {
	                	Map<String, String> url_Params = new HashMap<String, String>();
	                	url_Params.put("user", user);
	                	url_Params.put("pwd", pwd);
	                	url_Params.put("sms_code", sms_code);
	                	url_Params.put("tjr", tjr);
	                	
	                	// Posts all four fields to reg_user, and the reply is handed on under the
	                	// key executeSuccess reads.
	                	data_json = HttpUtil.doPost(MyUrl.app_api+"reg_user", url_Params);	
		            	Bundle bb = new Bundle();    
		                bb.putString("data_json", data_json);
						setData(bb);
	                } catch (Exception e) {
	                	e.printStackTrace();
	                	// Any exception becomes this text plus a false result, which
	                	// executeFailure shows through getErrorInfo.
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
						if(code.equals("0")){
							// Here the token is read from "token", while the login reply carries
							// it in "data"; both are stored under the same preference key. A
							// missing field throws JSONException before anything is saved, so the
							// page stays open.
							String token = data_json_object.getString("token");
							SharePreferenceUtil.putStringValue(User_reg.this, "token", token);
							User_reg.this.finish();
						}
					 	T.showLong(User_reg.this, msg);
					} catch (JSONException e) {
						// Unlike the send-code reply, the bad reply text is not shown here.
						T.showLong(User_reg.this, "解析数据出错");
						e.printStackTrace();
					}
					tv_btn_reg.setEnabled(true);	
					
				}
				@Override
				public void executeFailure() {
					T.showLong(User_reg.this, this.getErrorInfo());	
					tv_btn_reg.setEnabled(true);	
				}
			});
			loadingDialog.start();
		}
		
	}

}
