/*
 * Stand-in for the ad service's banner view; the service it stands for serves nothing here, so
 * the view stays empty. A load is answered with onAdLoaded on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private final Handler main = new Handler(Looper.getMainLooper());
	private AdSize adSize;
	private AdListener listener;

	public AdView(Context context) { super(context); }

	public void setAdSize(AdSize adSize) { this.adSize = adSize; }
	public AdSize getAdSize() { return adSize; }
	public void setAdUnitId(String adUnitId) {}
	public void setAdListener(AdListener listener) { this.listener = listener; }

	public void loadAd(AdRequest request) {
		main.post(() -> { if (listener != null) listener.onAdLoaded(); });
	}

	public void destroy() { listener = null; }
}
