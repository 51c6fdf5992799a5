/*
 * Starts AndroidLauncher under Robolectric and reads its private fields. It checks the layout the
 * activity builds, the interstitial it loads at start, and how requests 1 to 4 sent through its
 * Callback act on the banner, Level.topPadding, the interstitial and the store page.
 */
package com.zaldevex.timnas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.zaldevex.timnas.level.Level;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
	private AndroidLauncher activity;
	private RelativeLayout mainView;

	/**
	 * getDeclaredField looks only at the object's own class, so the field must be declared there
	 * and not in a superclass.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private InterstitialAd interstitial() throws Exception {
		// Goes from the activity's fullAds field to the interstitialAd field of the ad object it
		// holds.
		return (InterstitialAd) field(field(activity, "fullAds"), "interstitialAd");
	}

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		// Lets work posted to the main looper during setup finish before any test looks.
		shadowOf(Looper.getMainLooper()).idle();
		mainView = (RelativeLayout) field(activity, "mainView");
	}

	@Test
	public void startBuildsLayoutAndLoadsInterstitial() throws Exception {
		assertSame(mainView, activity.<ViewGroup>findViewById(android.R.id.content).getChildAt(0));
		assertTrue(mainView.getChildAt(0) instanceof GLSurfaceView);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainView.getChildAt(1).getLayoutParams();
		// Child 1 is the banner container, pinned to the top and hidden until a request shows it.
		assertEquals(RelativeLayout.TRUE, lp.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(View.GONE, mainView.getChildAt(1).getVisibility());
		assertTrue(interstitial().isLoaded());
	}

	@Test
	public void platformRequests() throws Exception {
		Callback callback = (Callback) field(activity, "callback");
		View container = mainView.getChildAt(1);

		callback.sendMessage(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, container.getVisibility());
		// Request 3 shows the banner and sets the game's top padding to the banner's pixel height;
		// request 4 undoes both.
		assertEquals(AdSize.SMART_BANNER.getHeightInPixels(activity), Level.topPadding, 0f);

		callback.sendMessage(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, container.getVisibility());
		assertEquals(0f, Level.topPadding, 0f);

		callback.sendMessage(2);
		// Runs only the first queued task; after it the interstitial reports not loaded, and the
		// remaining tasks leave a new one loaded.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(interstitial().isLoaded());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(interstitial().isLoaded());

		callback.sendMessage(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Request 1 opens the game's own store page through a VIEW intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.zaldevex.timnas", intent.getDataString());
	}
}
