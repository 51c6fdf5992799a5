/*
 * Base of a full-screen (interstitial) ad owned by an activity. It keeps the activity and whether
 * a new ad should be loaded after one is closed; subclasses load and show the ad itself.
 */
package com.zaldevex.iklan.ads;

import android.app.Activity;

public abstract class FullAds {
	
	protected Activity activity;
	protected boolean autoLoad;
	
	public FullAds(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * muat iklan berikutnya setelah iklan ditutup
	 * @param autoLoad
	 */
	public void setAutoLoad(boolean autoLoad){
		this.autoLoad = autoLoad;
	}
	
	/**
	 * tampilkan iklan
	 */
	public abstract void show();
	
	/**
	 * Empty hook that subclasses override to release their ad.
	 */
	public void onDestroy(){
		
	}
}
