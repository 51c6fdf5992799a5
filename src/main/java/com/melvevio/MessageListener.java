/*
 * Hears MessageEvents fired by the actor it is added to or by that actor's descendants, and passes
 * each message on with the actor that fired it. Other events are left alone.
 */
package com.melvevio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

public abstract class MessageListener implements EventListener {
	
	@Override
	public boolean handle(Event event){
		if (!(event instanceof MessageEvent)) return false;
		
		receivedMessage(((MessageEvent) event).getMessage(), event.getTarget());
		return true;
	}
	
	protected abstract void receivedMessage(int message,Actor sender);
}
