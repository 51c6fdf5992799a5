/*
 * Draws a semi-transparent entity as one flattened image. When alpha is below 1, the content is
 * drawn opaque into an offscreen buffer, and that buffer is drawn with the alpha, so overlapping
 * parts don't show through each other. drawFBO swaps the batch's target, projection and blending
 * around that pass and leaves the batch begun.
 */
package com.melvevio.games.platformerLib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

/**
 * entity with alpha transparency support
 */
public class EntityFBO extends Entity {
	private FrameBuffer fbo;
	private TextureRegion fboRegion;
	private float origX;
	private float origY;
	private float alpha = 1;
	
	protected  int fboWidth = 256;
	protected  int fboHeight = 256;

    
	@Override
	protected  void drawContent(Batch batch,float scaleParent) {
		alpha = getColor().a;
		
		if (alpha == 1){
			super.drawContent(batch, scaleParent);
		}else{
			origX =getX();
			origY = getY();
			// With a 256 buffer, an entity at (400,300) moves to (128,128), and the buffer is
			// later drawn at (272,172), which puts it back in place; content outside the buffer is
			// cut off.
			setPosition(fboWidth/2, fboHeight/2);
			getColor().a = 1;
			drawFBO(batch);
			getColor().a = alpha;
			setX(origX);
			setY(origY);
		}
	}
	
	private void drawFBO(Batch batch){
		OrthographicCamera prevCamera = world.getCamera();
		
		// Built once on first use, so changing fboWidth or fboHeight afterwards has no effect.
		if (fbo == null){
			fbo = new FrameBuffer(Pixmap.Format.RGBA8888,fboWidth, fboHeight, false);
			fboRegion = new TextureRegion(fbo.getColorBufferTexture());
			// Framebuffer textures come out upside down, so the region is flipped vertically.
			fboRegion.flip(false, true);
		}
		
		batch.getProjectionMatrix().setToOrtho2D(0, 0, fboWidth, fboHeight);
		batch.end();
		
		fbo.begin();
		
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		
		// Colour blends normally while the alpha values add up, so the buffer keeps the content's
		// coverage.
		Gdx.gl20.glBlendFuncSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);
		batch.setColor(1, 1, 1, 1);
		
        super.drawContent(batch, 1);
        
        batch.end();
		fbo.end();
		
		batch.begin();
		batch.setColor(getColor().r,  getColor().g,  getColor().b, alpha);
		// Restores the world camera so the buffer lands in world coordinates.
		batch.setProjectionMatrix(prevCamera.combined);
		batch.draw(fboRegion, origX - fboWidth/2, origY - fboHeight/2);
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	
	@Override
	public  void dispose(){
		if (fbo != null) fbo.dispose();
		super.dispose();
	}

}
