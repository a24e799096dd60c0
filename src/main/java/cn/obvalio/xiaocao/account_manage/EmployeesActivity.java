/*
 * Employee accounts screen with a back button and title, whose single button opens
 * AddEmployeesActivity.
 */
package cn.obvalio.xiaocao.account_manage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.util.ActivityUtil;
import cn.obvalio.xiaocao.R;

public class EmployeesActivity extends BaseActivity {
    private Button immediately_create;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employees);
		show_back_btn();
		set_title("员工账号");
		init();
	}

	private void init(){
		immediately_create = (Button) findViewById(R.id.immediately_create);
	    immediately_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Inside the anonymous listener, plain this is the listener, so
				// EmployeesActivity.this supplies the Activity as the launch context.
				ActivityUtil.startActivity(EmployeesActivity.this, AddEmployeesActivity.class);
			}
		});
	}
}
