/*
 * Lets the user withdraw part or all of their balance to the bank account passed in. onCreate
 * reads the balance and bank text from the Intent extras and shows them. The "all" button copies
 * the balance into the amount field, and confirm runs check, then posts the token and amount to
 * MyUrl.tixian through HttpUtils. The confirm button stays unclickable from sending until returnOK
 * or resturnCancle re-enables it.
 */
package cn.obvalio.xiaocao.my_account;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class WithdrawActivity extends BaseActivity implements View.OnClickListener,UtilCallBack{
    private TextView yinhangzhanghao;
    private TextView zhanghuyue;
    private TextView quanbutixian;
    private EditText tixianjine;
    /**
     * The balance from the extras; getFloat returns 0 when the key is absent, and the value is
     * auto-unboxed in check's comparisons.
     */
    Float money;
    String bank_info;
    private Button tixian_ok;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        show_back_btn();
        set_title("提现");
        // getExtras returns null when the Intent carries no extras, in which case the next line
        // throws NullPointerException, so callers must always pass money and bank_info.
        Bundle bundle = getIntent().getExtras();
        money = bundle.getFloat("money");
        bank_info = bundle.getString("bank_info");
        init();
    }
    private void init() {
        yinhangzhanghao = (TextView)findViewById(R.id.zhanghao);
        zhanghuyue = (TextView)findViewById(R.id.zhanghuyue);
        quanbutixian = (TextView) findViewById(R.id.quanbutixian);
        tixianjine = (EditText) findViewById(R.id.tixianjine);
        yinhangzhanghao.setText(bank_info);
        // Float concatenation prints its decimal form, so a balance of 100 shows as 账户余额100.0，.
        zhanghuyue.setText("账户余额"+money+"，");
        tixian_ok = (Button)findViewById(R.id.tixian_ok);

        quanbutixian.setOnClickListener(this);
        tixian_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tixian_ok:
                if(check()) {
                    String token = SharePreferenceUtil.getStringValue(cur_content,
                            "token", "");
                    //拼接参数
                    RequestParams params = new RequestParams(MyUrl.tixian);
                    params.addBodyParameter("token", token);
                    // The trimmed text is sent, while check parsed the untrimmed text;
                    // Float.parseFloat ignores surrounding whitespace, so both see the same
                    // number.
                    params.addBodyParameter("money", tixianjine.getText().toString().trim());
                    new HttpUtils(WithdrawActivity.this, MyUrl.tixian, WithdrawActivity.this).doPost(params);
                    // Disabling the button after sending stops a second tap from submitting a
                    // duplicate withdrawal while the request is pending.
                    tixian_ok.setClickable(false);

                }
                break;
            case R.id.quanbutixian:
                // Fills in the exact balance text, for example 250.5 becomes "250.5", which check
                // accepts because it equals rather than exceeds money.
                tixianjine.setText(String.valueOf(money));
                break;
        }
    }

    /**
     * An amount above the balance, or empty or non-numeric input, is refused with a toast.
     */
    private boolean check() {
        boolean flag = true;
        try {
            // Only amounts strictly greater than the balance are refused; for example, 100 against
            // a balance of 99.5 fails, while 99.5 passes.
            if(Float.parseFloat(tixianjine.getText().toString()) > money){
                Toast.makeText(WithdrawActivity.this, "提现金额不能大于账户余额", Toast.LENGTH_LONG).show();
                flag = false;
            }else if(Float.parseFloat(tixianjine.getText().toString()) < money){
            }
        } catch (NumberFormatException e) {
            Toast.makeText(WithdrawActivity.this, "请输入提现金额", Toast.LENGTH_LONG).show();
            flag = false;
        }
        return flag;
    }


    @Override
    public void returnOK(String tag, String result) {
        Log.i("info", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The server signals success with an integer code of 0; the activity then shows the
            // server's message and closes, and any other code shows a generic failure toast.
            int code = jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");
            if (code == 0) {
                Toast.makeText(WithdrawActivity.this, msg, Toast.LENGTH_LONG).show();
                finish();
            }else {
                Toast.makeText(WithdrawActivity.this, "提现失败", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even after a JSON parse error, so the button never stays disabled.
        tixian_ok.setClickable(true);
    }

    @Override
    public void resturnCancle(String tag, String result) {
        tixian_ok.setClickable(true);
        Toast.makeText(WithdrawActivity.this,"网络不给力",Toast.LENGTH_LONG).show();
    }
}
