/*
 * Checks how AdmobBanner shows its container. A show() called before the main looper runs its
 * pending work leaves the container hidden and the listener silent. Once that work runs, the
 * container appears and the listener hears the smart banner's pixel size. hide() hides it again at
 * once and reports it.
 */
package com.zaldevex.iklan.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdSize;
import com.zaldevex.timnas.AndroidLauncher;
import com.zaldevex.timnas.ShadowAndroidGraphics;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The banner runs inside the launcher activity, which also gives libGDX's Gdx.app for its log. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AdmobBannerTest {
	@Test
	public void showBeforeLoadIsRememberedAndListenerHearsOnlyAfterLoad() {
		AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		// Runs the work left queued by the activity's setup, so none of it runs later in the
		// middle of the checks.
		shadowOf(Looper.getMainLooper()).idle();
		RelativeLayout root = (RelativeLayout) activity.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
		List<String> heard = new ArrayList<>();

		AdmobBanner banner = new AdmobBanner(activity, root, Banner.POSITION_TOP_CENTER, "unit", "device");
		banner.setListener(new Banner.Listener() {
			public void onShow(float widthPX, float heightPX) { heard.add("show " + widthPX + "x" + heightPX); }
			public void onHide() { heard.add("hide"); }
		});
		// The banner adds its container as the last child of the root layout.
		View container = root.getChildAt(root.getChildCount() - 1);

		banner.show();
		assertEquals(View.GONE, container.getVisibility());
		assertTrue(heard.isEmpty());

		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, container.getVisibility());
		// Both sides format the same floats, so the strings match only when the reported size is
		// exactly these pixel sizes.
		float w = AdSize.SMART_BANNER.getWidthInPixels(activity), h = AdSize.SMART_BANNER.getHeightInPixels(activity);
		assertEquals(List.of("show " + w + "x" + h), heard);

		banner.hide();
		assertEquals(View.GONE, container.getVisibility());
		assertEquals(List.of("show " + w + "x" + h, "hide"), heard);
	}
}
