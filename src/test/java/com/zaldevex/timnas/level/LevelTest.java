/*
 * Plays levels through the UI on a GameRun: open sets progress, pages the level list to the
 * episode and taps the level, kick drags from the ball and releases, and the other helpers read
 * the top overlay actor or find a body's actor by its UserData name. Each test chains steps and
 * waits on that run, then asserts on the ball's body, the dialogs, saved progress and the recorded
 * requests.
 */
package com.zaldevex.timnas.level;

import static com.zaldevex.timnas.GameRun.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.zaldevex.timnas.GameRun;
import com.zaldevex.timnas.LevelList;
import com.zaldevex.timnas.LevelListTest;
import com.zaldevex.timnas.PenaltyGame;
import org.junit.Test;

public class LevelTest {
	static Level level(GameRun run) {
		return (Level) run.game.getScreen();
	}

	static Vector2 ballAt(GameRun run) {
		// World coordinates are scaled by WORLD_SCALE to get the coordinates that touch takes. cpy
		// keeps scl from changing the vector returned by getPosition.
		return level(run).ball.getPosition().cpy().scl(Level.WORLD_SCALE);
	}

	/** opens a level from the level list, with progress up to it */
	static GameRun open(int episode, int id) {
		GameRun run = new GameRun();
		return run.then(() -> {
			PenaltyGame.data.setEpisodeProgress(episode);
			PenaltyGame.data.setLevelProgress(id);
			tap(child(1, 5));
		}).waitUntil(() -> {
			Actor pages = child(1, 1);
			// Page 1 sits at x 0, so x -800 gives 1 - (-1) = page 2 and x -1600 gives page 3.
			int page = 1 - Math.round(pages.getX() / 800);
			// While the pages are sliding or already on the episode, no tap is sent, and the wait
			// ends only once they rest on the episode.
			if (pages.hasActions() || page == episode) return page == episode && !pages.hasActions();
			// child(0, 1) moves forward and child(0, 0) moves back, one page per tap, and
			// returning false makes waitUntil poll again.
			tap(child(0, page < episode ? 1 : 0));
			return false;
		}).then(() -> tap(LevelListTest.icon(episode, id)));
	}

	/** touches the ball (offY above its centre), drags by (dx, dy) and releases: the ball goes the other way */
	static GameRun kick(GameRun run, float offY, float dx, float dy) {
		// The position is set inside the first step, so every touch uses where the ball is when
		// the kick starts rather than when kick is called.
		Vector2 at = new Vector2();
		return run.then(() -> {
			at.set(ballAt(run)).add(0, offY);
			// The three touch phases are press (0), drag (1) and release (2). Holding for 3 frames
			// before the release lets the drag register.
			touch(at.x, at.y, 0);
			touch(at.x + dx, at.y + dy, 1);
		}).waitFrames(3).then(() -> touch(at.x + dx, at.y + dy, 2));
	}

	static <T> T overlayChild(Class<T> type) {
		Array<Actor> actors = stage(0).getActors();
		// Only the topmost actor of stage 0 is checked, so a dialog that is covered by another
		// actor reads as null.
		return type.isInstance(actors.peek()) ? type.cast(actors.peek()) : null;
	}

	/** the actor of the level's body with that name */
	static Actor bodyActor(GameRun run, String name) {
		Array<Body> bodies = new Array<>();
		level(run).ball.getWorld().getBodies(bodies);
		// This is a linear search that returns the first body whose name matches, or null when no
		// body has that name.
		for (Body body : bodies) {
			UserData data = (UserData) body.getUserData();
			if (data != null && name.equals(data.name)) return data.actor;
		}
		return null;
	}

	@Test
	public void helpThenAimKickRestartAndExit() throws Throwable {
		GameRun run = open(1, 1);
		// One-element arrays let the lambdas store values that a later step reads back.
		int[] actors = new int[1];
		Vector2 at = new Vector2();
		// Level 1.1 opens with the Help overlay, and child 1 dismisses it before the ball can be
		// aimed.
		run.then(() -> tap(overlayChild(Help.class).getChild(1))).then(() -> {
			assertNull(overlayChild(Help.class));
			actors[0] = stage(1).getActors().size;
			at.set(ballAt(run));
			touch(at.x, at.y, 0);
			touch(at.x - 30, at.y - 20, 1);
		}).waitFrames(10).then(() -> {
			// Dragging by (-30, -20) adds 20 guide-dot actors to stage 1.
			assertEquals("guide dots", actors[0] + 20, stage(1).getActors().size);
			touch(at.x - 30, at.y - 20, 2);
		}).then(() -> {
			// Releasing removes the dots and sends the ball right and up, against the drag.
			assertEquals(actors[0], stage(1).getActors().size);
			assertTrue(level(run).ball.getLinearVelocity().x > 5);
			assertTrue(level(run).ball.getLinearVelocity().y > 3);
			Group panel = (Group) child(0, 0);
			assertTrue(panel.getChild(1).isVisible());
			tap(panel.getChild(1));
		}).then(() -> {
			Group panel = (Group) child(0, 0);
			assertFalse(panel.getChild(1).isVisible());
			tap(panel.getChild(0));
		}).then(() -> {
			assertTrue(run.game.getScreen() instanceof LevelList);
			// This is the exact sequence of requests sent from opening the level up to the exit.
			assertEquals(IntArray.with(3, 4, 3, 4), run.requests);
		}).run(true);
	}

	@Test
	public void aTapOnTheBallWithoutADragKeepsTheShot() throws Throwable {
		GameRun run = open(1, 2);
		int[] actors = new int[1];
		Vector2 at = new Vector2();
		run.then(() -> {
			actors[0] = stage(1).getActors().size;
			at.set(ballAt(run));
			// The press lands 20 units left of the ball's centre, and the release comes at the
			// same point, so there is no drag.
			touch(at.x - 20, at.y, 0);
		}).waitFrames(3).then(() -> touch(at.x - 20, at.y, 2)).then(() -> {
			assertEquals(0, level(run).ball.getAngularVelocity(), 1);
			assertEquals(0, level(run).ball.getLinearVelocity().len(), 1);
			assertEquals("no guide dots left", actors[0], stage(1).getActors().size);
		});
		// The same level still accepts a real kick after the empty tap.
		kick(run, 0, -30, -20).then(() -> assertTrue(level(run).ball.getLinearVelocity().x > 5)).run(true);
	}

	static void putBallInGoal(GameRun run) {
		Array<Body> bodies = new Array<>();
		level(run).ball.getWorld().getBodies(bodies);
		for (Body body : bodies) {
			UserData data = (UserData) body.getUserData();
			if (data != null && "goal".equals(data.name)) {
				PolygonShape triangle = (PolygonShape) body.getFixtureList().first().getShape();
				Vector2 centre = new Vector2(), corner = new Vector2();
				// The centroid is the mean of the triangle's three vertices, for example (0,0),
				// (3,0) and (0,3) give (1,1).
				for (int i = 0; i < 3; i++) {
					triangle.getVertex(i, corner);
					centre.add(corner);
				}
				level(run).ball.setTransform(centre.scl(1 / 3f), 0);
				// Waking the ball makes the world simulate it at its new place even if it had gone
				// to sleep.
				level(run).ball.setAwake(true);
				return;
			}
		}
	}

	@Test
	public void goalCompletesUnlocksTheNextLevelAndAsksForAnAd() throws Throwable {
		GameRun run = open(1, 1);
		Level[] first = new Level[1];
		run.then(() -> {
			first[0] = level(run);
			tap(overlayChild(Help.class).getChild(1));
		});
		// Dragging 40 left sends the ball right into the goal. Completing level 1 raises the level
		// progress to 2.
		kick(run, 0, -40, 0).waitUntil(() -> overlayChild(SuccessDialog.class) != null).then(() -> {
			assertEquals(2, PenaltyGame.data.getLevelProgress());
			assertTrue(run.requests.contains(PenaltyGame.SHOW_INTERSTITIALS_ADS));
			// Child 3 of the success dialog opens a new Level instance, not the one that was just
			// played.
			tap(overlayChild(SuccessDialog.class).getChild(3));
		}).then(() -> {
			assertTrue(run.game.getScreen() instanceof Level);
			assertNotSame(first[0], run.game.getScreen());
		}).run(true);
	}

	@Test
	public void goalOnANinthLevelUnlocksTheNextEpisode() throws Throwable {
		GameRun run = open(1, 9);
		run.then(() -> putBallInGoal(run)).waitUntil(() -> overlayChild(SuccessDialog.class) != null).then(() -> {
			// Finishing a ninth level moves on to the next episode and resets the level progress
			// to 1.
			assertEquals(2, PenaltyGame.data.getEpisodeProgress());
			assertEquals(1, PenaltyGame.data.getLevelProgress());
			tap(overlayChild(SuccessDialog.class).getChild(3));
		}).then(() -> assertTrue(run.game.getScreen() instanceof LevelList)).run(true);
	}

	@Test
	public void leavingTheMapOrComingToRestFails() throws Throwable {
		GameRun run = open(1, 2);
		Level[] first = new Level[1];
		run.then(() -> first[0] = level(run));
		// Dragging right and down sends the ball left and up until the run fails. Child 3 of the
		// failed dialog then builds a new Level.
		kick(run, 0, 40, -20).waitUntil(() -> overlayChild(FailedDialog.class) != null).then(() -> {
			assertTrue(run.requests.contains(PenaltyGame.SHOW_INTERSTITIALS_ADS));
			tap(overlayChild(FailedDialog.class).getChild(3));
		}).then(() -> assertNotSame(first[0], run.game.getScreen()));
		// A short kick leaves the ball to come to rest, asleep, and that also fails; child 2 of
		// the dialog goes back to the list.
		kick(run, 0, 0, -10).waitUntil(() -> overlayChild(FailedDialog.class) != null).then(() -> {
			assertFalse(level(run).ball.isAwake());
			tap(overlayChild(FailedDialog.class).getChild(2));
		}).then(() -> assertTrue(run.game.getScreen() instanceof LevelList)).run(true);
	}

	@Test
	public void breakingAGlassFails() throws Throwable {
		GameRun run = open(1, 4);
		Actor[] glass = new Actor[1];
		run.then(() -> glass[0] = bodyActor(run, "glass"));
		kick(run, 0, -40, 0).waitUntil(() -> overlayChild(FailedDialog.class) != null)
				.then(() -> assertNull(glass[0].getStage())).run(true);
	}

	@Test
	public void sandStopsTheSpin() throws Throwable {
		GameRun run = open(1, 3);
		float[] spin = new float[1];
		// Pressing 10 above the centre puts spin on the ball. An angular damping of 15 marks its
		// contact with sand, and five frames later the spin must be under a quarter of the earlier
		// reading.
		kick(run, 10, -23, -27).waitFrames(10).then(() -> spin[0] = level(run).ball.getAngularVelocity())
				.waitUntil(() -> level(run).ball.getAngularDamping() == 15).waitFrames(5)
				.then(() -> assertTrue(spin[0] + " then " + level(run).ball.getAngularVelocity(),
						Math.abs(level(run).ball.getAngularVelocity()) < Math.abs(spin[0]) / 4)).run(true);
	}

	@Test
	public void blackHoleCarriesTheBallToItsPair() throws Throwable {
		GameRun run = open(2, 1);
		// Passing x 480 shows the ball has reached the paired hole before it scores.
		kick(run, 0, -40, 0).waitUntil(() -> ballAt(run).x > 480)
				.waitUntil(() -> overlayChild(SuccessDialog.class) != null).run(true);
	}

	@Test
	public void switchTurnsTheFanWindOnAndItPushesTheBall() throws Throwable {
		GameRun run = open(2, 5);
		float[] speed = new float[1];
		// The ball has to be drawn above the switch it rolls over.
		run.then(() -> assertTrue("ball in front", bodyActor(run, "ball").getZIndex() > bodyActor(run, "switch").getZIndex()));
		kick(run, 0, -33, 0).waitUntil(() -> ballAt(run).x > 400).then(() -> {
			Switch button = (Switch) bodyActor(run, "switch");
			assertTrue(button.isOn());
			assertTrue(((FanWind) bodyActor(run, "fanwind")).isActive());
			speed[0] = level(run).ball.getLinearVelocity().x;
		}).waitFrames(10).then(() -> assertTrue(level(run).ball.getLinearVelocity().x > speed[0])).run(true);
	}

	@Test
	public void aRollThatTheWindPushesOntoSandEnds() throws Throwable {
		GameRun run = open(2, 6);
		// The test only requires the run to end, with either dialog accepted.
		kick(run, 0, -22, 0).waitUntil(() -> overlayChild(FailedDialog.class) != null || overlayChild(SuccessDialog.class) != null)
				.run(true);
	}

	@Test
	public void lastLevelInfoRatesOrCloses() throws Throwable {
		GameRun run = open(3, 9);
		Actor[] info = new Actor[1];
		run.then(() -> {
			// The last actor on stage 1 is the info button, and tapping it opens HelpLastLevel.
			info[0] = stage(1).getActors().peek();
			tap(info[0]);
		}).then(() -> tap(overlayChild(HelpLastLevel.class).getChild(1))).then(() -> {
			assertNull(overlayChild(HelpLastLevel.class));
			assertEquals(IntArray.with(3, 1), run.requests);
			tap(info[0]);
		}).then(() -> tap(overlayChild(HelpLastLevel.class).getChild(2))).then(() -> {
			assertNull(overlayChild(HelpLastLevel.class));
			// Closing with child 2 adds no request, so the list stays the same as after child 1.
			assertEquals(IntArray.with(3, 1), run.requests);
		}).run(true);
	}
}
