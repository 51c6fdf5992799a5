/*
 * Stand-in for the ad service's interstitial; the service it stands for serves nothing here. A
 * load is answered with onAdLoaded on the main thread; a shown ad has nothing to show, so it
 * closes at once (onAdClosed, also on the main thread).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler main = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}
	public void setAdListener(AdListener listener) { this.listener = listener; }
	public boolean isLoaded() { return loaded; }

	public void loadAd(AdRequest request) {
		main.post(() -> {
			loaded = true;
			if (listener != null) listener.onAdLoaded();
		});
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		main.post(() -> { if (listener != null) listener.onAdClosed(); });
	}
}
