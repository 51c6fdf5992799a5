/*
 * A frame animation cut from one region into frames of the given size, left to right and top to
 * bottom. It is drawn centred on its position, mirrored by a negative scale. While it plays,
 * drawClip moves it on by the time given, 30 frames a second.
 */
package com.melvevio.games;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class Clip {
	private static final float FRAME_TIME = 1 / 30f;
	
	private final Array<TextureRegion> frames = new Array<TextureRegion>();
	private int frame;
	private float time;
	private boolean playing;
	private boolean loop;
	private float x;
	private float y;
	private float scaleX = 1;
	
	public Clip(TextureRegion region,int frameWidth,int frameHeight){
		for (TextureRegion[] row : region.split(frameWidth, frameHeight)){
			frames.addAll(row);
		}
	}
	
	public void playAllFrames(boolean loop){
		this.loop = loop;
		playing = true;
		time = 0;
	}
	
	public void singleFrame(int index){
		playing = false;
		frame = index;
	}
	
	public void setPosition(float x,float y){
		this.x = x;
		this.y = y;
	}
	
	public void setScaleX(float scaleX){
		this.scaleX = scaleX;
	}
	
	public void drawClip(Batch batch,float delta,float parentAlpha){
		if (playing){
			time += delta;
			frame = (int) (time / FRAME_TIME);
			
			if (loop){
				frame %= frames.size;
			}else if (frame >= frames.size - 1){
				frame = frames.size - 1;
				playing = false;
			}
		}
		
		TextureRegion region = frames.get(frame);
		float w = region.getRegionWidth();
		float h = region.getRegionHeight();
		
		batch.setColor(1, 1, 1, parentAlpha);
		batch.draw(region, x - w / 2, y - h / 2, w / 2, h / 2, w, h, scaleX, 1, 0);
	}
}
