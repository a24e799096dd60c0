/*
 * Shows the about-us layout with a back button and a fixed title, then finds the dageshang layout
 * and attaches a click listener to it.
 */
package cn.obvalio.xiaocao.person_info.slidingmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.xiaocao.R;

public class AboutUsActivity extends BaseActivity {
    RelativeLayout dageshang;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_other_about_us);
		show_back_btn();
		set_title("关于我们");
		dageshang = (RelativeLayout) findViewById(R.id.dageshang);
		dageshang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});
	}
}
