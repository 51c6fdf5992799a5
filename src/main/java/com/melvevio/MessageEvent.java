/*
 * A scene2d event that carries one integer message from the actor that fires it up to its
 * ancestors, where a MessageListener hears it.
 */
package com.melvevio;

import com.badlogic.gdx.scenes.scene2d.Event;

public class MessageEvent extends Event {
	private final int message;
	
	public MessageEvent(int message){
		this.message = message;
	}
	
	public int getMessage(){
		return message;
	}
}
