/*
 * Builds a three-page service screen whose tab labels and category codes come from the server.
 * onCreate binds the views, sizes the underline to a third of the screen width, gets the inflater
 * and installs the listeners, and only then calls getInfo. getInfo's callback inflates one
 * RadioButton per category, using the list index as its id. It stores the first three category
 * codes for TabFragmentPagerAdapter, which is attached only after those codes are set. Tabs and
 * pages drive each other: checking a tab moves the underline, the pager and the scroll strip, and
 * selecting a page clicks the matching tab.
 */
package cn.obvalio.xiaocao.person_info;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.obvalio.app_15053441001.BaseActivity;
import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.bean.Category;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.L;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.widget.service_tab.SyncHorizontalScrollView;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.person_info.fragment.BeautifulFragment;
import cn.obvalio.xiaocao.person_info.fragment.FunFragment;
import cn.obvalio.xiaocao.person_info.fragment.RepairFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ServiceProjectActivity extends BaseActivity {

	/**
	 * Its length fixes the pager's page count at three, whatever number of categories the server
	 * returns; initNavigationHSV also uses these strings as tab labels.
	 */
	public static String[] tabTitle = { "美容洗车", "维修保养", "功能升级" };
	// tab下方的条的长度
	private int indicatorWidth;

	private LayoutInflater mInflater;

	// 顶部导航区域整体内容
	private RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv; // 顶部导航条
	private RadioGroup rg_nav_content; // 放置标题
	private ImageView iv_nav_indicator; // 动画图片
	private ViewPager mViewPager;// 内容载体
	private TabFragmentPagerAdapter mAdapter;
	/**
	 * Left edge, in pixels, where the underline now sits; each tab change animates from here to
	 * the new tab's left edge and then stores that value.
	 */
	private int currentIndicatorLeft = 0;

	private ArrayList<Category> categories = new ArrayList<>();

	/**
	 * Category codes for pages 0, 1 and 2, passed to the three fragments; they stay null until a
	 * category list has been read.
	 */
	private String title_meirong, title_weixiu, title_gongneng, temp_cate_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_project);
		show_back_btn();
		set_title("服务项目");
		// Order matters here: getInfo's callback uses mInflater and indicatorWidth from initView
		// and the views bound by findViewById, and setListener needs those views bound as well.
		findViewById();
		initView();
		setListener();
		getInfo();

	}

	private void getInfo() {
		RequestParams param = new RequestParams(MyUrl.app_api
				+ "getCategoryService");
		String phone = SharePreferenceUtil.getStringValue(
				ServiceProjectActivity.this, "phone", "");
		String token = SharePreferenceUtil.getStringValue(
				ServiceProjectActivity.this, "token", "");
		param.addBodyParameter("phone", phone);
		param.addBodyParameter("token", token);
		param.addBodyParameter("requestType", "1");
		// Signed as the MD5 of phone + token + key; requestType is sent but is not part of the
		// sign.
		param.addBodyParameter("sign", md5.getMD5ofStr(phone + token + ConstKey.GetSPKeyValue(x.app(), "key")));
		x.http().post(param, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject data_json_object = new JSONObject(result);
					String code = data_json_object.getString("status");
					String msg = data_json_object.getString("message");
					// status is compared as the string "1"; any other value skips the list but
					// still shows the toast below.
					if (code.equals("1")) {
						JSONArray json_arr = new JSONArray(
								data_json_object.getString("dataValue"));
						for (int i = 0; i < json_arr.length(); i++) {
							JSONObject jsonObj = (JSONObject) json_arr.get(i);
							// The value is discarded, but a missing "id" throws JSONException
							// here, which ends the whole parse.
							jsonObj.getInt("id");
							String name = jsonObj.getString("catName");
							String cate_code = jsonObj.getString("catCode");
							RadioButton rb = (RadioButton) mInflater.inflate(
									R.layout.nav_radiogroup_item, null);
							// Ids equal the list index, and onCheckedChanged relies on this by
							// using checkedId both as a RadioGroup child index and as the pager
							// item.
							rb.setId(i);
							rb.setBackgroundColor(Color.WHITE);
							rb.setText(name);
							rb.setLayoutParams(new LayoutParams(indicatorWidth,
									LayoutParams.MATCH_PARENT));
							if (i == 0) {
								// 第1个默认选中
								rb.setChecked(true);
							}
							rg_nav_content.addView(rb);
							// Only the first three categories get a code; a fourth still gets a
							// button but no page, and with fewer than three categories some codes
							// stay null.
							if (i == 0) {
								title_meirong = cate_code;
							}
							if (i == 1) {
								title_weixiu = cate_code;
							}
							if (i == 2) {
								title_gongneng = cate_code;
							}
						}

						// The adapter is created only after the codes are set, because getItem
						// reads these fields when it builds each fragment.
						init_viewpage();

						mAdapter.notifyDataSetChanged();

					}
					// Shown for every parsed response, success included.
					Toast.makeText(ServiceProjectActivity.this, msg,
							Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network errors are ignored: the tabs stay empty and mAdapter stays null.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

	private void setListener() {

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageSelected(int position) {
				// Skips a page that has no tab, for example page 2 when the server returned two
				// categories; otherwise performClick checks the tab, which runs onCheckedChanged
				// below.
				if (rg_nav_content == null
						|| rg_nav_content.getChildCount() <= position) {
					return;
				}
				((RadioButton) rg_nav_content.getChildAt(position))
						.performClick();// 执行被选择按钮的点击事件
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});

		rg_nav_content.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// getChildAt returns null for an index out of range, such as the -1 a cleared
				// RadioGroup reports, so nothing moves in that case.
				if (rg_nav_content.getChildAt(checkedId) != null) {

					// On a 1080-pixel-wide screen each tab is 360 px wide, so going from tab 0 to
					// tab 2 slides the underline from 0 to 720 over 100 ms.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft,
							((RadioButton) rg_nav_content.getChildAt(checkedId))
									.getLeft(), 0f, 0f);

					animation.setInterpolator(new LinearInterpolator());
					// 动画持续时间，单位毫秒
					animation.setDuration(100);
					animation.setFillAfter(true);// True:图片停在动画结束位置
					// 开始动画
					iv_nav_indicator.startAnimation(animation);

					// When the change came from a swipe, the pager is already on this item.
					mViewPager.setCurrentItem(checkedId);
					currentIndicatorLeft = ((RadioButton) rg_nav_content
							.getChildAt(checkedId)).getLeft();
					// From the third tab on, scrolls to that tab's left minus the third tab's
					// left; with three equal tabs of width w, choosing index 2 scrolls to 2w - 2w
					// = 0. The first two tabs scroll to 0, so one or two tabs need no third.
					mHsv.smoothScrollTo(
							checkedId > 1 ? ((RadioButton) rg_nav_content
									.getChildAt(checkedId)).getLeft()
									- ((RadioButton) rg_nav_content
											.getChildAt(2)).getLeft() : 0, 0);

				}
			}
		});
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Three equal slots: a 1080 px screen gives 360 px for each tab and for the underline.
		indicatorWidth = dm.widthPixels / 3;

		LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽

		iv_nav_indicator.setLayoutParams(cursor_Params);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Each page is built with the category code stored for its index; a position above 2 would
		 * return null, but getCount never exceeds tabTitle.length.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;
			switch (position) {
			case 0:
				ft = BeautifulFragment.newInstance(title_meirong);
				break;
			case 1:
				ft = RepairFragment.newInstance(title_weixiu);
				break;
			case 2:
				ft = FunFragment.newInstance(title_gongneng);
				break;
			}
			return ft;
		}

		@Override
		public int getCount() {
			return tabTitle.length;
		}

	}

	/**
	 * Makes a new adapter on the support fragment manager each time it runs; getInfo and init_nav
	 * call it only after the codes are set.
	 */
	public void init_viewpage() {
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
	}

	/**
	 * Rebuilds the tabs from a Category list the same way getInfo does from JSON, then attaches
	 * the pager; cate needs at least three entries, or get(2) throws IndexOutOfBoundsException
	 * after the buttons have been added.
	 */
	private void init_nav(ArrayList<Category> cate) {
		// 清除所有的标题
		rg_nav_content.removeAllViews();
		for (int i = 0; i < cate.size(); i++) {
			try {
				// If getCatName throws, the error is logged and temp_cate_name keeps the previous
				// entry's name, so that button repeats the prior label, or shows no text if it is
				// the first.
				temp_cate_name = cate.get(i).getCatName();
			} catch (Exception e) {
				L.e(e);
			}
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			rb.setId(i);
			rb.setBackgroundColor(Color.WHITE);
			rb.setText(temp_cate_name);
			rb.setLayoutParams(new LayoutParams(indicatorWidth,
					LayoutParams.MATCH_PARENT));
			if (i == 0) {
				// 第1个默认选中
				rb.setChecked(true);
			}
			rg_nav_content.addView(rb);
		}
		title_meirong = cate.get(0).getCatCode();
		title_weixiu = cate.get(1).getCatCode();
		title_gongneng = cate.get(2).getCatCode();
		
		init_viewpage();
	}

	/**
	 * Builds the three tabs from the fixed tabTitle labels with the same index ids and width,
	 * without touching the pager or the category codes.
	 */
	private void initNavigationHSV() {
		// 清除所有的标题
		rg_nav_content.removeAllViews();
		for (int i = 0; i < tabTitle.length; i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			rb.setId(i);
			rb.setBackgroundColor(Color.WHITE);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new LayoutParams(indicatorWidth,
					LayoutParams.MATCH_PARENT));
			if (i == 0) {
				// 第1个默认选中
				rb.setChecked(true);
			}
			rg_nav_content.addView(rb);
		}
	}

	private void findViewById() {
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv); // 顶部导航条
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content); // 放置标题
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator); // 动画图片
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
	}
}
