/*
 * Collects four bank-account fields, checks them locally and posts them with stored session values
 * to MyUrl.addYingHangKa. A tap on the confirm button runs check first and calls submit only when
 * check returns true. submit reads token, phone, storeCode and vendorId from shared preferences
 * and hands the request to HttpUtils, with this activity as the callback. The reply arrives in
 * returnOK, which closes the screen when status is "1" and otherwise shows the server's message;
 * resturnCancle only shows a toast.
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
import cn.obvalio.xiaocao.util.HttpUtils;
import cn.obvalio.xiaocao.util.UtilCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddBankActivity extends BaseActivity implements View.OnClickListener,UtilCallBack
{
    /**
     * onCreate replaces this with the Serializable "store" extra of the launching intent, so the
     * new Store() only lasts until then. The field becomes null if the caller put no such extra.
     */
    private Store store=new Store();
    private EditText inputzhanghao;
    private EditText inoutkahao;
    private EditText inputkaihuming;
    private EditText inputzhihang;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        show_back_btn();
        set_title("新增账户");
        store= (Store)this.getIntent().getSerializableExtra("store");
        init();
    }

    private void init()
    {
        inputzhanghao= (EditText) findViewById(R.id.inputzhanghao);
        inoutkahao= (EditText) findViewById(R.id.inout_kahao);
        inputkaihuming= (EditText) findViewById(R.id.inputkaihuming);
        inputzhihang= (EditText) findViewById(R.id.inputzhihang);
        // The confirm button uses the id update_pwd_ok, and onClick matches on that same id.
        Button btnOk= (Button) findViewById(R.id.update_pwd_ok);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.update_pwd_ok:
                // check shows its own toast on every failure, so nothing else is needed when it
                // returns false.
                if (check())
                {
                    submit();
                }
                break;
        }
    }
    private void submit()
    {
        RequestParams params = new RequestParams(MyUrl.addYingHangKa);
        // Preferences that were never saved are read as empty strings, and those empty values are
        // still sent and hashed into sign.
        String  token= SharePreferenceUtil.getStringValue(AddBankActivity.this, "token", "");
        String  phone= SharePreferenceUtil.getStringValue(AddBankActivity.this, "phone", "");
        String storeCode= SharePreferenceUtil.getStringValue(AddBankActivity.this, "storeCode", "");
        String vendorId= SharePreferenceUtil.getStringValue(AddBankActivity.this, "vendorId", "");
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("token", token);
        params.addBodyParameter("storeCode", storeCode);
        params.addBodyParameter("srcBank", inputzhanghao.getText().toString().trim());//开入行
        params.addBodyParameter("accountNum", inoutkahao.getText().toString().trim());//账号
        params.addBodyParameter("usernamebk", inputkaihuming.getText().toString().trim());//开户姓名
        params.addBodyParameter("branch", inputzhihang.getText().toString().trim());//开户支行
        params.addBodyParameter("vendorId", vendorId);
        params.addBodyParameter("cardMian", "0");
        // sign is md5.getMD5ofStr over phone, token, storeCode, the trimmed card number and the
        // "key" value from ConstKey, joined in that order with no separator. Changing the order or
        // the trimming changes the hash.
        params.addBodyParameter("sign", md5.getMD5ofStr(phone+token+storeCode+inoutkahao.getText().toString().trim()+ConstKey.GetSPKeyValue(this,"key")));

        // returnOK below never looks at the tag, so any reply delivered to this activity is
        // handled as the add-account reply.
        HttpUtils httpUtils = new HttpUtils(this, MyUrl.addYingHangKa,AddBankActivity.this);
        httpUtils.doPost(params);
    }


    /**
     * Returns true only when the trimmed card number has 16 to 19 characters inclusive and the
     * other three trimmed fields are non-empty. The tests run in order, and the first failure
     * shows its toast and ends the chain. For example, a 15-digit number fails the first test, a
     * 20-digit number fails the second, and a 16-digit number moves on to the field checks.
     */
    private boolean check()
    {
        boolean flag=false;
        if (inoutkahao.getText().toString().trim().length()<16)
        {
            Toast.makeText(this, "请正确输入卡号",Toast.LENGTH_LONG).show();
        }
        else if (inoutkahao.getText().toString().trim().length()>19)
        {
            Toast.makeText(this, "请正确输入卡号",Toast.LENGTH_LONG).show();
        }
        else if (inputzhanghao.getText().toString().trim().length()==0)
        {
            Toast.makeText(this, "请正确输入开户账号",Toast.LENGTH_LONG).show();
        }
        else if (inputkaihuming.getText().toString().trim().length()==0)
        {
            Toast.makeText(this, "请正确输入开户名",Toast.LENGTH_LONG).show();
        }
        else if (inputzhihang.getText().toString().trim().length()==0)
        {
            Toast.makeText(this, "请正确输入开户支行",Toast.LENGTH_LONG).show();
        }
        else
        {
            flag=true;
        }
        return flag;
    }


    @Override
    public void returnOK(String tag, String result)
    {
        try
        {
            JSONObject data_json_object = new JSONObject(result);
            String code = data_json_object.getString("status");
            // A reply that lacks "message" throws here even when status is "1", so it ends in the
            // catch instead of the success path.
            String msg = data_json_object.getString("message");
            if (code.equals("1"))
            {
                // The toast uses the application context from x.app(), so it stays on screen after
                // finish() closes this activity.
                Toast.makeText(x.app(), "添加成功", Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                Toast.makeText(x.app(), msg, Toast.LENGTH_LONG).show();
            }

        }
        catch (JSONException e)
        {
            // Both malformed JSON and a missing status or message key end up here.
            Toast.makeText(x.app(),"网络不给力",Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void resturnCancle(String tag, String result)
    {
        Toast.makeText(this,"网络不给力",Toast.LENGTH_SHORT).show();
    }
}
