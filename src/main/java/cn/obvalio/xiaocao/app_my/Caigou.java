/*
 * Activity that only inflates the activity_caigou layout on creation; everything else comes from
 * BaseActivity.
 */
package cn.obvalio.xiaocao.app_my;

import android.os.Bundle;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.xiaocao.R;

public class Caigou extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caigou);
	}
}
