/*
 * Tells a store that has no payout account yet and sends it on to add one. The Store received
 * under the "store" extra is passed unchanged, under the same key, to AddBankActivity when the
 * create button is pressed.
 */
package cn.obvalio.xiaocao.person_info;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.bean.Store;
import cn.obvalio.util.ActivityUtil;
import cn.obvalio.xiaocao.R;

/**
 * 描述：尚未绑定收款账户界面
 */

public class NoBankCardActivity extends BaseActivity {

    private Button immediately_create;
    private Store store = new Store();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_bank_card);
        show_back_btn();
        set_title("收款账户");
        // Replaces the placeholder Store with the caller's; getSerializableExtra returns null if
        // no "store" extra was sent, and that null is what gets forwarded.
        store = (Store) getIntent().getSerializableExtra("store");
        init();
    }


    public void init() {
        immediately_create = (Button) findViewById(R.id.immediately_create_card);
        immediately_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", store);
                ActivityUtil.startActivity(NoBankCardActivity.this, AddBankActivity.class, bundle);
            }
        });
    }
}
