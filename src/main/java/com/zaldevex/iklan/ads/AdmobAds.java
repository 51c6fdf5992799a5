/*
 * An AdMob interstitial. It starts loading on creation with the same test devices as AdmobBanner,
 * shows only an ad that has loaded, and, when autoLoad is on, loads the next one once the shown
 * ad is closed.
 */
package com.zaldevex.iklan.ads;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAds extends FullAds {
	
	private static final String TAG = "AdmobAds";
	
	private final InterstitialAd interstitialAd;
	private final String deviceDebugId;
	
	public AdmobAds(Activity activity,String id, String deviceDebugId){
		super(activity);
		this.deviceDebugId = deviceDebugId;
		
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(id);
		interstitialAd.setAdListener(adListener);
		load();
	}
	
	private void load(){
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice(deviceDebugId)
			.build();
		
		interstitialAd.loadAd(adRequest);
	}
	
	@Override
	public void show() {
		// An ad that has not loaded yet is skipped, not queued.
		if (interstitialAd.isLoaded()){
			interstitialAd.show();
		}else{
			Gdx.app.log(TAG, "interstitial not yet loaded");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without a listener no closed ad loads another one.
		interstitialAd.setAdListener(null);
	}
	
	private final AdListener adListener = new AdListener(){
		
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			Gdx.app.log(TAG, "interstitial loaded");
		}
		
		@Override
		public void onAdClosed() {
			super.onAdClosed();
			if (autoLoad){
				load();
			}
		}
		
	};
}
