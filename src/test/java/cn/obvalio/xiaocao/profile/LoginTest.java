/*
 * Tests the store login in LoginActivity, its forgotten-password flow in ForgetPwdActivity, and
 * the separate User_login, User_reg and User_get_pwd screens against the server kept by
 * ProfileTestBase. Each test fills fields through small helpers, then checks the toast, whether
 * the screen finishes, the stored preferences and the server's own state. Refusals made on the
 * device are read at once with getTextOfLatestToast, while answers that need the server are
 * awaited with waitForToast. Flows that need an SMS code request one first and read it back with
 * server.lastSmsCode.
 */
package cn.obvalio.xiaocao.profile;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.obvalio.user.User_get_pwd;
import cn.obvalio.user.User_login;
import cn.obvalio.user.User_reg;
import cn.obvalio.util.SharePreferenceUtil;
import cn.obvalio.xiaocao.R;
import cn.obvalio.xiaocao.app_my.Tab_index;
import cn.obvalio.xiaocao.person_info.ForgetPwdActivity;
import cn.obvalio.xiaocao.person_info.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login, forgotten password, the agent login, registration and reset. */
public class LoginTest extends ProfileTestBase {

	/**
	 * Each call opens a fresh LoginActivity; submit takes the button id first, then field id and
	 * text pairs.
	 */
	private LoginActivity login(String phone, String password) {
		LoginActivity a = start(LoginActivity.class);
		submit(a, R.id.login, R.id.zhanghao, phone, R.id.pwd, password);
		return a;
	}

	@Test
	public void seededAccountLogsInToHome() {
		LoginActivity a = login(PHONE, PASSWORD);
		Tab_index home = follow(a, Tab_index.class);
		// A successful login finishes the login screen and stores the phone number in shared
		// preferences.
		assertTrue(a.isFinishing());
		assertEquals(PHONE, SharePreferenceUtil.getStringValue(app, "phone", ""));
		String name = server.store().get("storeName").getAsString();
		// The home title fills in later, so the test waits until it matches the store name the
		// server holds.
		waitFor(() -> text(home, R.id.shop_title).equals(name));
	}

	@Test
	public void loginRefusals() {
		// An empty password is refused before any length check.
		LoginActivity a = login(PHONE, "");
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		// Only the password is given, so the phone typed by the first submit is expected to stay
		// in its field.
		submit(a, R.id.login, R.id.pwd, "12345");
		assertEquals("密码长度不能小于六位", ShadowToast.getTextOfLatestToast());
		submit(a, R.id.login, R.id.pwd, "1234567");
		// Seven characters pass the device's checks, so this refusal comes from the server and has
		// to be awaited.
		waitForToast("账号或密码错误");
		assertFalse(a.isFinishing());
		// A refused login leaves no token behind.
		assertEquals("", SharePreferenceUtil.getStringValue(app, "token", ""));
	}

	/**
	 * Reaches the reset screen through the login screen's link, then types the number and asks for
	 * a code.
	 */
	private ForgetPwdActivity requestCode(String phone) {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.foeget_pwd);
		ForgetPwdActivity a = follow(login, ForgetPwdActivity.class);
		type(a, R.id.zhanghao, phone);
		click(a, R.id.getverycode);
		return a;
	}

	private void reset(ForgetPwdActivity a, String code, String pwd, String again) {
		submit(a, R.id.update_pwd_ok, R.id.update_edit_yanzhengma, code, R.id.update_edit_new, pwd, R.id.update_edit_qr, again);
	}

	@Test
	public void resetWithSmsCodeThenLogIn() {
		ForgetPwdActivity a = requestCode(PHONE);
		waitForToast("验证码已发送");
		// The code comes from the server's record of sent SMS, and the same password is typed
		// twice.
		reset(a, server.lastSmsCode(PHONE), "abc12345", "abc12345");
		waitForToast("密码已重置");
		assertTrue(a.isFinishing());
		// The new password must now reach the home screen.
		follow(login(PHONE, "abc12345"), Tab_index.class);
	}

	@Test
	public void resetRefusals() {
		// A ten-digit number is refused on the device, so that screen is not used again.
		requestCode("1380013800");
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		ForgetPwdActivity a = requestCode("13900000000");
		// This number gets no code from the server, so the later reset is refused on the device
		// even with a six-digit code.
		waitForToast("获取验证码失败");
		reset(a, "123456", "abc12345", "abc12345");
		assertEquals("请正确输入验证码", ShadowToast.getTextOfLatestToast());

		a = requestCode(PHONE);
		waitForToast("验证码已发送");
		String code = server.lastSmsCode(PHONE);
		reset(a, "", "abc12345", "abc12345");
		assertEquals("请正确输入验证码", ShadowToast.getTextOfLatestToast());
		reset(a, code, "abc12", "abc12");
		assertEquals("密码最少6位", ShadowToast.getTextOfLatestToast());
		reset(a, code, "abc12345", "abc12346");
		assertEquals("两次密码不同", ShadowToast.getTextOfLatestToast());
		// Picks a code that cannot match the sent one: if the sent code is 000000 it types 111111,
		// otherwise 000000.
		reset(a, code.equals("000000") ? "111111" : "000000", "abc12345", "abc12345");
		waitForToast("访问失败");
		assertFalse(a.isFinishing());
		// The server still holds the old password after the wrong code.
		assertEquals(PASSWORD, server.store().get("password").getAsString());
		// The real code still works after the refusals.
		reset(a, code, "abc12345", "abc12345");
		waitForToast("密码已重置");
	}

	/**
	 * Agent login uses its own screen and field ids.
	 */
	private User_login agentLogin(String user, String pwd) {
		User_login a = start(User_login.class);
		submit(a, R.id.btn_login, R.id.et_login_input_user, user, R.id.et_login_input_pwd, pwd);
		return a;
	}

	/** Fills user and password, asks for the code, types the one the SMS brought (the reply has none) and submits. */
	private void withCode(android.app.Activity a, String user, String pwd, int submit) {
		type(a, R.id.et_reg_input_user, user);
		type(a, R.id.et_reg_input_pwd, pwd);
		click(a, R.id.tv_send_code);
		waitForToast("验证码已发送");
		type(a, R.id.et_reg_input_yzm, server.lastSmsCode(user));
		click(a, submit);
	}

	@Test
	public void agentRegistersLogsInAndResets() {
		User_login login = start(User_login.class);
		click(login, R.id.tv_reg_user);
		User_reg reg = follow(login, User_reg.class);
		// A new number registers, and the registration screen closes.
		withCode(reg, "13912345678", "reg123", R.id.tv_btn_reg);
		waitForToast("注册成功");
		assertTrue(reg.isFinishing());

		User_login a = agentLogin("13912345678", "reg123");
		waitForToast("登录成功");
		assertTrue(a.isFinishing());
		assertFalse(SharePreferenceUtil.getStringValue(app, "token", "").isEmpty());

		// Goes back to the first login screen, which is still open; the one from agentLogin has
		// finished.
		click(login, R.id.tv_get_user_pwd);
		User_get_pwd reset = follow(login, User_get_pwd.class);
		withCode(reset, "13912345678", "new456", R.id.tv_btn_modify_pwd);
		waitForToast("密码已修改");
		assertTrue(reset.isFinishing());
		agentLogin("13912345678", "new456");
		waitForToast("登录成功");
	}

	@Test
	public void agentRefusals() {
		// Each empty field gives its own message before anything reaches the server.
		User_login a = agentLogin("", "x");
		assertEquals("请填写用户名", ShadowToast.getTextOfLatestToast());
		agentLogin("13900139000", "");
		assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
		a = agentLogin("13900139000", "wrong1");
		waitForToast("用户名或密码错误");
		assertFalse(a.isFinishing());

		User_reg reg = start(User_reg.class);
		// Without a code typed, registration is refused on the device; the next submit adds only a
		// code, which the server rejects.
		submit(reg, R.id.tv_btn_reg, R.id.et_reg_input_user, "13912345678", R.id.et_reg_input_pwd, "reg123");
		assertEquals("请填写短信验证码", ShadowToast.getTextOfLatestToast());
		submit(reg, R.id.tv_btn_reg, R.id.et_reg_input_yzm, "999999");
		waitForToast("验证码错误");
		// This number is already known to the server, so even a valid code is refused.
		withCode(reg, "13900139000", "reg123", R.id.tv_btn_reg);
		waitForToast("该用户已注册");

		User_get_pwd reset = start(User_get_pwd.class);
		// The reset is sent with a code that was never requested, for a number the server does not
		// know.
		submit(reset, R.id.tv_btn_modify_pwd, R.id.et_reg_input_user, "13700000000", R.id.et_reg_input_pwd, "new456",
				R.id.et_reg_input_yzm, "123456");
		waitForToast("用户不存在");
		assertFalse(reset.isFinishing());
		// No SMS was ever sent to the unknown number.
		assertNull(server.lastSmsCode("13700000000"));
	}
}
