/*
 * Logs a user in with phone and password, and also opens the forgot-password screen or a
 * support-contact helper. On a status "1" reply it saves the returned token and the phone, opens
 * Tab_index and closes itself. The login button is disabled when tapped and re-enabled on each
 * path that ends the attempt: a local validation failure, returnOK and resturnCancle.
 */
package cn.obvalio.xiaocao.person_info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.util.ActivityUtil;
import cn.obvalio.util.AndroidFunctionUtil;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.app_my.Tab_index;
import cn.obvalio.xiaocao.util.HttpUtils;
import cn.obvalio.xiaocao.util.UtilCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends BaseActivity implements UtilCallBack,View.OnClickListener
{
    private EditText zhanghao;
    private EditText pwd;

    private Button login;
    private TextView foeget_pwd;
    private TextView lianxikefu;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init();
    }

    private void init()
    {
        zhanghao= (EditText) findViewById(R.id.zhanghao);
        pwd= (EditText) findViewById(R.id.pwd);

        login= (Button) findViewById(R.id.login);
        foeget_pwd= (TextView) findViewById(R.id.foeget_pwd);
        lianxikefu= (TextView) findViewById(R.id.lianxikefu);

        login.setOnClickListener(this);
        foeget_pwd.setOnClickListener(this);
        lianxikefu.setOnClickListener(this);

        // Pre-fills the phone saved by an earlier successful login; when nothing is saved, the
        // default "" leaves the field empty.
        String  phone= SharePreferenceUtil.getStringValue(LoginActivity.this, "phone", "");
        if(!phone.equals(""))
        {
            zhanghao.setText(phone);
        }



    }

    @Override
    public void returnOK(String tag, String result)
    {
        try
        {
            JSONObject data_json_object = new JSONObject(result);
            String code = data_json_object.getString("status");
            String msg = data_json_object.getString("message");
            if (code.equals("1"))
            {
                // dataValue is read as a string and parsed as a second JSON document to get the
                // token.
                String token = new JSONObject(data_json_object.getString("dataValue")).getString("token");
                SharePreferenceUtil.putStringValue(LoginActivity.this, "token", token);
                // The trimmed phone saved here is what init puts back into the field on the next
                // launch.
                SharePreferenceUtil.putStringValue(LoginActivity.this, "phone", zhanghao.getText().toString().trim());
                ActivityUtil.startActivity(LoginActivity.this,Tab_index.class);
                // isLogin is set only here, after the token and phone are stored.
                isLogin=true;
                finish();
            }
                // This line sits outside the if, so the server message is shown on success as well
                // as on failure.
                Toast.makeText(x.app(),msg,Toast.LENGTH_LONG).show();
        }
        catch (JSONException e)
        {
            Toast.makeText(x.app(),"解析数据出错",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // This runs after the catch as well, so every reply that reaches returnOK re-enables the
        // button.
        login.setClickable(true);
    }

    @Override
    public void resturnCancle(String tag, String result)
    {
        Toast.makeText(this,"登录失败，请重新登录",Toast.LENGTH_SHORT).show();
        login.setClickable(true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.login:
                // The button is disabled first so repeated taps cannot post duplicate requests.
                // Every branch below that does not post re-enables it.
                login.setClickable(false);
                // The empty and length tests use the untrimmed text, but the request sends trimmed
                // text. For example, "12345 " passes the 6-character test but sends "12345".
                if (!zhanghao.getText().toString().equals("") && !pwd.getText().toString().equals(""))
                {
                    if (pwd.getText().toString().length()<6)
                    {
                        Toast.makeText(this,"密码长度不能小于六位",Toast.LENGTH_SHORT).show();
                        login.setClickable(true);
                    }
                    else
                    {
                        RequestParams params = new RequestParams(MyUrl.app_api + "serviceLogin");
                        params.addBodyParameter("phone", zhanghao.getText().toString().trim());
                        params.addBodyParameter("pwd", pwd.getText().toString().trim());
                        // sign is md5.getMD5ofStr over the trimmed phone, the trimmed password and
                        // the stored "key", joined in that order.
                        params.addBodyParameter("sign", md5.getMD5ofStr(zhanghao.getText().toString().trim() + pwd.getText().toString().trim() + ConstKey.GetSPKeyValue(LoginActivity.this, "key")));
                        HttpUtils httpUtils = new HttpUtils(LoginActivity.this, MyUrl.app_api + "serviceLogin", LoginActivity.this);
                        httpUtils.doPost(params);
                    }
                }
                else
                {
                    Toast.makeText(this,"账号或密码不能为空",Toast.LENGTH_SHORT).show();
                    login.setClickable(true);
                }

            break;

            case R.id.lianxikefu:
                AndroidFunctionUtil.kefutongzhi(this);
                break;

            case R.id.foeget_pwd:

                // Opens the password reset screen and leaves this login screen on the stack.
                ActivityUtil.startActivity(this,ForgetPwdActivity.class);
                break;

        }
    }

}
