/*
 * Robolectric tests cover the account screens: changing the password and logging in with it, the
 * password form's checks, the account screen's withdrawable amount, pages, tabs and hotline popup,
 * the withdrawal form, the role popup for a new employee, and the promotion QR picture. Where a
 * screen changes data, the tests also check the server's stored state through server.store() and
 * server.wallet(). Tests that need a refused request make a second server.login first, which ends
 * the session the screen holds.
 */
package cn.obvalio.xiaocao.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.obvalio.xiaocao.AppTest;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.account_manage.AddEmployeesActivity;
import cn.obvalio.xiaocao.app_my.Tab_index;
import cn.obvalio.xiaocao.account_manage.EmployeesActivity;
import cn.obvalio.xiaocao.my_account.MyAccountActivity;
import cn.obvalio.xiaocao.my_account.My_Account_Present_Progress;
import cn.obvalio.xiaocao.my_account.WithdrawActivity;
import cn.obvalio.xiaocao.person_info.LoginActivity;
import cn.obvalio.xiaocao.person_info.MyTuiGuangActivity;
import cn.obvalio.xiaocao.person_info.RecieveBankActivity;
import cn.obvalio.xiaocao.person_info.slidingmenu.UpdatePwdActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password, my account, withdraw, employees, promotion code. */
public class AccountTest extends AppTest {

	/**
	 * Passes submit the OK button's id followed by id and text pairs for the old, new and confirm
	 * fields.
	 */
	private UpdatePwdActivity changePassword(String old, String fresh, String again) {
		return submit(start(UpdatePwdActivity.class), R.id.update_pwd_ok, R.id.update_edit_old, old, R.id.update_edit_new, fresh,
				R.id.update_edit_qr, again);
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() {
		loggedIn();
		UpdatePwdActivity screen = changePassword(PASSWORD, "newpass8", "newpass8");
		// Finishing the screen is the sign that the change was accepted.
		waitFor(screen::isFinishing);
		waitForToast("密码修改成功");
		// At the login screen the old password is refused and the new one opens the home screen.
		LoginActivity refused = logIn(PASSWORD);
		// The old password no longer works, and the login screen stays open.
		waitForToast("账号或密码错误");
		assertFalse(refused.isFinishing());
		LoginActivity login = logIn("newpass8");
		waitFor(login::isFinishing);
		// The login screen starts Tab_index on success.
		assertEquals(Tab_index.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	private LoginActivity logIn(String password) {
		return submit(start(LoginActivity.class), R.id.login, R.id.zhanghao, PHONE, R.id.pwd, password);
	}

	@Test
	public void passwordChecks() {
		loggedIn();
		// Each case holds the new password, its confirmation and the expected toast. The cases fix
		// the check order: empty new password, then empty confirmation, then length, then
		// mismatch. For example, "newpass8" with "12345" gets the length message, not the mismatch
		// one, because the confirmation's length is checked first.
		String[][] cases = {{"", "newpass8", "请输入密码"}, {"newpass8", "", "请确认密码"}, {"12345", "12345", "密码不能小于6位"},
				{"newpass8", "12345", "密码不能小于6位"}, {"newpass8", "newpass9", "确认密码输入错误"}};
		for (String[] c : cases) {
			// Each case waits only for its own toast.
			ShadowToast.reset();
			UpdatePwdActivity screen = changePassword(PASSWORD, c[0], c[1]);
			waitForToast(c[2]);
			assertFalse(screen.isFinishing());
		}
		// A wrong old password: the server's message, the screen stays, the password is unchanged.
		UpdatePwdActivity screen = changePassword("wrong1", "newpass8", "newpass8");
		waitForToast("原密码错误");
		assertFalse(screen.isFinishing());
		// The refused change leaves the stored password as it was.
		assertEquals(PASSWORD, server.store().get("password").getAsString());
	}

	@Test
	public void accountShowsWithdrawableAmount() {
		loggedIn();
		MyAccountActivity account = start(MyAccountActivity.class);
		// The expected amount is read from the server's wallet, so the test follows whatever the
		// server holds.
		String amount = server.wallet().get("userCanCarry").getAsString();
		waitFor(() -> amount.equals(text(account, R.id.tv_ketixian)));
	}

	@Test
	public void accountPagesTabsAndButtons() {
		loggedIn();
		MyAccountActivity account = start(MyAccountActivity.class);
		android.widget.LinearLayout dots = account.findViewById(R.id.ll_point);
		// One dot per page, so two dots mean two pages.
		assertEquals(2, dots.getChildCount());
		((android.support.v4.view.ViewPager) account.findViewById(R.id.vp)).setCurrentItem(1);
		// After moving to page 1, only the second dot uses the current-page drawable.
		assertEquals(R.drawable.feidangqiandian, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dangqiandian, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

		account.findViewById(R.id.jiangli).performClick();
		// The selected tab's text turns 0xFF43CFA5 and the other tab's stays 0xFF666666.
		assertEquals(0xFF43CFA5, ((TextView) account.findViewById(R.id.text_jiangli)).getCurrentTextColor());
		assertEquals(0xFF666666, ((TextView) account.findViewById(R.id.text_youhuiquan)).getCurrentTextColor());
		assertEquals(R.drawable.wodejianglilvse, shadowOf(((ImageView) account.findViewById(R.id.img_jiangli)).getDrawable()).getCreatedFromResId());
		account.findViewById(R.id.yinhangka).performClick();
		// Tapping yinhangka resets the jiangli tab's colour and opens the bank screen.
		assertEquals(0xFF666666, ((TextView) account.findViewById(R.id.text_jiangli)).getCurrentTextColor());
		assertEquals(RecieveBankActivity.class.getName(), nextStarted(account).getComponent().getClassName());

		account.findViewById(R.id.account_tixian).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.btn_ok).performClick();
		// Confirming the popup starts an intent with a tel: Uri.
		assertEquals("tel:4000000000", nextStarted(account).getDataString());
	}

	private WithdrawActivity withdraw(String amount) {
		// The balance is passed as the float 1280.5, which the screen shows as 1280.5 with no
		// trailing zero.
		Intent extras = new Intent().putExtra("money", 1280.5f).putExtra("bank_info", "工商银行 6222 **** 0001");
		return submit(start(WithdrawActivity.class, extras), R.id.tixian_ok, R.id.tixianjine, amount);
	}

	@Test
	public void withdrawalLowersTheWithdrawableAmount() {
		loggedIn();
		WithdrawActivity screen = withdraw("280.50");
		// Checked right after submitting: the button stays unclickable while the request runs.
		assertFalse(screen.findViewById(R.id.tixian_ok).isClickable());
		assertEquals("工商银行 6222 **** 0001", text(screen, R.id.zhanghao));
		assertEquals("账户余额1280.5，", text(screen, R.id.zhanghuyue));
		waitFor(screen::isFinishing);
		waitForToast("提现申请已提交");
		MyAccountActivity account = start(MyAccountActivity.class);
		// 1280.50 minus 280.50 leaves 1000.00 on the reloaded account screen.
		waitFor(() -> "1000.00".equals(text(account, R.id.tv_ketixian)));
	}

	@Test
	public void withdrawalOverTheAmountFails() {
		loggedIn();
		WithdrawActivity screen = withdraw("5000");
		// 5000 exceeds the 1280.5 balance, so the form rejects it without finishing.
		waitForToast("提现金额不能大于账户余额");
		submit(screen, R.id.tixian_ok, R.id.tixianjine, "");
		waitForToast("请输入提现金额");
		click(screen, R.id.quanbutixian);
		// The 全部提现 button fills in the whole balance exactly as the extra gave it.
		assertEquals("1280.5", text(screen, R.id.tixianjine));
		// A second login ends the screen's session, so the next submit is refused by the server.
		server.login(PHONE, PASSWORD);
		click(screen, R.id.tixian_ok);
		waitForToast("提现失败");
		// After the failure the button is clickable again, so the user can retry.
		assertTrue(screen.findViewById(R.id.tixian_ok).isClickable());
		assertFalse(screen.isFinishing());
		// The server's amount is unchanged by the failed withdrawal.
		assertEquals("1280.50", server.wallet().get("userCanCarry").getAsString());
	}

	@Test
	public void rolePopupFillsTheRole() {
		// Neither screen here needs a login.
		EmployeesActivity employees = start(EmployeesActivity.class);
		employees.findViewById(R.id.immediately_create).performClick();
		assertEquals(AddEmployeesActivity.class.getName(), nextStarted(employees).getComponent().getClassName());

		AddEmployeesActivity add = start(AddEmployeesActivity.class);
		add.findViewById(R.id.ll_select).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		Button role = pop.getContentView().findViewById(R.id.btn_xichejiyuan);
		role.performClick();
		assertEquals("洗车专员", text(add, R.id.update_edit_gangwei));
		// The picked role shows the selected background and every other role the unselected one.
		assertEquals(R.drawable.xuanzhongzhuangtai, shadowOf(role.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.weixuanzhongzhuangtai,
				shadowOf(pop.getContentView().findViewById(R.id.btn_qita).getBackground()).getCreatedFromResId());
		// Closing the popup keeps the chosen role in the field.
		pop.getContentView().findViewById(R.id.btn_select).performClick();
		assertFalse(pop.isShowing());
		assertEquals("洗车专员", text(add, R.id.update_edit_gangwei));

		assertEquals("提现进度", text(start(My_Account_Present_Progress.class), R.id.tv_title));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void promotionCodeShowsTheQrPicture() {
		loggedIn();
		MyTuiGuangActivity screen = start(MyTuiGuangActivity.class);
		ImageView qr = screen.findViewById(R.id.iv_tui_qr);
		waitFor(() -> qr.getDrawable() != null);
		// The QR bitmap is 300 pixels wide.
		assertEquals(300, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
		screen.findViewById(R.id.save_qr_img_btn).performClick();
		waitForToast("保存成功了");
		// Saving writes at least one file into the cache folder.
		assertNotEquals(0, screen.getCacheDir().listFiles().length);
	}
}
