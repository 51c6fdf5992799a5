/*
 * Title screen that builds the background, title, ball and four buttons, then reports the player's
 * choice (BACK, PLAY or RATE) to its owner through call. The settings button opens a SettingDialog
 * on top. The dialog's message 1, or the back key, removes it again.
 */
package com.zaldevex.timnas;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageListener;
import com.melvevio.games.StageGame;

public class Intro extends StageGame {
	public static final int BACK = 1;
	public static final int PLAY = 2;
	public static final int RATE = 3;
	
	private SettingDialog settingDialog;

	@Override
	protected void create() {
		Image bg = PenaltyGame.createImage("bgs/intro_bg");
		addBackground(bg, true, false);
		
		Image title = PenaltyGame.createImage("title");
		addChild(title);
		centerActorX(title);
		// Pinned 5 px below the top edge, whatever the screen height.
		title.setY(getHeight() - title.getHeight() - 5);
		
		Image ball = PenaltyGame.createImage("ball_intro");
		addChild(ball);
		centerActorX(ball);
		ball.setY(100);
		
		ImageButton exitBtn = PenaltyGame.createButton("exit_btn");
		addChild(exitBtn);
		// Exit sits 10 px in from the left and 20 px below the top; the settings button mirrors it
		// on the right.
		exitBtn.setPosition(10, getHeight() - exitBtn.getHeight() - 20);
		exitBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				call(BACK);
				PenaltyGame.media.playSound("button.mp3");
			}
		});
		
		ImageButton settingBtn = PenaltyGame.createButton("setting");
		addChild(settingBtn);
		settingBtn.setPosition(getWidth() - settingBtn.getWidth() - 10, getHeight() - settingBtn.getHeight() - 20);
		settingBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				showSetting();
				PenaltyGame.media.playSound("button.mp3");
			}
		});
		
		ImageButton playBtn = PenaltyGame.createButton("play");
		addChild(playBtn);
		centerActorX(playBtn);
		playBtn.setY(20);
		playBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				call(PLAY);
				PenaltyGame.media.playSound("button.mp3");
			}
		});
		
		
		ImageButton rateBtn = PenaltyGame.createButton("rate");
		addChild(rateBtn);
		rateBtn.setPosition(20, 20);
		rateBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				call(RATE);
				PenaltyGame.media.playSound("button.mp3");
			}
		});
	}
	
	private void showSetting(){
		// Each opening creates a new dialog; keyDown checks this field to decide whether back
		// closes it.
		settingDialog = new SettingDialog();
		addChild(settingDialog);
		
		settingDialog.addListener(new MessageListener(){
			@Override
			protected void receivedMessage(int message,Actor sender){
				if (message == SettingDialog.CLOSE){
					hideSetting();
				}
			}
		});
	}
	
	private void hideSetting(){
		removeChild(settingDialog);
		// Clearing the field makes the next back press leave the screen instead.
		settingDialog = null;
	}
	
	@Override
	public boolean keyDown(int keycode){
		// Back and escape are always consumed; any other key goes to StageGame's handler, whose
		// result is returned.
		boolean result = true;
		if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE){
			// An open dialog is closed first, so one back press closes the settings and a second
			// one sends BACK.
			if(settingDialog != null){
				hideSetting();
			}else{
				call(BACK);
			}
		}else{
			result = super.keyDown(keycode);
		}
		
		return result;
	}
	
}
