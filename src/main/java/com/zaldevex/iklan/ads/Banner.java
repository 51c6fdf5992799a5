/*
 * Owns a LinearLayout placed in the activity's RelativeLayout at top or bottom centre. It tracks
 * whether the ad has loaded and whether it should be visible. show and hide record that wish in
 * shouldBeShowed and set visibility; subclasses set bannerLoaded and the size, then call show. The
 * listener hears onShow or onHide only after loading.
 */
package com.zaldevex.iklan.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.badlogic.gdx.Gdx;

public abstract class Banner {
	
	private static final String TAG = "Banner";
	
	public static final int POSITION_TOP_CENTER = 1;
	public static final int POSITION_BOTTOM_CENTER = 2;
	
	protected Activity activity;
	protected int bannerWidth;
	protected int bannerHeight;
	protected boolean bannerLoaded;
	protected boolean shouldBeShowed;
	
	private RelativeLayout mainView;
	
	protected ViewGroup bannerContainer;
	
	private LayoutParams parameter;
	
	private Listener listener;
	
	public Banner(Activity activity,RelativeLayout mainView,RelativeLayout.LayoutParams parameter){
		this.parameter = parameter;
		this.activity = activity;
		this.mainView = mainView;
		
		
		bannerContainer = new LinearLayout(activity);
		mainView.addView(bannerContainer, parameter);
	}
	
	public Banner(Activity activity,RelativeLayout mainView,int position){
		this.activity = activity;
		this.mainView = mainView;
		
		// Any position other than POSITION_TOP_CENTER, including unknown values, puts the banner
		// at the bottom.
		if (position == POSITION_TOP_CENTER){
			parameter = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			parameter.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			parameter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}else{
			parameter = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			parameter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			parameter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		
		bannerContainer = new LinearLayout(activity);
		mainView.addView(bannerContainer,parameter);
	}
	
	
	/**
	 * set listener untuk aksi event
	 * @param listener
	 */
	public void setListener(Listener listener){
		this.listener = listener;
	}
	
	
	/**
	 * tampilkan iklan
	 */
	public void show(){
		Gdx.app.log(TAG,"show banner");
		shouldBeShowed = true;
		
		// Before loading, the request is only remembered; the subclass's load callback calls show
		// again.
		if (!bannerLoaded){
			Gdx.app.log(TAG,".. not yet loaded");
			return;
		}
		
		bannerContainer.setVisibility(View.VISIBLE);
		onBannerNotify();
	}
	
	/**
	 * sembunyikan iklan
	 */
	public void hide(){
		Gdx.app.log(TAG,"hide banner");
		shouldBeShowed = false;
		// Hiding always takes effect, whether or not the ad has loaded.
		bannerContainer.setVisibility(View.GONE);
		
		onBannerNotify();
		
	}
	
	
	/**
	 * untuk dispatch event listener
	 */
	protected void onBannerNotify(){
		// No events fire before loading, so a listener never sees an onShow before the size is
		// known.
		if (!bannerLoaded) return;
		
		if (shouldBeShowed){
			if (listener != null){
				listener.onShow(bannerWidth, bannerHeight);
			}
		}else{
			if (listener != null){
				listener.onHide();
			}
		}
	}
	
	public interface Listener{
		public void onShow(float widthPX,float heightPX);
		public void onHide();
	}
	
	/**
	 * Empty hook that subclasses override to release their ad view.
	 */
	public void destroy() {
		
	}
}
