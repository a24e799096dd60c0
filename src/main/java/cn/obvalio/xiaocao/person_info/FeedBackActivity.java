/*
 * Sends free-text feedback with the stored token to MyUrl.yijian once the text is at least five
 * characters long. onClick validates the text, initList builds the request and posts it through
 * HttpUtils, and the reply comes back to returnOK. returnOK closes the screen when the reply's
 * code is 0 and otherwise shows a failure toast.
 */
package cn.obvalio.xiaocao.person_info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, UtilCallBack
{
    private EditText mEditFeed;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        show_back_btn();
        set_title("意见反馈");
        init();
    }

    private void init()
    {
        mEditFeed = (EditText) findViewById(R.id.feed);
        Button btnOk = (Button) findViewById(R.id.queren);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.queren:
                // The length test runs on the untrimmed text, so whitespace counts toward the
                // minimum.
                String sfeed = mEditFeed.getText().toString();
                // length > 4 means at least five characters: "abcd" is rejected with a toast, and
                // "abcde" is sent.
                if (sfeed.length() > 4)
                {
                    initList(sfeed);
                }
                else
                {
                    Toast.makeText(this, "至少5个字", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void initList(String sfeed)
    {
        // If no token was saved, an empty token is sent.
        String token = SharePreferenceUtil.getStringValue(this, "token", "");
        RequestParams params = new RequestParams(MyUrl.yijian);
        params.addBodyParameter("token", token);
        params.addBodyParameter("content", sfeed);
        HttpUtils httpUtils = new HttpUtils(this, MyUrl.yijian, FeedBackActivity.this);
        httpUtils.doPost(params);
    }

    @Override
    public void returnOK(String tag, String result)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(result);
            // This reply is read with an integer "code" and a "msg" string, and 0 means success. A
            // reply without either key throws a JSONException, which is only logged, so the user
            // sees no toast.
            int code = jsonObject.getInt("code");
            String msg = jsonObject.getString("msg");
            if (code == 0)
            {
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                Toast.makeText(this, "反馈失败", Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void resturnCancle(String tag, String result)
    {
        // Any failed request only shows a toast, and the screen stays open so the user can tap
        // again.
        Toast.makeText(this, "网络不给力", Toast.LENGTH_LONG).show();
    }
}
