/*
 * Plays, by file name, the sounds and music that an AssetManager has loaded from a sound folder and
 * a music folder. A muted sound is not played; muted music goes on at volume 0, so unmuting brings
 * it back at once. update() raises a music's volume during its fade-in.
 */
package com.melvevio.games;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;

public class Media {
	private final AssetManager assetManager;
	private final String soundDir;
	private final String musicDir;
	private boolean soundMute;
	private boolean musicMute;
	private final ObjectMap<String, Track> tracks = new ObjectMap<String, Track>();
	
	public Media(AssetManager assetManager,String soundDir,String musicDir){
		this.assetManager = assetManager;
		this.soundDir = soundDir;
		this.musicDir = musicDir;
	}
	
	public void playSound(String name){
		if (!soundMute){
			assetManager.get(soundDir + "/" + name, Sound.class).play();
		}
	}
	
	/**
	 * loops the music at full volume, unless it is already playing
	 */
	public void playMusic(String name){
		playMusic(name, true, 1, 0);
	}
	
	public void playMusic(String name,boolean loop,float volume,float fadeIn){
		Track track = getTrack(name);
		if (track.music.isPlaying()) return;
		
		track.target = volume;
		track.volume = fadeIn > 0 ? 0 : volume;
		track.speed = fadeIn > 0 ? volume / fadeIn : 0;
		track.apply();
		track.music.setLooping(loop);
		track.music.play();
	}
	
	public void stopMusic(String name){
		getTrack(name).music.stop();
	}
	
	public boolean isMusicPlaying(String name){
		return getTrack(name).music.isPlaying();
	}
	
	public void setSoundMute(boolean mute){
		soundMute = mute;
	}
	
	public void setMusicMute(boolean mute){
		musicMute = mute;
		for (Track track : tracks.values()){
			track.apply();
		}
	}
	
	public void update(float delta){
		for (Track track : tracks.values()){
			if (track.volume < track.target){
				track.volume = Math.min(track.target, track.volume + track.speed * delta);
				track.apply();
			}
		}
	}
	
	private Track getTrack(String name){
		Track track = tracks.get(name);
		if (track == null){
			track = new Track(assetManager.get(musicDir + "/" + name, Music.class));
			tracks.put(name, track);
		}
		return track;
	}
	
	private class Track{
		final Music music;
		float volume = 1;
		float target = 1;
		float speed;
		
		Track(Music music){
			this.music = music;
		}
		
		void apply(){
			music.setVolume(musicMute ? 0 : volume);
		}
	}
}
