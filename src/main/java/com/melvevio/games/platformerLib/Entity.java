/*
 * An actor of the platformer library whose content is its children, drawn around its position.
 * world is the StageGame whose stage holds it, so subclasses can reach that screen's camera.
 */
package com.melvevio.games.platformerLib;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.melvevio.games.StageGame;

public class Entity extends Group {
	protected StageGame world;
	
	@Override
	public void draw(Batch batch,float parentAlpha){
		drawContent(batch, parentAlpha);
	}
	
	protected void drawContent(Batch batch,float parentAlpha){
		super.draw(batch, parentAlpha);
	}
	
	@Override
	protected void setStage(Stage stage){
		super.setStage(stage);
		world = stage == null ? null : (StageGame) stage.getRoot().getUserObject();
	}
	
	/**
	 * Empty hook that subclasses override to release what they own.
	 */
	public void dispose(){
		
	}
}
