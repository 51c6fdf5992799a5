/*
 * Stands in for the phone's GL driver: libGDX's GL 2.0 check needs EGL natives Robolectric lacks.
 */
package com.zaldevex.timnas;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() { return true; }
}
