/*
 * A libGDX Game with a design size: every screen lays itself out in these world units, whatever
 * the size of the window or display.
 */
package com.melvevio.games;

import com.badlogic.gdx.Game;

public abstract class GdxGame extends Game {
	private static int width;
	private static int height;
	
	public GdxGame(int width,int height){
		GdxGame.width = width;
		GdxGame.height = height;
	}
	
	public static int getWidth(){
		return width;
	}
	
	public static int getHeight(){
		return height;
	}
}
