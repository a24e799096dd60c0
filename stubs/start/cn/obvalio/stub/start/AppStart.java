package cn.obvalio.stub.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import cn.obvalio.xiaocao.AppTest;
import cn.obvalio.xiaocao.app_my.Tab_index;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test (surefire leaves it out; run it with `mvn -B test -Dtest=AppStart`):
 * starts the server stand-in, launches the launcher activity under Robolectric and follows the
 * screens it opens; for each it prints the texts shown and writes a PNG of the window to target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
	@Test
	public void start() throws Exception {
		System.out.println("server stand-in at " + server.address());
		Activity screen = Robolectric.buildActivity(Tab_index.class).setup().get();
		for (int n = 1; screen != null; n++) {
			long end = System.currentTimeMillis() + 3000;
			Intent next = null;
			while (next == null && System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
				next = shadowOf(screen).getNextStartedActivity();
			}
			show(screen, n);
			screen = next == null || n == 5 ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private void show(Activity screen, int n) throws Exception {
		View window = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + texts(window));
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target/start-" + n + "-" + screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window picture: " + png.getAbsolutePath());
	}
}
