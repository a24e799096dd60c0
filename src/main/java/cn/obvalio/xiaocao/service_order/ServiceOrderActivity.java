package cn.obvalio.xiaocao.service_order;

import android.os.Bundle;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.service_order.fragment.AllOrderFragment;

/**
 * 服务订单: the store's orders of every status, in one AllOrderFragment.
 */
public class ServiceOrderActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_order);
        show_back_btn();
        set_title("服务订单");
        // The fragment is added only on a fresh start. After a restore, the fragment manager
        // brings the old one back, and adding another would put a second list on the screen.
        if (savedInstanceState == null) {
            AllOrderFragment fragment = new AllOrderFragment();
            Bundle args = new Bundle();
            // An empty id sends no orderStatus: all statuses are listed.
            args.putString("id", "");
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.service_order_content, fragment).commit();
        }
    }
}
