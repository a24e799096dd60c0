package cn.obvalio.xiaocao.app_my;

import android.os.Bundle;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.xiaocao.R;

/**
 * Help screen, opened by "帮助" at the top right of the home screen.
 */
public class Help extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		// The back button and title are set only once the layout is in place.
		show_back_btn();
		set_title("帮助");
	}
}
