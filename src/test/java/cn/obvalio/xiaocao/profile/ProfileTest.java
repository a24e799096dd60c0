/*
 * Drives the store profile screen Tab_user and each screen it opens, checking what they show and
 * what reaches the server kept by ProfileTestBase. Most tests log in first, wait for the store's
 * data to load, change something and then read the server's store or its other records back.
 * Helpers find and tap cells in the service grids, feed picture and crop results back into the
 * avatar, and make the app's token stale to check refused saves. Waits are needed because loading
 * and saving finish later than the clicks that start them.
 */
package cn.obvalio.xiaocao.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cn.obvalio.bean.Store;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.app_my.Tab_index;
import cn.obvalio.xiaocao.app_my.Tab_user;
import cn.obvalio.xiaocao.app_my.Tab_user_Img;
import cn.obvalio.xiaocao.person_info.AddBankActivity;
import cn.obvalio.xiaocao.person_info.FeedBackActivity;
import cn.obvalio.xiaocao.person_info.NoBankCardActivity;
import cn.obvalio.xiaocao.person_info.RecieveAdressActivity;
import cn.obvalio.xiaocao.person_info.RecieveBankActivity;
import cn.obvalio.xiaocao.person_info.ServiceProjectActivity;
import cn.obvalio.xiaocao.person_info.ShopLogoActivity;
import cn.obvalio.xiaocao.person_info.StopServiceActivity;
import cn.obvalio.xiaocao.person_info.UpdateLocationActivity;
import cn.obvalio.xiaocao.person_info.UpdatePhoneActivity;
import cn.obvalio.xiaocao.person_info.adapter.ServiceProjectAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store profile and the screens it opens. */
public class ProfileTest extends ProfileTestBase {

	/** The logged-in profile, once the store's info has filled it. */
	private Tab_user profile() {
		loggedIn();
		Tab_user a = start(Tab_user.class);
		// An empty name field means the store's data has not arrived yet.
		waitFor(() -> text(a, R.id.user_name).length() > 0);
		return a;
	}

	private String store(String key) {
		return server.store().get(key).getAsString();
	}

	@Test
	public void renamedStoreShowsOnProfileAndHome() {
		Tab_user a = profile();
		assertEquals("小草汽车服务中心", text(a, R.id.user_name));
		assertEquals("山东省济南市历下区经十路88号", text(a, R.id.user_dizhi));
		assertEquals("洗车,打蜡,大保养", text(a, R.id.user_fuwu));
		// Opening and closing times are shown on two lines.
		assertEquals("08:00\n19:00", text(a, R.id.tv_yingyeshijian));
		assertEquals("营业中", text(a, R.id.tv_shezhi));
		// The save button stays hidden until a field is edited.
		assertFalse(a.findViewById(R.id.btn_shop_baocun).isShown());
		// An empty name is refused before saving.
		type(a, R.id.user_name, "");
		click(a, R.id.btn_shop_baocun);
		waitForToast("请填写店铺名称");
		type(a, R.id.user_name, "小草汽车美容店");
		click(a, R.id.btn_shop_baocun);
		waitForToast("保存成功");
		// The server holds the new name, and both a new profile screen and the home screen show
		// it.
		assertEquals("小草汽车美容店", store("storeName"));
		Tab_user again = start(Tab_user.class);
		waitFor(() -> text(again, R.id.user_name).equals("小草汽车美容店"));
		Tab_index home = start(Tab_index.class);
		waitFor(() -> text(home, R.id.shop_title).equals("小草汽车美容店"));

		// A save the server refuses says so and keeps the button.
		server.login(PHONE, PASSWORD);
		// The login just made elsewhere leaves the app's token stale, so this save is refused.
		type(a, R.id.user_name, "小草汽车养护店");
		click(a, R.id.btn_shop_baocun);
		waitForToast("登录已失效，请重新登录");
		// After the refusal the save button is still shown, so the edit can be retried.
		assertTrue(a.findViewById(R.id.btn_shop_baocun).isShown());
	}

	/** Taps the avatar and the popup's button, which closes the popup. */
	private Tab_user avatarPopup(int button) {
		Tab_user a = start(Tab_user.class);
		click(a, R.id.user_touxiang);
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
		assertFalse(popup.isShowing());
		return a;
	}

	/** Expects the crop of that picture, returns a cropped bitmap and checks that the avatar shows it. */
	private static void cropIntoAvatar(Tab_user a, Uri picture) {
		// The screen must ask for a crop of exactly the picture it was given.
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picture, crop.intent.getData());
		// The cropped bitmap is sent back under the "data" extra, and the avatar must show that
		// same object.
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ImageView avatar = (ImageView) a.findViewById(R.id.user_touxiang);
		assertSame(cropped, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
	}

	@Test
	public void galleryPictureIsCroppedIntoAvatar() {
		Tab_user a = avatarPopup(R.id.btn_pick_photo);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked URI is returned unchanged and has to reappear as the crop request's data.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		cropIntoAvatar(a, picked);
	}

	@Test
	public void cameraPictureIsCroppedIntoAvatar() throws Exception {
		Tab_user a = avatarPopup(R.id.btn_take_photo);
		// The bytes takePicture returns must be the ones written to photo.jpg in external storage,
		// which is then cropped.
		byte[] picture = takePicture(a, 0x33AA55);
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		assertArrayEquals(picture, Files.readAllBytes(photo.toPath()));
		cropIntoAvatar(a, Uri.fromFile(photo));
	}

	@Test
	public void pickedRegionAndAddressReachServer() {
		Tab_user profile = profile();
		click(profile, R.id.shanghudizhi);
		UpdateLocationActivity a = follow(profile, UpdateLocationActivity.class);
		// The region and street are shown apart, taken from the store loaded by the profile.
		assertEquals("山东省济南市历下区", text(a, R.id.my_ziliao_quyu));
		assertEquals("经十路88号", text(a, R.id.my_ziliaodizhi_quyu));
		click(a, R.id.ll_update);
		// These three picker positions give the region asserted on the next line.
		pickRegion(a, 3, 1, 2);
		assertEquals("广东省深圳市南山区", text(a, R.id.my_ziliao_quyu));
		type(a, R.id.my_ziliaodizhi_quyu, "科技园路1号");
		click(a, R.id.btn_submit);
		waitForToast("修改成功");
		assertTrue(a.isFinishing());
		// The server keeps province, city, region and street in separate fields, so they are
		// joined to compare.
		assertEquals("广东省深圳市南山区科技园路1号",
				store("provinceName") + store("cityName") + store("regionName") + store("address"));
	}

	@Test
	public void addressRefusedWithoutRegionOrStreet() {
		loggedIn();
		// An empty Store starts the screen with no region chosen.
		UpdateLocationActivity a = start(UpdateLocationActivity.class, new Intent().putExtra("store", new Store()));
		type(a, R.id.my_ziliaodizhi_quyu, "科技园路1号");
		click(a, R.id.btn_submit);
		waitForToast("请先选择地址");
		click(a, R.id.ll_update);
		// Back is consumed while the region picker is open, and the screen stays.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(a.isFinishing());
		click(a, R.id.ll_update);
		pickRegion(a, 0, 0, 0);
		type(a, R.id.my_ziliaodizhi_quyu, "");
		click(a, R.id.btn_submit);
		waitForToast("请填写详细地址");
		// The server still holds the seeded address, so neither refused submit reached it.
		assertEquals("经十路88号", store("address"));
		assertEquals("山东省", store("provinceName"));
	}

	@Test
	public void consigneeAddressReachesServer() {
		Tab_user profile = profile();
		click(profile, R.id.shouhuadizhi);
		RecieveAdressActivity a = follow(profile, RecieveAdressActivity.class);
		type(a, R.id.inputshouhuoren, "张三");
		type(a, R.id.inputlianxifangshi, "13911112222");
		click(a, R.id.rl_diqu);
		pickRegion(a, 0, 1, 0);
		assertEquals("江苏省苏州市吴中区", text(a, R.id.inputdiqu));
		type(a, R.id.inputxiangxidizhi, "人民路100号");
		click(a, R.id.update_dizhi_ok);
		waitForToast("修改成功");
		JsonObject c = server.lastConsignee();
		// All eight fields are joined with | so one assertion covers them; the store code and
		// vendor id come from the logged-in store.
		assertEquals("张三|13911112222|江苏省|苏州市|吴中区|人民路100号|XC100001|2001", String.join("|",
				c.get("cconsigneesName").getAsString(), c.get("consigneesPhone").getAsString(),
				c.get("provinceName").getAsString(), c.get("cityName").getAsString(), c.get("regionName").getAsString(),
				c.get("address").getAsString(), c.get("storeCode").getAsString(), c.get("vendorId").getAsString()));
	}

	/** The region pickers read city.db when they open; once a screen is gone none of its cursors stays open. */
	@Test
	public void regionPickersLeaveNoCursorOpen() {
		for (Class<? extends Activity> cls : Arrays.asList(UpdateLocationActivity.class, RecieveAdressActivity.class)) {
			// Counts the close-guard errors before each screen is built, set up and destroyed; any
			// cursor left unclosed would add to the count.
			int open = ShadowCloseGuard.getErrors().size();
			Robolectric.buildActivity(cls, new Intent(app, cls).putExtra("store", new Store())).setup().destroy();
			// The class name labels which screen added an error.
			assertEquals(cls.getSimpleName(), open, ShadowCloseGuard.getErrors().size());
		}
	}

	@Test
	public void mobileCheckedThenSaved() {
		Tab_user profile = profile();
		click(profile, R.id.lianxifangshi);
		UpdatePhoneActivity a = follow(profile, UpdatePhoneActivity.class);
		assertEquals(PHONE, text(a, R.id.update_phone_tel));
		assertEquals("0531-86001234", text(a, R.id.update_phone_guding));
		// Empty, ten digits and a number starting with 12 are each refused; only the empty one
		// gets the first message.
		for (String bad : new String[] {"", "1391234567", "12912345678"}) {
			submit(a, R.id.update_phone_ok, R.id.update_phone_tel, bad);
			assertEquals(bad.isEmpty() ? "请输入手机号" : "手机号格式错误", ShadowToast.getTextOfLatestToast());
		}
		// A valid mobile and a new landline are saved together.
		submit(a, R.id.update_phone_ok, R.id.update_phone_tel, "13912345678", R.id.update_phone_guding, "0531-88889999");
		waitForToast("修改成功");
		assertTrue(a.isFinishing());
		assertEquals("13912345678 0531-88889999", store("cellPhone") + " " + store("tel"));
	}

	/** Waits for the shown grid with that many cells to be laid out. */
	private GridView grid(Activity a, int cells) {
		// A one-element array lets the lambda hand back the grid it found.
		GridView[] g = new GridView[1];
		waitFor(() -> {
			frame();
			g[0] = find(a.getWindow().getDecorView(), cells);
			// More than one child means the grid has been laid out, not only created.
			return g[0] != null && g[0].isShown() && g[0].getChildCount() > 1;
		});
		return g[0];
	}

	/**
	 * Searches depth first from v and returns the first GridView whose adapter holds exactly cells
	 * items, or null when none does; views that are not groups end the search on their branch.
	 */
	private static GridView find(View v, int cells) {
		if (v instanceof GridView && ((GridView) v).getCount() == cells) return (GridView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = find(((ViewGroup) v).getChildAt(i), cells);
			if (g != null) return g;
		}
		return null;
	}

	/** Taps a cell and returns whether it now shows checked. */
	private static boolean tap(GridView grid, int position) {
		// Children are indexed from the first visible cell, so with the first visible at 0,
		// position 1 is child 1.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
		// The checked state is read from the cell's ViewHolder tag.
		return ((ServiceProjectAdapter.ViewHolder) cell.getTag()).icon.isChecked();
	}

	private boolean chosen(String serviceCode) {
		// Matching the code with its quotes keeps a longer code from counting, so FWFL341648_021
		// would not count as FWFL341648_02.
		return server.store().getAsJsonArray("services").toString().contains("\"" + serviceCode + "\"");
	}

	private void profileLists(String services) {
		Tab_user a = start(Tab_user.class);
		// Waits until a new profile screen lists exactly these services.
		waitFor(() -> text(a, R.id.user_fuwu).equals(services));
	}

	@Test
	public void serviceToggledShowsInProfile() {
		loggedIn();
		// The first grid holds 10 cells; tapping cell 1 checks it and adds its service on the
		// server.
		GridView beauty = grid(start(ServiceProjectActivity.class), 10);
		assertTrue(tap(beauty, 1));
		waitFor(() -> chosen("FWFL341648_02"));
		// The added service appears second in the profile list, between the services already
		// chosen.
		profileLists("洗车,贴膜,打蜡,大保养");
		// A second tap unchecks the cell and removes the service again.
		assertFalse(tap(beauty, 1));
		waitFor(() -> !chosen("FWFL341648_02"));
		profileLists("洗车,打蜡,大保养");
	}

	@Test
	public void upgradeTabAddsAndRemovesItsService() {
		loggedIn();
		ServiceProjectActivity a = start(ServiceProjectActivity.class);
		grid(a, 10);
		// Switching with 2 brings up the grid of 4 cells.
		click(a, 2);
		GridView upgrade = grid(a, 4);
		assertTrue(tap(upgrade, 1));
		waitFor(() -> chosen("FWFL535653_02"));
		// A new screen must show the saved choice, so tapping the same cell now removes it.
		ServiceProjectActivity again = start(ServiceProjectActivity.class);
		grid(again, 10);
		click(again, 2);
		assertFalse(tap(grid(again, 4), 1)); // reopened, it shows chosen
		waitFor(() -> !chosen("FWFL535653_02"));
	}

	@Test
	public void twoCategoriesStillSwitchTabs() {
		loggedIn();
		// With one category removed, tab 1 still switches to the 18-cell grid.
		server.removeCategory("FWFL535653");
		ServiceProjectActivity a = start(ServiceProjectActivity.class);
		grid(a, 10);
		click(a, 1);
		grid(a, 18);
	}

	@Test
	public void servicesPastTheIconsStillShow() {
		loggedIn();
		// Each added service grows its category by one cell: 10 to 11, 18 to 19 and 4 to 5.
		server.addService("FWFL341648", "轮毂翻新");
		server.addService("FWFL759223", "换雨刮");
		server.addService("FWFL535653", "装行车记录仪");
		ServiceProjectActivity a = start(ServiceProjectActivity.class);
		grid(a, 11);
		click(a, 1);
		grid(a, 19);
		click(a, 2);
		// The last added service must be among the texts of the 5-cell grid.
		assertTrue(texts(grid(a, 5)).contains("装行车记录仪"));
	}

	/** A login elsewhere makes the app's token stale: a tap shows the refusal and the cell goes back; then logs in again. */
	private void refused(GridView g, int position) {
		// The login elsewhere makes the app's token stale.
		server.login(PHONE, PASSWORD);
		// Clearing old toasts keeps the wait from matching a refusal shown before.
		ShadowToast.reset();
		// The cell shows checked at once, before the server answers.
		assertTrue(tap(g, position));
		waitForToast("登录已失效，请重新登录");
		// After the refusal the cell must go back to unchecked, so it is read again after each
		// frame.
		waitFor(() -> {
			frame();
			return !((ServiceProjectAdapter.ViewHolder) g.getChildAt(position - g.getFirstVisiblePosition()).getTag()).icon.isChecked();
		});
		// Logging in again gives the app a valid token for the next steps.
		loggedIn();
	}

	@Test
	public void refusedToggleShowsMessageAndGoesBack() {
		loggedIn();
		ServiceProjectActivity a = start(ServiceProjectActivity.class);
		View window = a.getWindow().getDecorView();
		GridView beauty = grid(a, 10);
		waitFor(() -> find(window, 18) != null); // the next tab has loaded as well
		refused(beauty, 1);
		click(a, 1);
		GridView repair = grid(a, 18);
		waitFor(() -> find(window, 4) != null);
		refused(repair, 1);
		click(a, 2);
		refused(grid(a, 4), 1);
	}

	@Test
	public void reasonAndDatePopupsSetLabelAndClose() {
		StopServiceActivity a = start(StopServiceActivity.class);
		click(a, R.id.ll_select);
		PopupWindow reasons = popup();
		assertTrue(reasons.isShowing());
		// Choosing a reason sets the label at once, and the popup stays open.
		reasons.getContentView().findViewById(R.id.btn_jiejiari).performClick();
		assertEquals("节假日", text(a, R.id.ll_select));
		reasons.getContentView().findViewById(R.id.btn_qita).performClick();
		// Only the confirm button closes the reason popup; the last reason chosen stays on the
		// label.
		reasons.getContentView().findViewById(R.id.btn_select).performClick();
		assertFalse(reasons.isShowing());
		assertEquals("其他", text(a, R.id.ll_select));
		click(a, R.id.set_date);
		PopupWindow date = popup();
		// The date popup is a different window from the reason popup.
		assertNotSame(reasons, date);
		assertTrue(date.isShowing());
		date.getContentView().findViewById(R.id.btn_date_ok).performClick();
		assertFalse(date.isShowing());
	}

	/**
	 * Fills bank, card number, holder and branch, then presses the confirm button.
	 */
	private void addCard(AddBankActivity a, String bank, String number, String holder, String branch) {
		submit(a, R.id.update_pwd_ok, R.id.inputzhanghao, bank, R.id.inout_kahao, number, R.id.inputkaihuming, holder,
				R.id.inputzhihang, branch);
	}

	@Test
	public void addedCardOpensFromReceivingAccount() {
		Tab_user profile = profile();
		click(profile, R.id.shoukuanzhanghu);
		// With no card saved, the receiving account opens the screen for having no card.
		NoBankCardActivity none = follow(profile, NoBankCardActivity.class);
		click(none, R.id.immediately_create_card);
		AddBankActivity add = follow(none, AddBankActivity.class);
		addCard(add, "招商银行", "6225880112345678", "张三", "济南分行");
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		Tab_user again = profile();
		Intent[] next = new Intent[1];
		// The card list loads later, so the click is repeated until it opens RecieveBankActivity
		// instead of the no-card screen.
		waitFor(() -> {
			click(again, R.id.shoukuanzhanghu);
			next[0] = shadowOf(again).getNextStartedActivity();
			return next[0].getComponent().getClassName().equals(RecieveBankActivity.class.getName());
		});
		// The list screen is started with the intent the profile sent.
		RecieveBankActivity list = start(RecieveBankActivity.class, next[0]);
		waitFor(() -> {
			frame();
			// Each card row reads bank and branch, then holder, then number, one per line.
			return texts(list.findViewById(R.id.lv_list)).equals("招商银行   济南分行\n张三\n6225880112345678\n");
		});
		click(list, R.id.ll_right_bg);
		// The right button of the list opens the add-card screen.
		assertEquals(AddBankActivity.class.getName(), nextStarted(list).getComponent().getClassName());
	}

	@Test
	public void cardRefusals() {
		loggedIn();
		AddBankActivity a = start(AddBankActivity.class);
		// Each row gives the four inputs and the message expected; 15 and 20 digits are refused,
		// while the 16-digit number above was accepted.
		String[][] cases = {
				{"招商银行", "622588011234567", "张三", "济南分行", "请正确输入卡号"},
				{"招商银行", "62258801123456789012", "张三", "济南分行", "请正确输入卡号"},
				{"", "6225880112345678", "张三", "济南分行", "请正确输入开户账号"},
				{"招商银行", "6225880112345678", "", "济南分行", "请正确输入开户名"},
				{"招商银行", "6225880112345678", "张三", "", "请正确输入开户支行"}};
		for (String[] c : cases) {
			addCard(a, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused cards reached the server.
		assertTrue(server.bankCards().isEmpty());
	}

	@Test
	public void feedbackNeedsFiveCharacters() {
		loggedIn();
		FeedBackActivity a = start(FeedBackActivity.class);
		// Four characters are refused, and no feedback reaches the server.
		type(a, R.id.feed, "很好用啊");
		click(a, R.id.queren);
		assertEquals("至少5个字", ShadowToast.getTextOfLatestToast());
		assertNull(server.lastFeedback());
		// Seven characters are accepted, sent to the server, and the screen closes.
		type(a, R.id.feed, "服务很好很方便");
		click(a, R.id.queren);
		waitForToast("感谢您的反馈");
		assertTrue(a.isFinishing());
		assertEquals("服务很好很方便", server.lastFeedback());
	}

	@Test
	public void licenceAndLogoScreensOpen() {
		Tab_user profile = profile();
		click(profile, R.id.yingyezhizhao);
		Tab_user_Img licence = follow(profile, Tab_user_Img.class);
		// Each screen opens from its own profile row, shows its title and closes with the back
		// button.
		assertEquals("营业执照", text(licence, R.id.tv_title));
		click(licence, R.id.iv_btn_back);
		assertTrue(licence.isFinishing());
		click(profile, R.id.shop_pic);
		ShopLogoActivity logo = follow(profile, ShopLogoActivity.class);
		assertEquals("店铺照片", text(logo, R.id.tv_title));
		click(logo, R.id.iv_btn_back);
		assertTrue(logo.isFinishing());
	}
}
