/*
 * Builds the side-menu panel: it inflates the menu layout, routes every row and the exit button to
 * this fragment's single click handler, and shows the stored nickname as the title. A non-empty
 * stored nickname marks the user as logged in, which reveals the exit button and lets the
 * change-password row open directly. Clearing the cache goes through a confirmation dialog and
 * then re-reads the cache size into the same label that the click handler checks before offering
 * another clean. Logging out blanks the stored token and nickname and returns to the login screen.
 */
package cn.obvalio.xiaocao.app_my;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvalio.util.ActivityUtil;
import cn.obvalio.util.DataCleanManager;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.person_info.FeedBackActivity;
import cn.obvalio.xiaocao.person_info.LoginActivity;
import cn.obvalio.xiaocao.person_info.slidingmenu.AboutUsActivity;
import cn.obvalio.xiaocao.person_info.slidingmenu.UpdatePwdActivity;

//用户菜单列表
public class SlidingMenuFragment extends Fragment implements View.OnClickListener{
	private LinearLayout update_pwd,ll_wodeziliao,clean,about_us,kefutongzhi,feed_back;//修改密码、我的资料、清除缓存、关于我们、拨打客服电话、意见反馈
	private TextView cache_size,title;
	/**
	 * Set to true only in onCreateView when a nickname is stored; while it is false, the password
	 * row shows a toast and redirects to login.
	 */
	boolean isLogin=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_menu, container, false);
		update_pwd = (LinearLayout) rootView.findViewById(R.id.update_pwd);
		ll_wodeziliao = (LinearLayout) rootView.findViewById(R.id.ll_wodeziliao);
		clean= (LinearLayout) rootView.findViewById(R.id.clean);
		about_us= (LinearLayout) rootView.findViewById(R.id.about_us);
		kefutongzhi= (LinearLayout) rootView.findViewById(R.id.kefutongzhi);
		cache_size=(TextView) rootView.findViewById(R.id.cache_size);
		title= (TextView) rootView.findViewById(R.id.title);
		feed_back=(LinearLayout) rootView.findViewById(R.id.feed_back) ;
		final Button btnExit= (Button) rootView.findViewById(R.id.btn_exit);
		// Fills the size label before any click can reach the clean row, which compares against
		// this text.
		setCache_size(cache_size);


		update_pwd.setOnClickListener(this);
		ll_wodeziliao.setOnClickListener(this);
		clean.setOnClickListener(this);
		kefutongzhi.setOnClickListener(this);
		about_us.setOnClickListener(this);
		btnExit.setOnClickListener(this);
		feed_back.setOnClickListener(this);

		// The empty default means no nickname is stored; in that case the title keeps whatever
		// text the layout gives it, and the profile row compares against that text.
		String name = SharePreferenceUtil.getStringValue(getActivity(), "user_nickname", "");
		if(!name.equals("")){
			title.setText(name);
			btnExit.setVisibility(View.VISIBLE);
			isLogin=true;
		}



		return rootView;
	}

	/**
	 * Shows the size of the app's internal cache directory, but only when external storage is
	 * mounted; otherwise the label keeps its layout text. A failure while computing the size is
	 * printed and leaves the label unchanged.
	 */
	private void setCache_size(TextView tv) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				String cacheSize=DataCleanManager.getCacheSize(getActivity().getCacheDir());
				tv.setText(cacheSize);
			} catch (Exception e) {
				e.printStackTrace();
			}}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.ll_wodeziliao:
				// Login state here is judged by the title text rather than isLogin: the exact
				// prompt text sends the user to login and also finishes the host activity.
				if(title.getText().equals("请登录")){
					ActivityUtil.startActivity(getActivity(),LoginActivity.class);

					getActivity().finish();
				}else{
					ActivityUtil.startActivity(getActivity(),Tab_user.class);
				}
				break;
			case R.id.update_pwd:
                if (isLogin) {
					ActivityUtil.startActivity(getActivity(), UpdatePwdActivity.class);
				} else {
					Toast.makeText(getActivity(), "您还未登录，请先登录！", Toast.LENGTH_SHORT).show();
					ActivityUtil.startActivity(getActivity(), LoginActivity.class);
				}
				break;
			case R.id.clean:
				// Exact match against the size formatter's zero output; any other text, including
				// the layout's default, opens the clean dialog.
				if(cache_size.getText().toString().equals("0.0Byte")){
					Toast.makeText(getActivity(),"本次缓存已清理，请下次再清理",Toast.LENGTH_SHORT).show();
				}else{
					cleanCache();//清除缓存
				}
				break;
			case R.id.kefutongzhi:
				kefutongzhi();//拨打客服电话
				break;
			case R.id.about_us:
				ActivityUtil.startActivity(getActivity(),AboutUsActivity.class);
				break;
			case R.id.feed_back:
				ActivityUtil.startActivity(getActivity(),FeedBackActivity.class);
				break;
			case R.id.btn_exit:
				// Both keys are overwritten so that the next onCreateView and any token-based
				// request see a logged-out state; finishing the host keeps back navigation from
				// returning to it.
				SharePreferenceUtil.putStringValue(getActivity(), "token",null );
				SharePreferenceUtil.putStringValue(getActivity(), "user_nickname","" );
				ActivityUtil.startActivity(getActivity(),LoginActivity.class);
				getActivity().finish();
				break;
			default:
				break;
		}
	}


	private void kefutongzhi() {
		// The builder only supplies an empty dialog; show() must run before setContentView on its
		// window, and the button lookups then search that replaced content.
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.call_kefu);
		View btn_call_cancle;
		View btn_call_ok;
		btn_call_cancle = dialog.getWindow().findViewById(R.id.call_cancle);
		btn_call_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View aa) {
				dialog.dismiss();
			}
		});

		btn_call_ok = dialog.getWindow().findViewById(R.id.call_ok);
		btn_call_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call itself.
				Intent intentNumber = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-123-4567"));
				intentNumber.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentNumber);
				dialog.dismiss();
			}
		});
	}


	/**
	 * Same dialog pattern as kefutongzhi: confirming clears both the internal and external caches,
	 * then re-measures the internal cache directory so the label shows the new size.
	 */
	private void cleanCache() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.clear_catch);
		View btn_catch_cancle;
		View btn_catch_ok;
		btn_catch_cancle = dialog.getWindow().findViewById(R.id.catch_cancle);
		btn_catch_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View aa) {
				dialog.dismiss();
			}
		});

		btn_catch_ok = dialog.getWindow().findViewById(R.id.catch_ok);
		btn_catch_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCleanManager.cleanInternalCache(getActivity());
				DataCleanManager.cleanExternalCache(getActivity());
				try {
					// Re-measured here without the mounted-storage check that setCache_size
					// applies.
					String cacheSize=DataCleanManager.getCacheSize(getActivity().getCacheDir());
					cache_size.setText(cacheSize);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

	}
}
