/*
 * Gives typed access to settings and progress kept in one DataManager named "penalty". Sound and
 * music default to on, and level and episode progress default to 1 until set. flush() passes
 * straight through to the manager.
 */
package com.zaldevex.timnas;

import com.melvevio.DataManager;

public class Data{
	private DataManager manager;
	
	public Data(){
		manager = new DataManager("penalty",false);
	}
	
	public void flush(){
		manager.flush();
	}
	
	
	public boolean isSoundOn(){
		return manager.getBoolean("sound",true);
	}
	
	
	public void setSound(boolean b){
		manager.setBoolean("sound", b);
	}
	
	public boolean isMusicOn(){
		return manager.getBoolean("music",true);
	}
	
	
	public void setMusic(boolean b){
		manager.setBoolean("music", b);
	}
	
	public int getLevelProgress(){
		return manager.getInt("lpgr",1);
	}
	
	public void setLevelProgress(int progress){
		manager.saveInt("lpgr", progress);
	}
	
	
	public int getEpisodeProgress(){
		return manager.getInt("lpgr1",1);
	}
	
	public void setEpisodeProgress(int progress){
		manager.saveInt("lpgr1", progress);
	}
}
