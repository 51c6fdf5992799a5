/*
 * A screen of a GdxGame: a background, a main stage and an overlay stage drawn above it, all in the
 * game's design size with one camera and one batch. create() builds the screen when it is shown.
 * Input goes to the overlay first, then to the main stage, then to keyDown. With useAutoCull the
 * main stage skips drawing actors that lie outside the screen. Screens report to their owner
 * through call(code, value).
 */
package com.melvevio.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public abstract class StageGame extends InputAdapter implements Screen {
	protected OrthographicCamera camera;
	protected SpriteBatch batch;
	protected Stage stage;
	protected Stage overlay;
	protected boolean useAutoCull = true;
	
	private Viewport viewport;
	private Callback callback;
	private Rectangle cullingArea = new Rectangle();
	
	public StageGame(){
		camera = new OrthographicCamera();
		viewport = new StretchViewport(GdxGame.getWidth(), GdxGame.getHeight(), camera);
		batch = new SpriteBatch();
		stage = new Stage(viewport, batch);
		overlay = new Stage(viewport, batch);
		// lets an actor find the screen it is drawn in
		stage.getRoot().setUserObject(this);
	}
	
	/**
	 * builds the screen; runs when the screen is shown
	 */
	protected abstract void create();
	
	@Override
	public void show(){
		Gdx.input.setInputProcessor(new InputMultiplexer(overlay, stage, this));
		create();
	}
	
	public OrthographicCamera getCamera(){
		return camera;
	}
	
	public float getWidth(){
		return viewport.getWorldWidth();
	}
	
	public float getHeight(){
		return viewport.getWorldHeight();
	}
	
	public void setCallback(Callback callback){
		this.callback = callback;
	}
	
	protected void call(int code){
		call(code, 0);
	}
	
	protected void call(int code,int value){
		if (callback != null) callback.call(code, value);
	}
	
	/**
	 * puts the background behind everything on the main stage
	 */
	protected void addBackground(Actor background,boolean centerX,boolean centerY){
		background.setTouchable(Touchable.disabled);
		stage.getRoot().addActorAt(0, background);
		if (centerX) centerActorX(background);
		if (centerY) centerActorY(background);
	}
	
	/**
	 * adds the actor on top of the main stage; one already there is brought to the front
	 */
	public void addChild(Actor actor){
		stage.addActor(actor);
		actor.toFront();
	}
	
	public void removeChild(Actor actor){
		stage.getRoot().removeActor(actor);
	}
	
	public void addOverlayChild(Actor actor){
		overlay.addActor(actor);
	}
	
	public void removeOverlayChild(Actor actor){
		overlay.getRoot().removeActor(actor);
	}
	
	public void centerActorX(Actor actor){
		actor.setX((getWidth() - actor.getWidth()) / 2);
	}
	
	public void centerActorY(Actor actor){
		actor.setY((getHeight() - actor.getHeight()) / 2);
	}
	
	public void centerActorXY(Actor actor){
		centerActorX(actor);
		centerActorY(actor);
	}
	
	/**
	 * calls the listener after the given seconds of stage time
	 */
	public void delayCall(float seconds,Delayer.Listener listener){
		stage.addActor(new Delayer(seconds, listener));
	}
	
	@Override
	public void render(float delta){
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		stage.getRoot().setCullingArea(useAutoCull ? cullingArea.set(0, 0, getWidth(), getHeight()) : null);
		
		stage.act(delta);
		overlay.act(delta);
		stage.draw();
		overlay.draw();
	}
	
	@Override
	public void resize(int width,int height){
		viewport.update(width, height, true);
	}
	
	@Override
	public void pause(){
	}
	
	@Override
	public void resume(){
	}
	
	@Override
	public void hide(){
	}
	
	@Override
	public void dispose(){
		stage.dispose();
		overlay.dispose();
		batch.dispose();
	}
	
	public interface Callback{
		public void call(int code,int value);
	}
}
