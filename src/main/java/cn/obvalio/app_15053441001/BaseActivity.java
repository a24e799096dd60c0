package cn.obvalio.app_15053441001;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.obvalio.util.MD5;
import cn.obvalio.xiaocao.R;

/**
 * Base of the app's screens: the shared title bar (title text, back button) and the fields the
 * screens share.
 */
public class BaseActivity extends FragmentActivity {

    protected MD5 md5 = new MD5();        //签名用
    protected Context cur_content;        //当前Activity
    protected String data_json;           //接口返回的json
    protected boolean isLogin;            //是否登录

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so a subclass that calls super first can use cur_content as
        // its Context at once.
        cur_content = this;
    }

    //设置标题
    public void set_title(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    //显示返回按钮，点击关闭当前页面
    public void show_back_btn() {
        // findViewById returns null until a layout with iv_btn_back is set, so call this and
        // set_title after setContentView.
        View back = findViewById(R.id.iv_btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
