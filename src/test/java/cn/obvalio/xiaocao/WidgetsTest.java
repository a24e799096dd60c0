/*
 * Tests two pieces that run without a screen. MyCheckBox is built straight from an attribute set
 * and tapped to toggle, and the Rsa helper is checked by an encrypt and decrypt round trip. Each
 * test builds what it needs itself, and the two tests share nothing.
 */
package cn.obvalio.xiaocao;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;

import cn.obvalio.util.Rsa;
import cn.obvalio.widget.MyCheckBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widget and helper the code offers without a screen of its own. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	@Test
	public void myCheckBoxReadsItsAttributesAndToggles() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The attribute set plays the part of a layout declaration and gives the box its label and
		// icon resource.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.mcb_text, "洗车")
				.addAttribute(R.attr.mcb_image, "@drawable/xi").build();
		MyCheckBox box = new MyCheckBox(activity, attrs);
		TextView text = (TextView) box.findViewById(R.id.my_checkbox_text);
		assertEquals("洗车", text.getText().toString());
		assertEquals("洗车", box.getmText());
		// The check view's background must be created from the very drawable resource that the
		// attribute names.
		assertEquals(R.drawable.xi, shadowOf(box.findViewById(R.id.my_checkbox).getBackground()).getCreatedFromResId());

		// The listener reads the state the tap has just set.
		boolean[] seen = new boolean[1];
		MyCheckBox.OnMyCheckBoxClickListener listener = v -> seen[0] = box.isChecked();
		box.setOnMyCheckBoxClickListener(listener);
		// The first tap checks the box, shows the dot view and turns the label to the pressed
		// colour; the second tap reverses both.
		box.findViewById(R.id.my_checkbox_linearLayout).performClick();
		assertTrue(seen[0]);
		assertEquals(View.VISIBLE, box.findViewById(R.id.my_checkbox_images).getVisibility());
		assertEquals(activity.getResources().getColor(R.color.camera_text_pressed_color), text.getCurrentTextColor());
		box.findViewById(R.id.my_checkbox_linearLayout).performClick();
		assertEquals(View.GONE, box.findViewById(R.id.my_checkbox_images).getVisibility());
		assertEquals(activity.getResources().getColor(R.color.text_black_color), text.getCurrentTextColor());
	}

	@Test
	public void rsaDecryptsWhatItEncryptsOnlyWithTheMatchingKey() {
		KeyPair pair = Rsa.getKeyPair();
		byte[] secret = "小草养车".getBytes(StandardCharsets.UTF_8);
		byte[] sealed = Rsa.encrypt(secret, pair.getPublic().getEncoded());
		assertArrayEquals(secret, Rsa.decrypt(sealed, pair.getPrivate().getEncoded()));
		// The generated pair must use a 2048-bit modulus.
		assertEquals(2048, ((RSAPublicKey) pair.getPublic()).getModulus().bitLength());
		// A private key from a second, fresh pair must make decrypt return null, not throw and not
		// return other bytes.
		assertNull(Rsa.decrypt(sealed, Rsa.getKeyPair().getPrivate().getEncoded()));
	}
}
