package cn.obvalio.xiaocao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cn.obvalio.stub.device.MediaProvider;
import cn.obvalio.stub.server.ApiServer;
import cn.obvalio.util.SharePreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test starts with the server stand-in freshly seeded, no login, and
 * a host that has the device's media provider (its stand-in) and mounted external storage; it
 * drives the real screens and waits for the server's replies by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * These are the seeded account's credentials; a login with them returns the token the screens
	 * use.
	 */
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	protected ApiServer server;
	protected Application app;

	@Before
	public void seedServer() {
		// The server is shared across tests, so reset() is what keeps one test's data out of the
		// next.
		server = ApiServer.shared();
		server.reset();
		app = RuntimeEnvironment.getApplication();
		// The provider is registered under MediaStore.AUTHORITY so that content Uris the screens
		// hand to the camera resolve.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// External storage is mounted so that code writing under it, such as the crop files, finds
		// it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A real PNG of one colour and that size. */
	protected static byte[] png(int rgb, int width, int height) throws IOException {
		// There is no alpha channel here, and Color(int) ignores the top byte of rgb, so 0xFF0000
		// and 0x12FF0000 give the same red.
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * Plays the device's camera for the capture the screen has just started: writes a picture of
	 * that colour through the Uri named by EXTRA_OUTPUT and returns RESULT_OK. Returns the picture.
	 */
	protected static byte[] takePicture(Activity a, int rgb) throws IOException {
		// This takes the oldest started-for-result intent that has not been read yet.
		ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		byte[] picture = png(rgb, 8, 8);
		// The picture is written through the content resolver, so it lands wherever the screen's
		// Uri points, as a camera app's would.
		try (OutputStream out = a.getContentResolver().openOutputStream((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write(picture);
		}
		// The result is sent only after the picture is written. The data is null because, with
		// EXTRA_OUTPUT, the picture is already at the Uri.
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
		return picture;
	}

	/** Leaves the preferences as a login and the home screen's first load leave them. */
	protected void loggedIn() {
		JsonObject store = server.store();
		// The token comes from a real login on the server, so requests that carry it are accepted.
		SharePreferenceUtil.putStringValue(app, "token", server.login(PHONE, PASSWORD));
		SharePreferenceUtil.putStringValue(app, "phone", PHONE);
		SharePreferenceUtil.putStringValue(app, "storeCode", store.get("storeCode").getAsString());
		SharePreferenceUtil.putStringValue(app, "vendorId", store.get("vendorId").getAsString());
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	/** Starts the screen with the intent's extras, as another screen would. */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass keeps the caller's extras and points the intent at this screen. setup() takes
		// the screen through create, start and resume.
		return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
	}

	/** Idles the main looper until the condition holds; fails after 10 seconds. */
	protected void waitFor(BooleanSupplier condition) {
		// The deadline uses wall-clock time. Each round idles the looper, then sleeps 20 ms so
		// replies from background threads can arrive.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the view, which must be shown and enabled, as a user's tap needs. */
	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick also fires on hidden or disabled views, so this check stops tests from
		// tapping something a user could not.
		assertTrue(v.isShown() && v.isEnabled());
		v.performClick();
	}

	/** Types each (id, text) pair into the screen, then taps the button. */
	protected static <A extends Activity> A submit(A screen, int button, Object... idsAndTexts) {
		// The arguments come in (Integer id, String text) pairs. An odd count fails on the missing
		// last text, and a wrong type throws ClassCastException.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			type(screen, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
		}
		click(screen, button);
		return screen;
	}

	/** The user drags the list up from its bottom and lets go. */
	protected static void pullUp(View v) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at 90% of the height and rises 4% per step over 20 steps 10 ms apart, so
		// it has moved 80% when released at 220 ms.
		float x = v.getWidth() / 2f, y = v.getHeight() * 0.9f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * v.getHeight() * 0.04f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - v.getHeight() * 0.8f, 0));
	}

	/** Waits for the next screen the activity starts and returns its intent. */
	protected Intent nextStarted(Activity activity) {
		// A one-slot array lets the lambda hand back the intent it pulled. Each pull consumes that
		// intent.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for a toast with exactly this text. */
	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Every text shown under the view, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// A view that is gone or invisible hides its whole subtree, so its children are skipped as
		// well.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Empty texts are left out, so blank labels add no empty lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
