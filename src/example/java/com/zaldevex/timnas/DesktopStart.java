/*
 * Desktop example, no part of the game: it does the Android backend's part with libGDX's LWJGL3
 * backend in an 800x480 window, and only prints each request the game sends through Callback.
 */
package com.zaldevex.timnas;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopStart {
	public static void main(String[] args){
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Timnas");
		config.setWindowedMode(800, 480);
		// Level steps its physics a fixed 1/60 s a frame, as at an Android display's rate
		config.setForegroundFPS(60);
		
		new Lwjgl3Application(new PenaltyGame(new Callback(){
			@Override
			public void sendMessage(int message){
				System.out.println("request " + message);
			}
		}), config);
	}
}
