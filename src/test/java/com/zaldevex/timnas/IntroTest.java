/*
 * Drives PenaltyGame through GameRun on its title screen. It checks that the intro music fades in,
 * and that settings mute sound and music at once and keep them after a restart. It also checks
 * that rate sends the store request and exit ends the app.
 */
package com.zaldevex.timnas;

import static com.zaldevex.timnas.GameRun.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.IntArray;
import java.lang.reflect.Field;
import org.junit.Test;

public class IntroTest {
	private static Music music(GameRun run, String name) {
		try {
			// Reads PenaltyGame's private AssetManager to get the same Music that Media plays, so
			// its volume shows fades and mutes.
			Field f = PenaltyGame.class.getDeclaredField("assetManager");
			f.setAccessible(true);
			return ((AssetManager) f.get(run.game)).get("musics/" + name, Music.class);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void titleScreenFadesInTheIntroMusic() throws Throwable {
		GameRun run = new GameRun();
		// This first step runs on the first frame with the title screen up, while the fade-in is
		// still low. The 120 frames waited after it, at 60 a second, give the fade two seconds to
		// reach full volume.
		run.then(() -> {
			assertTrue(run.game.getScreen() instanceof Intro);
			// background, title, ball, exit, settings, play and rate
			assertEquals(7, stage(1).getActors().size);
			assertTrue(PenaltyGame.media.isMusicPlaying("intro.ogg"));
			assertTrue(music(run, "intro.ogg").getVolume() < 0.5f);
		}).waitFrames(120).then(() -> assertEquals(1f, music(run, "intro.ogg").getVolume(), 0f)).run(true);
	}

	@Test
	public void settingsMuteAtOnceCloseAndSurviveARestart() throws Throwable {
		GameRun run = new GameRun();
		// Child 4 opens the settings dialog as child 7. In the dialog, children 2 and 3 toggle
		// sound and music, and child 4 closes it.
		run.then(() -> tap(child(1, 4))).then(() -> {
			Group dialog = (SettingDialog) child(1, 7);
			tap(dialog.getChild(2));
			tap(dialog.getChild(3));
			assertFalse(PenaltyGame.data.isSoundOn());
			assertFalse(PenaltyGame.data.isMusicOn());
			assertEquals(0f, music(run, "intro.ogg").getVolume(), 0f);
			tap(dialog.getChild(3));
			assertTrue(PenaltyGame.data.isMusicOn());
			assertTrue(music(run, "intro.ogg").getVolume() > 0);
			tap(dialog.getChild(4));
		}).then(() -> {
			assertEquals(7, stage(1).getActors().size);
			tap(child(1, 4));
		}).then(() -> key(Keys.BACK)).then(() -> {
			assertEquals(7, stage(1).getActors().size);
			// BACK on the title screen must end the app, since the waitUntil below never holds and
			// fails after 600 frames.
			key(Keys.BACK);
		}).waitUntil(() -> false).run(true);

		// exiting paused the game, which kept the settings
		GameRun again = new GameRun();
		again.then(() -> {
			assertFalse(PenaltyGame.data.isSoundOn());
			assertTrue(PenaltyGame.data.isMusicOn());
		}).run(false);
	}

	@Test
	public void rateAsksForTheStoreAndExitEndsTheApp() throws Throwable {
		GameRun run = new GameRun();
		run.then(() -> tap(child(1, 6))).then(() -> {
			assertEquals(IntArray.with(PenaltyGame.OPEN_MARKET), run.requests);
			// The run ends cleanly only if tapping exit closes the app before the never-true wait
			// fails.
			tap(child(1, 3));
		}).waitUntil(() -> false).run(true);
	}
}
