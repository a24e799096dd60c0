/*
 * Home activity that hosts a left sliding menu and a dial panel showing the store's order total.
 * onCreate inflates the layout, finds views, attaches a touch listener to the main layout and
 * configures the menu; each onResume then posts a signed request for the store's base info. A
 * successful reply stores the name, store code and vendor id in preferences, updates the title and
 * the panel, and replaces the menu fragment so it reads the fresh nickname; any other status sends
 * the user to login. Popups dim the window to 0.7 alpha and restore it on dismiss, and two back
 * presses within two seconds exit the process.
 */
package cn.obvalio.xiaocao.app_my;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.util.ActivityUtil;
import cn.obvalio.util.ConstKey;
import cn.obvalio.util.MD5;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.util.T;
import cn.obvalio.widget.circle.SesameCreditPanel;
import cn.obvalio.widget.circle.SesameModel;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.account_manage.EmployeesActivity;
import cn.obvalio.xiaocao.my_account.MyAccountActivity;
import cn.obvalio.xiaocao.my_goods.MyGoodsActivity;
import cn.obvalio.xiaocao.person_info.LoginActivity;
import cn.obvalio.xiaocao.person_info.MyTuiGuangActivity;
import cn.obvalio.xiaocao.service_order.ServiceOrderActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//首页
public class Tab_index extends SlidingFragmentActivity implements View.OnTouchListener,View.OnClickListener {
	FragmentTransaction fragmentTransaction;
	private TextView shop_title;
	String user_nickname = "";
	/**
	 * Measured once in initView; onTouch treats its window rectangle as the hit area that opens
	 * the tip popup.
	 */
	private Button mButton;
	// 按钮的宽与高
	private int mWidth, mHeight;
	private LinearLayout mLayout,ll_wodeziliao;
	private SlidingMenu mSlidingMenu;
	private MD5 md5;
	private Intent i;
	private ImageView iv;

	/**
	 * pWindow is the store-info prompt opened from get_info and closed by open_shop_ziliao;
	 * pWindow2 is the tip popup opened from onTouch.
	 */
	private PopupWindow pWindow,pWindow2;

	private RelativeLayout relativeLayout;

	protected String data_json;
	private String  temp_store_code,vendor_id,total;
	/**
	 * Order total parsed from the server's total string and shown on the panel against a 0 to
	 * 20000 range.
	 */
	private Float money = 0f;
	private SesameModel model;
	private SesameCreditPanel panel;
	private ArgbEvaluator evaluator;
	private AlertDialog myDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: initView must find mLayout before setListener attaches to it, and the
		// panel must be found here before get_info, called from onResume, fills it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_index);
		md5 = new MD5();
		init();
		initView();
		setListener();

		evaluator = new ArgbEvaluator();

		panel = (SesameCreditPanel) findViewById(R.id.panel);

		// 为左边侧栏添加布局
		initSlidingMenu();

		init_top_right_btn();
	}
	/**
	 * Adds a text view with the help label to the top-right container; tapping it opens Help. Each
	 * call adds one more view.
	 */
	public void init_top_right_btn() {
		//给顶部右侧按钮赋值文本
		LinearLayout ll_right_bg = (LinearLayout) findViewById(R.id.ll_right_bg);
		TextView tv_top_right_btn = new TextView(this);
		tv_top_right_btn.setText("帮助");
		tv_top_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i =new Intent(Tab_index.this,Help.class);
				startActivity(i);
			}
		});
		ll_right_bg.addView(tv_top_right_btn);
	}

	/**
	 * Builds a new full-width popup on each call, with a cancel button and a call button; the call
	 * button uses ACTION_CALL, which places the call directly instead of opening the dialer.
	 */
	public void pop_windows_tip(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_index_pop_dialog2,
				null);
		pWindow2 = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 需要设置一下此参数，点击外边可消失
		pWindow2.setBackgroundDrawable(new BitmapDrawable());
		TextView btn_quxiao= (TextView) view.findViewById(R.id.btn_quxiao);
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindow2.dismiss();
			}
		});
		TextView btn_tel = (TextView) view.findViewById(R.id.btn_ok);
		btn_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:4001234567");
				intent.setData(data);
				startActivity(intent);
			}
		});
		pWindow2.setFocusable(false);
		pWindow2.setBackgroundDrawable(new BitmapDrawable());
		// The dismiss listener restores full opacity and pairs with the 0.7 dimming applied just
		// before showAtLocation; keep the two together, or the window stays dimmed.
		pWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		backgroundAlpha(0.7f);
		pWindow2.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	public void pop_windows(View v) {
		// Dismisses any earlier prompt first, because get_info can call this on every resume and
		// only one reference is kept.
		if (pWindow != null) pWindow.dismiss();
		View view = LayoutInflater.from(this).inflate(R.layout.tab_index_pop_dialog,
				null);

		pWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 需要设置一下此参数，点击外边可消失
		pWindow.setBackgroundDrawable(new BitmapDrawable());

		pWindow.setFocusable(false);
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		backgroundAlpha(0.7f);
		pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		// Changes the alpha of the whole activity window, so 0.7 dims everything behind the popup
		// and 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}



	/**
	 * 表盘数据
	 */
	public SesameModel getBiaoPanData(Float money) {
		// Creates a fresh model on each call and keeps it in the field; min 0 and max 20000 set
		// the span, so a total of 5000 sits at one quarter of it.
		model = new SesameModel();

		model.setUserTotal(money);
		model.setAssess("订单总金额");
		model.setTotalMin(0f);
		model.setTotalMax(20000f);
		return model;
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("小草养车");
		iv = (ImageView) findViewById(R.id.iv_btn_sliding);
		shop_title = (TextView) findViewById(R.id.shop_title);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(this);
	}

	private void initSlidingMenu() {
		setBehindContentView(R.layout.frame_left_menu);
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setSecondaryShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth(5);
		mSlidingMenu.setBehindOffset(100);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0.25f);
		mSlidingMenu.setFadeDegree(0.25f);
		mSlidingMenu.setBackgroundResource(R.drawable.beijing);
		mSlidingMenu
				.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
					@Override
					public void transformCanvas(Canvas canvas, float percentOpen) {
						// The behind view scales from 0.75 when closed to 1.0 when fully open; at
						// percentOpen 0.5 the scale is 0.875, pivoting left of the canvas at
						// mid-height.
						float scale = (float) (percentOpen * 0.25 + 0.75);
						canvas.scale(scale, scale, -canvas.getWidth() / 2,
								canvas.getHeight() / 2);
					}
				});
		mSlidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Content shrinks as the menu opens: fully open, it is 0.95 of its width and 0.75
				// of its height, pivoting on the left edge at mid-height.
				float scale = (float) (1 - percentOpen * 0.05);
				float scale2 = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale2, 0, canvas.getHeight() / 2);
			}
		});
	}

	/**
	 * Creates a new fragment and replaces the container's content each time get_info succeeds, so
	 * the menu is rebuilt and reads the nickname just saved to preferences.
	 */
	private void initSlidingMenuFragment() {
		SlidingMenuFragment slidingMenuFragment = new SlidingMenuFragment();
		Bundle bundle = new Bundle();
		bundle.putString("nick_name", user_nickname);
		slidingMenuFragment.setArguments(bundle);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.left_menus, slidingMenuFragment);
		fragmentTransaction.commit();
	}


	private void setListener() {
		mLayout.setOnTouchListener(this);
	}

	private void initView() {
		// The views are measured with UNSPECIFIED specs before layout, so mWidth and mHeight are
		// the button's unconstrained size, not its final laid-out size.
		mButton = (Button) findViewById(R.id.main_btn);
		// 按钮的宽与高
		mWidth = getWidth(mButton);
		mHeight = getHeight(mButton);
		// 主布局
		mLayout = (LinearLayout) findViewById(R.id.main_layout01);
		ll_wodeziliao = (LinearLayout) findViewById(R.id.ll_wodeziliao);
	}

	// 获取控件的宽
	public static int getWidth(View view) {
		// Forces a measure pass with no constraints and returns the resulting width; calling it
		// re-measures the view.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return (view.getMeasuredWidth());
	}

	// 获取控件的高
	public static int getHeight(View view) {
		// Same unconstrained measure as getWidth, returning the height instead.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return (view.getMeasuredHeight());
	}

	/**
	 * Compares the raw coordinates of a press on the main layout with the button's window position
	 * plus its measured size; the strict comparisons exclude the edges. Returning false lets the
	 * touch go on to other handlers.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 返回手指触摸的坐标值，判断其是否落在按钮的区域里
		float x = event.getRawX();
		float y = event.getRawY();

		int action = event.getAction();
		switch (action) {

			case MotionEvent.ACTION_DOWN: {
				// 按钮在窗口的坐标位置
				int location[] = new int[2];
				// 获取在整个窗口内的按钮的绝对坐标
				mButton.getLocationInWindow(location);
				int absX = location[0];
				int absY = location[1];

				// Example: for a button at (100, 400) sized 200x80, a press at (150, 420) is a
				// hit, but a press at (100, 420) is not.
				if (x > absX && x < (absX + mWidth) && y > absY
						&& y < (absY + mHeight)) {
					relativeLayout=(RelativeLayout) findViewById(R.id.index_bg);
					pop_windows_tip(relativeLayout);

					Toast.makeText(this,"暂不可提现！",Toast.LENGTH_SHORT).show();
				}
			}
			default:
				break;
		}
		return false;
	}

	/**
	 * Routes the home grid items by view id; several items only show a coming-soon toast, and the
	 * account-management item shows that toast and still opens EmployeesActivity.
	 */
	public void MyClick(View view) {
		switch (view.getId()) {
			case R.id.main_layout_wodezhanghu:
				// 我的账户
				ActivityUtil.startActivity(this, MyAccountActivity.class);
				break;
			case R.id.main_layout_fuwudingdan:
				// 服务订单
				ActivityUtil.startActivity(this, ServiceOrderActivity.class);
				break;
			case R.id.main_layout_wodeshangpin:
				// 我的商品
				ActivityUtil.startActivity(this, MyGoodsActivity.class);
				break;
			case R.id.main_layout_yingxiaohuodong:
				// 营销活动
				Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_LONG)
						.show();
				break;
			case R.id.main_layout_wodeyeji:
				// 我的业绩
				Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_LONG)
						.show();
				break;
			case R.id.main_layout_yonghupingjia:
				// 用户评价
				Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_LONG)
						.show();
				break;
			case R.id.main_layout_zhanghaoguanli:
				// 账号管理
				Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_LONG).show();
				ActivityUtil.startActivity(this, EmployeesActivity.class);
				break;
			case R.id.main_layout_caigou:
				//采购
				i = new Intent(this, Caigou.class);
				startActivity(i);
				break;
			case R.id.main_layout_wodetuiguangma:
				// 会员推广码
				i = new Intent(this, MyTuiGuangActivity.class);
				startActivity(i);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Store info is refetched on every resume, so returning from another screen updates the
		// name and total and rebuilds the menu.
		get_info();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case RESULT_OK:
				Bundle b=data.getExtras(); //data为回传的Intent
				String str=b.getString("order_sn");//str即为回传的值
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.iv_btn_sliding:
				// Toggles the left menu open or closed with animation.
				mSlidingMenu.toggle(true);
				break;
			default:
				break;
		}
	}
	/**
	 * Time of the last back press that showed the exit prompt; it starts at zero, so the first
	 * press always prompts.
	 */
	private long exitTime=0;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
			// Example: presses at t and t+1500 ms exit the app, while a second press at t+2500 ms
			// only shows the prompt again and resets the timer.
			if ((System.currentTimeMillis()-exitTime)>2000) {

				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	 /*
     *
     * 获取基本信息
     */
	public void get_info() {
		String token = SharePreferenceUtil.getStringValue(this, "token",  "");
		String phone = SharePreferenceUtil.getStringValue(this, "phone",  "");

		RequestParams param = new RequestParams(MyUrl.app_api + "getBaseStoreInfo");
		param.addBodyParameter("phone", phone);
		param.addBodyParameter("token", token);
		// The signature is the MD5 of phone, token and the stored key joined in that exact order;
		// missing preferences contribute empty strings.
		param.addBodyParameter("sign", md5.getMD5ofStr(phone+token+ ConstKey.GetSPKeyValue(x.app(), "key")));
		x.http().post(param, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject data_json_object = new JSONObject(result);
					// getString throws JSONException if status or message is missing; that lands
					// in the catch and leaves the screen unchanged.
					String code = data_json_object.getString("status");
					String info = data_json_object.getString("message");


					if (code.equals("1")) {

						String data = data_json_object.getString("dataValue");

						JSONObject json_object1 = new JSONObject(data);
						user_nickname = json_object1.getString("storeName");
						temp_store_code = json_object1.getString("storeCode");
						vendor_id = json_object1.getString("vendorId");
						total = json_object1.getString("total");
						// An empty store name opens the store-info prompt, and a placeholder name
						// is then saved and shown in its place.
						if (user_nickname.equals("")) {
							relativeLayout = (RelativeLayout) findViewById(R.id.index_bg);
							pop_windows(relativeLayout);
							user_nickname = "商户名称";
						}

						SharePreferenceUtil.putStringValue(Tab_index.this, "user_nickname", user_nickname);
						SharePreferenceUtil.putStringValue(Tab_index.this, "storeCode", temp_store_code);
						SharePreferenceUtil.putStringValue(Tab_index.this, "vendorId", vendor_id);

						shop_title.setText(user_nickname);
						// total must be a numeric string for parseFloat; for example, "1234.5"
						// puts 1234.5 on the panel.
						money=Float.parseFloat(total);
						panel.setDataModel(getBiaoPanData(money));
						initSlidingMenuFragment();
					} else {
						// Any status other than "1" is treated as the session being taken by
						// another device; this activity stays in the back stack under the login
						// screen.
						T.showLong(Tab_index.this, "你的帐号已在另一设备登录,请重新登录");
						Intent i = new Intent(Tab_index.this,LoginActivity.class);
						startActivity(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}
			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
			@Override
			public void onFinished() {

			}
		});

	}

	/**
	 * pWindow must already exist, as created by pop_windows; this closes it and then opens the
	 * store profile screen.
	 */
	public void open_shop_ziliao(View v){
		pWindow.dismiss();
		Intent i = new Intent(this, Tab_user.class);
		startActivity(i);
	}
}
