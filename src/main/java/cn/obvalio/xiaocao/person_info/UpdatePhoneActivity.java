/*
 * Edits a store's contact numbers: it fills the mobile and fixed-line fields from the Store passed
 * in the intent. It then checks the mobile number and posts both numbers with a signed request.
 * The button is disabled only after validation passes, and every xUtils callback path enables it
 * again.
 */
package cn.obvalio.xiaocao.person_info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.bean.Store;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.xiaocao.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener{
    /**
     * 联系电话
     */
    private EditText mEditTel;
    /**
     * 固定电话
     */
    private EditText mEditGuding;
    /**
     * 确定
     */
    private Button mBtnOk;
    private Store store = new Store();
    /**
     * Exactly eleven characters: a 1, then one of 3, 5, 7 or 8, then nine digits. "13812345678"
     * matches; "12812345678" fails at the second character.
     */
    String telRegex = "[1][3578]\\d{9}";// 验证手机号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone);
        show_back_btn();
        set_title("联系方式");
        // Must be present before init, which reads the stored cell phone and tel from it.
        store = (Store) getIntent().getSerializableExtra("store");
        init();
    }
    private void init() {
        mEditTel = (EditText) findViewById(R.id.update_phone_tel);
        mEditGuding = (EditText) findViewById(R.id.update_phone_guding);
        mBtnOk = (Button) findViewById(R.id.update_phone_ok);
        mEditTel.setText(store.getCellPhone());
        mEditGuding.setText(store.getTel());
        mBtnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.update_phone_ok://确定
                if (check()){
                    mBtnOk.setClickable(false);
                    updateTel();
                }
                break;
        }
    }
    /**
     * 验证函数
     */
    private boolean check()
    {
        // Checks run in order on the trimmed text: empty, then length, then pattern, so the first
        // failure picks the toast. A ten-digit input gets the format message from the length
        // check.
        if (mEditTel.getText().toString().trim().length()==0){
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_LONG).show();
        }else if (mEditTel.getText().toString().trim().length()!=11){
            Toast.makeText(this,"手机号格式错误",Toast.LENGTH_LONG).show();
        }else if(!mEditTel.getText().toString().trim().matches(telRegex)){
            Toast.makeText(this,"手机号格式错误",Toast.LENGTH_LONG).show();
        }else {
            return true;
        }
        return false;
    }

    public void updateTel(){
        RequestParams param = new RequestParams(MyUrl.app_api + "saveBaseStoreInfo");
        String phone = SharePreferenceUtil.getStringValue(this, "phone", "");
        String token = SharePreferenceUtil.getStringValue(this, "token", "");
        param.addBodyParameter("phone",phone);
        param.addBodyParameter("token",token);
        // Only the mobile number was checked; the fixed-line value is sent trimmed as typed, even
        // when empty.
        param.addBodyParameter("cellPhone",mEditTel.getText().toString().trim());
        param.addBodyParameter("tel",mEditGuding.getText().toString().trim());
        // Same signature as the address screen: the MD5 of phone, token and the ConstKey key
        // joined in that order.
        param.addBodyParameter("sign", md5.getMD5ofStr(phone + token + ConstKey.GetSPKeyValue(x.app(), "key")));
        x.http().post(param, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data_json_object = new JSONObject(result);
                    String code = data_json_object.getString("status");
                    String msg = data_json_object.getString("message");
                    // Only status "1" shows success and finishes. Other statuses show the server's
                    // message and keep the screen open.
                    if (code.equals("1")){
                        Toast.makeText(x.app(),"修改成功",Toast.LENGTH_LONG).show();

                        finish();
                    } else {
                        Toast.makeText(x.app(),msg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mBtnOk.setClickable(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport or server error shows a generic failure toast and keeps the
                // entered values on screen.
                Toast.makeText(x.app(),"修改失败",Toast.LENGTH_LONG).show();
                mBtnOk.setClickable(true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mBtnOk.setClickable(true);
            }

            @Override
            public void onFinished() {
                mBtnOk.setClickable(true);
            }
        });
    }
}
