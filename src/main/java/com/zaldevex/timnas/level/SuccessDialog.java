/*
 * Builds a 500 by 300 result panel from a nine-patch background, with a centred completed image
 * near the top and two buttons below. Clicking either button plays the button sound and fires a
 * MessageEvent carrying LIST or NEXT, which listeners on this group handle.
 */
package com.zaldevex.timnas.level;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.zaldevex.timnas.PenaltyGame;

public class SuccessDialog extends Group {

	public static final int LIST = 1;
	public static final int NEXT = 2;
	
	public SuccessDialog() {
		
		// With transform off, children are drawn without this group's rotation or scale.
		setTransform(false);
		NinePatch ninePatch = new NinePatch(PenaltyGame.getRegion("result_bg"),50,50,50,50);
		Image bg = new Image(ninePatch);
		bg.setSize(500, 300);
		addActor(bg);
		// The group takes the background's size, and all the placement below is measured against
		// it.
		setSize(bg.getWidth(), bg.getHeight());
		
		Image completed = PenaltyGame.createImage("completed");
		completed.setX((getWidth() - completed.getWidth())/2f );
		// Sits 50 units below the top edge.
		completed.setY(getHeight() - completed.getHeight() - 50);
		addActor(completed);
		
		final ImageButton btnList= PenaltyGame.createButton("level_list");
		addActor(btnList);
		// Places the right edge 20 units left of the centre line, so the two buttons sit 40 units
		// apart around it.
		btnList.setX((getWidth()/2f - btnList.getWidth() - 20));
		btnList.setY(80);		
		btnList.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				fire(new MessageEvent(LIST));
				PenaltyGame.media.playSound("button.mp3");	
			}
	    	
	    });
		
		final ImageButton btnNext= PenaltyGame.createButton("next_level");
		addActor(btnNext);
		btnNext.setX((getWidth()/2f + 20));
		// Shares the list button's height of 80 so both line up.
		btnNext.setY(btnList.getY());		
		btnNext.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x, float y) {
				fire(new MessageEvent(NEXT));
				PenaltyGame.media.playSound("button.mp3");	
			}
	    	
	    });
	
	}
}
