/*
 * An invisible actor that waits the given seconds of its stage's time, then removes itself and
 * tells its listener once.
 */
package com.melvevio.games;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Delayer extends Actor {
	private float time;
	private final Listener listener;
	
	public Delayer(float time,Listener listener){
		this.time = time;
		this.listener = listener;
	}
	
	@Override
	public void act(float delta){
		super.act(delta);
		time -= delta;
		
		if (time <= 0){
			remove();
			listener.onDelay();
		}
	}
	
	public interface Listener{
		public void onDelay();
	}
}
