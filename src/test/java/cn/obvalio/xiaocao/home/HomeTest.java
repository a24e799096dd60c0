/*
 * Robolectric tests cover the Tab_index home screen and its side menu. They check the login check
 * at launch, the store name in the title and the menu, the order-total gauge, the tiles, the
 * withdraw popup, the menu's items with its cache and hotline dialogs, and exit. home waits until
 * the menu view has been added to left_menus, and menu returns null before then. saveStoreName
 * posts straight to the server, so a test can change the name between two visits to the screen.
 */
package cn.obvalio.xiaocao.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import cn.obvalio.app_15053441001.MyUrl;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.xiaocao.AppTest;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.account_manage.EmployeesActivity;
import cn.obvalio.xiaocao.app_my.Caigou;
import cn.obvalio.xiaocao.app_my.Help;
import cn.obvalio.xiaocao.app_my.Tab_index;
import cn.obvalio.xiaocao.app_my.Tab_user;
import cn.obvalio.xiaocao.my_account.MyAccountActivity;
import cn.obvalio.xiaocao.person_info.FeedBackActivity;
import cn.obvalio.xiaocao.person_info.LoginActivity;
import cn.obvalio.xiaocao.person_info.MyTuiGuangActivity;
import cn.obvalio.xiaocao.person_info.slidingmenu.AboutUsActivity;
import cn.obvalio.xiaocao.person_info.slidingmenu.UpdatePwdActivity;
import cn.obvalio.xiaocao.service_order.ServiceOrderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen and its side menu. */
public class HomeTest extends AppTest {

	/** The home screen once its store info has loaded (the side menu is then built). */
	private Tab_index home() {
		Tab_index home = start(Tab_index.class);
		waitFor(() -> menu(home) != null);
		return home;
	}

	private static View menu(Activity home) {
		ViewGroup box = home.findViewById(R.id.left_menus);
		// The menu is the first child of left_menus, and the container stays empty until the store
		// info has loaded.
		return box.getChildCount() == 0 ? null : box.getChildAt(0);
	}

	private static String drawnTexts(View view) {
		// The bitmap is sized to the view, so the view must already be laid out: a zero width or
		// height makes createBitmap throw an IllegalArgumentException.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		StringBuilder out = new StringBuilder();
		// The ShadowCanvas keeps each drawText call, which is how text drawn by a custom view such
		// as the gauge can be read. Each drawn string is followed by a newline.
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) out.append(drawn.getDrawnTextEvent(i).text).append('\n');
		return out.toString();
	}

	private void assertStarts(Activity from, Class<?> screen) {
		assertEquals(screen.getName(), nextStarted(from).getComponent().getClassName());
	}

	/** Sets the store name on the server as the profile screen does. */
	private void saveStoreName(String name) throws Exception {
		// setDoOutput makes the request a POST.
		HttpURLConnection c = (HttpURLConnection) new URL(MyUrl.app_api + "saveBaseStoreInfo").openConnection();
		c.setDoOutput(true);
		// The token comes from the app's shared preferences (empty if absent), and the name is
		// URL-encoded as UTF-8 so Chinese names arrive intact.
		c.getOutputStream().write(("phone=" + PHONE + "&token=" + SharePreferenceUtil.getStringValue(app, "token", "")
				+ "&storeName=" + URLEncoder.encode(name, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		// Reading the response code sends the request and requires HTTP 200.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void launchWithoutValidLoginOpensLogin() {
		// Without a login the home screen goes straight to the login screen.
		assertStarts(start(Tab_index.class), LoginActivity.class);
		waitForToast("你的帐号已在另一设备登录,请重新登录");

		// A token ended by a login elsewhere also leads back to the login screen, with nothing loaded.
		loggedIn();
		// A second login ends the token that loggedIn stored.
		server.login(PHONE, PASSWORD);
		ShadowToast.reset();
		Tab_index home = start(Tab_index.class);
		assertStarts(home, LoginActivity.class);
		waitForToast("你的帐号已在另一设备登录,请重新登录");
		// Nothing loaded: no menu and an empty title.
		assertNull(menu(home));
		assertEquals("", text(home, R.id.shop_title));
	}

	@Test
	public void homeShowsStoreNameAndMenuAndFollowsRenames() throws Exception {
		loggedIn();
		// A controller lets the test pause and resume the screen later.
		ActivityController<Tab_index> c = Robolectric.buildActivity(Tab_index.class).setup();
		Tab_index home = c.get();
		String name = server.store().get("storeName").getAsString();
		waitFor(() -> menu(home) != null);
		assertEquals(name, text(home, R.id.shop_title));
		assertEquals(name, ((TextView) menu(home).findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, menu(home).findViewById(R.id.btn_exit).getVisibility());
		// The gauge counts up to the store's order total (1 s delay, 5 s animation).
		BigDecimal total = BigDecimal.ZERO;
		// The expected total sums every order's orderAmount as a BigDecimal, so no rounding builds
		// up while adding.
		for (JsonObject o : server.orders()) total = total.add(new BigDecimal(o.get("orderAmount").getAsString()));
		// Seven seconds cover the 1 s delay and the 5 s animation with room to spare.
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		String gauge = drawnTexts(home.findViewById(R.id.panel));
		// The total is formatted to two decimals, so a total of 778.5 must be drawn as "778.50",
		// directly followed by the label on the next drawn line.
		assertTrue(gauge, gauge.contains(String.format(Locale.CHINA, "%.02f", total.floatValue()) + "\n订单总金额"));

		// Back from another screen, the home screen and the menu show the name saved meanwhile.
		saveStoreName("新名字洗车店");
		// Pause then resume stands for returning from another screen, and the resume must reload
		// the name.
		c.pause().resume();
		waitFor(() -> "新名字洗车店".equals(((TextView) menu(home).findViewById(R.id.title)).getText().toString()));
		assertEquals("新名字洗车店", text(home, R.id.shop_title));
	}

	@Test
	public void emptyStoreNameAsksForTheProfile() throws Exception {
		loggedIn();
		// An empty name makes the home screen show the placeholder title and the profile popup.
		saveStoreName("");
		Tab_index home = home();
		assertEquals("商户名称", text(home, R.id.shop_title));
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.open_shop_ziliao).performClick();
		// The button closes the popup and opens Tab_user.
		assertFalse(pop.isShowing());
		assertStarts(home, Tab_user.class);
	}

	@Test
	public void tilesOpenTheirScreens() {
		loggedIn();
		Tab_index home = home();
		// The tiles and screens arrays are paired by index.
		int[] tiles = {R.id.main_layout_wodezhanghu, R.id.main_layout_fuwudingdan, R.id.main_layout_wodeshangpin,
				R.id.main_layout_zhanghaoguanli, R.id.main_layout_caigou, R.id.main_layout_wodetuiguangma};
		Class<?>[] screens = {MyAccountActivity.class, ServiceOrderActivity.class,
				cn.obvalio.xiaocao.my_goods.MyGoodsActivity.class, EmployeesActivity.class, Caigou.class,
				MyTuiGuangActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertStarts(home, screens[i]);
		}
		// These tiles only show the coming-soon toast and start nothing.
		for (int tile : new int[]{R.id.main_layout_yingxiaohuodong, R.id.main_layout_wodeyeji, R.id.main_layout_yonghupingjia}) {
			// Cleared per tile, so each tap must produce its own toast.
			ShadowToast.reset();
			home.findViewById(tile).performClick();
			waitForToast("敬请期待");
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		// "帮助" at the top right.
		ViewGroup right = home.findViewById(R.id.ll_right_bg);
		// The help text is the last child of the top-right bar.
		TextView help = (TextView) right.getChildAt(right.getChildCount() - 1);
		assertEquals("帮助", help.getText().toString());
		help.performClick();
		assertStarts(home, Help.class);
		assertEquals("帮助", text(start(Help.class), R.id.tv_title));
		assertTrue(texts(start(Caigou.class).getWindow().getDecorView()).contains("采购"));

		// The first back press only warns and does not finish the screen.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForToast("再按一次退出程序");
		assertFalse(home.isFinishing());
	}

	@Test
	public void withdrawButtonShowsTipPopup() {
		loggedIn();
		Tab_index home = home();
		View button = home.findViewById(R.id.main_btn);
		// Round 0 cancels the popup and round 1 confirms it, each after a fresh tap.
		for (int round = 0; round < 2; round++) {
			int[] at = new int[2];
			button.getLocationInWindow(at);
			// The centre of the button in window coordinates. The touch goes through the decor
			// view, so it passes through the real view hierarchy rather than performClick.
			float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
			long now = SystemClock.uptimeMillis();
			home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
			waitForToast("暂不可提现！");
			PopupWindow pop = shadowOf(app).getLatestPopupWindow();
			assertTrue(pop.isShowing());
			if (round == 0) {
				pop.getContentView().findViewById(R.id.btn_quxiao).performClick();
				assertFalse(pop.isShowing());
				// After cancelling, the window's alpha is back to 1 and nothing was started.
				assertEquals(1f, home.getWindow().getAttributes().alpha, 0f);
				assertNull(shadowOf(home).getNextStartedActivity());
				// Cleared so round 1 must show the toast again.
				ShadowToast.reset();
			} else {
				pop.getContentView().findViewById(R.id.btn_ok).performClick();
				Intent call = nextStarted(home);
				assertEquals(Intent.ACTION_CALL, call.getAction());
				// Confirming places an ACTION_CALL to a tel: Uri, where the menu's hotline below
				// uses ACTION_DIAL.
				assertEquals("tel:4001234567", call.getDataString());
			}
		}
	}

	@Test
	public void sideMenuItems() throws Exception {
		loggedIn();
		// A mounted external storage state lets the menu work out the cache size.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pictures.tmp"))) {
			// 2048 bytes show as "2.0KB", that is 2048 / 1024 = 2.0.
			out.write(new byte[2048]);
		}
		Tab_index home = home();
		View menu = menu(home);
		// The menu stays hidden until the sliding button opens it.
		assertFalse(menu.isShown());
		home.findViewById(R.id.iv_btn_sliding).performClick();
		assertTrue(menu.isShown());

		menu.findViewById(R.id.ll_wodeziliao).performClick();
		assertStarts(home, Tab_user.class);
		menu.findViewById(R.id.update_pwd).performClick();
		assertStarts(home, UpdatePwdActivity.class);
		menu.findViewById(R.id.about_us).performClick();
		assertStarts(home, AboutUsActivity.class);
		assertEquals("关于我们", text(start(AboutUsActivity.class), R.id.tv_title));
		menu.findViewById(R.id.feed_back).performClick();
		assertStarts(home, FeedBackActivity.class);

		// Clear cache: the size shows, the dialog clears it to "0.0Byte", a second tap only says so.
		TextView size = menu.findViewById(R.id.cache_size);
		assertEquals("2.0KB", size.getText().toString());
		menu.findViewById(R.id.clean).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.catch_cancle).performClick();
		// Cancelling the dialog leaves the size as it was.
		assertEquals("2.0KB", size.getText().toString());
		menu.findViewById(R.id.clean).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.catch_ok).performClick();
		assertEquals("0.0Byte", size.getText().toString());
		// Confirming empties the cache folder and shows "0.0Byte".
		assertEquals(0, app.getCacheDir().listFiles().length);
		menu.findViewById(R.id.clean).performClick();
		// A third tap after clearing only shows a toast.
		waitForToast("本次缓存已清理，请下次再清理");

		// Hotline: dials the number.
		menu.findViewById(R.id.kefutongzhi).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.call_ok).performClick();
		Intent dial = nextStarted(home);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-123-4567", dial.getDataString());
		// The hotline dialog closes after dialing.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void exitClearsTheLogin() {
		loggedIn();
		Tab_index home = home();
		home.findViewById(R.id.iv_btn_sliding).performClick();
		menu(home).findViewById(R.id.btn_exit).performClick();
		assertStarts(home, LoginActivity.class);
		assertTrue(home.isFinishing());
		// The token is cleared to "".
		assertEquals("", SharePreferenceUtil.getStringValue(app, "token", ""));
		// The default "x" would come back if the key were removed, so getting "" proves an empty
		// nickname was stored.
		assertEquals("", SharePreferenceUtil.getStringValue(app, "user_nickname", "x"));
		// The next launch goes to the login screen again.
		assertStarts(start(Tab_index.class), LoginActivity.class);
	}
}
