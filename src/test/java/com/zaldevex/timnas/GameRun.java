/*
 * Runs PenaltyGame in an LWJGL3 window as the desktop start does, keeps the requests it sends
 * through Callback, and once the title screen is up plays the given steps, at most one a frame.
 * A step may wait for a condition. An error in a step ends the run and is thrown from run().
 */
package com.zaldevex.timnas;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import java.io.File;
import java.util.function.BooleanSupplier;

public class GameRun implements ApplicationListener {
	public final IntArray requests = new IntArray();
	public final PenaltyGame game = new PenaltyGame(requests::add);
	private final Array<BooleanSupplier> steps = new Array<>();
	private int waited;
	private Throwable error;

	public GameRun then(Runnable step) {
		steps.add(() -> { step.run(); return true; });
		return this;
	}

	/** waits until the condition holds, 10 seconds at most */
	public GameRun waitUntil(BooleanSupplier condition) {
		steps.add(() -> {
			if (condition.getAsBoolean()) return true;
			if (++waited > 600) throw new AssertionError("condition not met in time");
			return false;
		});
		return this;
	}

	public GameRun waitFrames(int frames) {
		steps.add(() -> ++waited >= frames);
		return this;
	}

	/** runs the game until the steps are done or it exits; preferences live in target/prefs */
	public void run(boolean freshPrefs) throws Throwable {
		if (freshPrefs) new File("target/prefs/penalty").delete();
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(800, 480);
		config.setForegroundFPS(60);
		config.setPreferencesConfig("target/prefs", FileType.Absolute);
		new Lwjgl3Application(this, config);
		if (error != null) throw error;
	}

	@Override
	public void create() {
		game.create();
	}

	@Override
	public void render() {
		game.render();
		if (game.getScreen() == null) return;
		try {
			if (steps.size > 0 && steps.first().getAsBoolean()) {
				steps.removeIndex(0);
				waited = 0;
			} else if (steps.size == 0) {
				Gdx.app.exit();
			}
		} catch (Throwable t) {
			error = t;
			steps.clear();
			Gdx.app.exit();
		}
	}

	@Override
	public void resize(int width, int height) {
		game.resize(width, height);
	}

	@Override
	public void pause() {
		game.pause();
	}

	@Override
	public void resume() {
		game.resume();
	}

	@Override
	public void dispose() {
		game.dispose();
	}

	/** the current screen's stages: 0 the overlay, 1 the main stage */
	public static Stage stage(int index) {
		return (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(index);
	}

	public static Actor child(int stage, int index) {
		return stage(stage).getActors().get(index);
	}

	public static void tap(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		touch(p.x, p.y, 0);
		touch(p.x, p.y, 2);
	}

	/** touches the screen at a world point: 0 down, 1 drag, 2 up */
	public static void touch(float x, float y, int phase) {
		Vector2 p = stage(0).stageToScreenCoordinates(new Vector2(x, y));
		InputProcessor input = Gdx.input.getInputProcessor();
		if (phase == 0) input.touchDown((int) p.x, (int) p.y, 0, 0);
		else if (phase == 1) input.touchDragged((int) p.x, (int) p.y, 0);
		else input.touchUp((int) p.x, (int) p.y, 0, 0);
	}

	public static void key(int keycode) {
		Gdx.input.getInputProcessor().keyDown(keycode);
	}
}
