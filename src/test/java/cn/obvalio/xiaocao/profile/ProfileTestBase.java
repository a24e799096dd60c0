package cn.obvalio.xiaocao.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.obvalio.xiaocao.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the login and profile tests do on the screens: type, tap, follow to the next screen. */
abstract class ProfileTestBase extends AppTest {

	/** Asserts the screen that opened next and starts it with the intent it was given. */
	<T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = nextStarted(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Lets a frame pass, so views laid out after a reply get their size and children. */
	static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Picks province, city and county by position in the region picker, then taps 确定. */
	static void pickRegion(Activity a, int province, int city, int county) {
		View root = a.getWindow().getDecorView();
		int[] at = {province, city, county};
		for (int i = 0; i < 3; i++) {
			shadowOf((ListView) root.findViewWithTag("picker_options" + (i + 1))).performItemClick(at[i]);
		}
		root.findViewWithTag("picker_ok").performClick();
	}
}
