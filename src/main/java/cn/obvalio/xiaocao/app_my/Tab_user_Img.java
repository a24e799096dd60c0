/*
 * Opens a screen with the shared title bar and back button, and loads one network picture into an
 * ImageView, taking its path from the launching intent.
 */
package cn.obvalio.xiaocao.app_my;

import android.os.Bundle;
import android.widget.ImageView;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.net_img.Net_img_ImageLoader;
import cn.obvalio.xiaocao.R;

/**
 * 营业执照: shows the picture named by the "pic" extra, a path under {@link MyUrl#pic_base_url}.
 */
public class Tab_user_Img extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_user_img);
        set_title("营业执照");
        show_back_btn();
        ImageView picture = (ImageView) findViewById(R.id.iv_yingyezhizhao);
        // A missing "pic" extra is joined on as the text "null" after the base URL.
        new Net_img_ImageLoader(this).DisplayImage(MyUrl.pic_base_url + getIntent().getStringExtra("pic"), this, picture);
    }
}
