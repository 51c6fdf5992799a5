/*
 * Starts the game in a full-screen RelativeLayout with an interstitial and a top banner above it.
 * The game asks for platform actions through Callback, which posts integer codes to a Handler
 * created with the activity. This way ad and browser calls run on the UI thread, not the game's
 * render thread. While the banner is shown, its height is passed to the game as top padding.
 */
package com.zaldevex.timnas;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zaldevex.iklan.ads.AdmobAds;
import com.zaldevex.iklan.ads.AdmobBanner;
import com.zaldevex.iklan.ads.Banner;
import com.zaldevex.iklan.ads.FullAds;

public class AndroidLauncher extends AndroidApplication {
	
	private static final String ADMOB_INTERSTITIALS = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	private static final String ADMOB_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
	private static final String STARTAPP_ID = "";
	
	private final static String MARKET_URL = "https://play.google.com/store/apps/details?id=com.zaldevex.timnas";
	
	private RelativeLayout mainView;
	private PenaltyGame game;
	
	private FullAds fullAds;
	private Banner banner;
	
	private static final int INTERSTITIALS_ID = 1;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			int message = msg.what;
			// Other codes are ignored.
			if (message == PenaltyGame.OPEN_MARKET){
				Gdx.net.openURI(MARKET_URL);
			}else if (message == PenaltyGame.SHOW_INTERSTITIALS_ADS){
				if (fullAds != null) fullAds.show();
			}else if (message == PenaltyGame.SHOW_BANNER){
				if (banner != null) banner.show();
			}else if (message == PenaltyGame.HIDE_BANNER){
				if (banner != null) banner.hide();
			}
		}
	};
	
	private final Callback callback = new Callback(){
		@Override
		public void sendMessage(int message){
			handler.sendEmptyMessage(message);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		mainView = new RelativeLayout(this); 
		setContentView(mainView);
		
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		
		game = new PenaltyGame(callback);
		
		View gameView = initializeForView(game, config);
		// The game view is added before the banner container, so the banner draws on top of the
		// game.
		mainView.addView(gameView);
		
		fullAds = new AdmobAds(this,ADMOB_INTERSTITIALS,"YOUR_TEST_DEVICE_ID");
		
		if (fullAds != null){
			fullAds.setAutoLoad(true);
		}
		
		
		banner = new AdmobBanner(this, mainView, Banner.POSITION_TOP_CENTER, ADMOB_BANNER,"YOUR_TEST_DEVICE_ID");
		
		banner.setListener(new Banner.Listener(){
			
			@Override
			public void onShow(float widthPX, float heightPX) {
				// The value is in pixels, as measured by AdmobBanner when the ad loaded.
				game.setTopPadding(heightPX);
			}

			@Override
			public void onHide() {
				game.setTopPadding(0);
			}
			
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each ad object releases its own views when the activity ends.
		if (fullAds != null) fullAds.onDestroy();
		if (banner != null) banner.destroy();
	}
	
	
}
