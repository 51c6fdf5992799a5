/*
 * Puts an AdMob smart banner into the container created by Banner and keeps it hidden until the ad
 * loads. Once loaded, it records the banner's pixel size and shows it if show() was already
 * requested. The bannerListener field is initialised before either constructor body runs, so
 * setup() can attach it.
 */
package com.zaldevex.iklan.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBanner extends Banner {
	
	private static final String TAG = "AdmobBanner";
	
	private AdView adView;
	private final String id;
	private final String deviceDebugId;
	
	
	public AdmobBanner(Activity activity,RelativeLayout mainView,RelativeLayout.LayoutParams parameter,String id, String deviceDebugId){
		super(activity,mainView,parameter);
		this.id = id;
		this.deviceDebugId = deviceDebugId;
		// setup() must follow super() and the id assignment, because it uses bannerContainer and
		// the unit id.
		setup();
	}
	
	public AdmobBanner(Activity activity,RelativeLayout mainView,int position,String id, String deviceDebugId){
		super(activity,mainView,position);
		this.deviceDebugId = deviceDebugId;
		this.id = id;
		setup();
	}
	
	
	private void setup(){
		adView = new AdView(activity);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdListener(bannerListener);
		adView.setAdUnitId(id);
		
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice(deviceDebugId)
			.build();
		
		adView.loadAd(adRequest);
		
		RelativeLayout.LayoutParams lp;
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		if (adView.getParent() == null) bannerContainer.addView(adView,lp);
		
		// The container stays hidden until Banner.show runs after a successful load.
		bannerContainer.setVisibility(View.GONE);
	}
	
	@Override
	public void destroy() {
		super.destroy();
		adView.destroy();
	}
	
	private AdListener bannerListener = new AdListener(){

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			Gdx.app.log(TAG, "banner loaded");
			// Sizes are in pixels for this activity, and Banner passes them to its listener's
			// onShow.
			bannerWidth = adView.getAdSize().getWidthInPixels(activity);
			bannerHeight = adView.getAdSize().getHeightInPixels(activity);
			Gdx.app.log(TAG, "size = "+ bannerWidth+" x "+bannerHeight);
			
			bannerLoaded = true;
			
			if (shouldBeShowed){
				show();
			}
			
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			
			
		}
		
	};
}
