/*
 * A game entity shown by one of two images. Id 1 picks the blue pair, and any other id picks the
 * green pair. It starts off.
 */
package com.zaldevex.timnas.level;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zaldevex.timnas.PenaltyGame;

public class Switch extends GameEnt {

	public int id;
	
	private Image on,off;
	
	
	public Switch(int id) {
		this.id=id;
		if (id==1){
			on=PenaltyGame.createImage("switch_blue_on");
			off=PenaltyGame.createImage("switch_blue_off");
		}
		else {
			on=PenaltyGame.createImage("switch_green_on");
			off=PenaltyGame.createImage("switch_green_off");
		}
		setOff();
	}
	
	public void setOn(){
		setImage(on);
	}
	
	public void setOff(){
		setImage(off);
	}
	
	public boolean isOn(){
		// State is read from which image is shown, so no separate flag is kept.
		return image==on;
	}
	
	public void toggle(){
		if (isOn())setOff();else setOn();
	}
}
