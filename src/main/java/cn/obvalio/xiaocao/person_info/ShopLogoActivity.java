package cn.obvalio.xiaocao.person_info;

import android.os.Bundle;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.xiaocao.R;

/**
 * 店铺照片: the shop logo screen, with its title and back button.
 */
public class ShopLogoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_logo);
        set_title("店铺照片");
        // The title and back button are set only once the layout is in place.
        show_back_btn();
    }
}
