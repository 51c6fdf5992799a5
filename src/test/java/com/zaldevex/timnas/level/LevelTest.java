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
			int page = 1 - Math.round(pages.getX() / 800);
			if (pages.hasActions() || page == episode) return page == episode && !pages.hasActions();
			tap(child(0, page < episode ? 1 : 0));
			return false;
		}).then(() -> tap(LevelListTest.icon(episode, id)));
	}

	/** drags from the ball by (dx, dy) and releases there: the ball goes the other way */
	static GameRun kick(GameRun run, float dx, float dy) {
		Vector2 at = new Vector2();
		return run.then(() -> {
			at.set(ballAt(run));
			touch(at.x, at.y, 0);
			touch(at.x + dx, at.y + dy, 1);
		}).waitFrames(3).then(() -> touch(at.x + dx, at.y + dy, 2));
	}

	static <T> T overlayChild(Class<T> type) {
		Array<Actor> actors = stage(0).getActors();
		return type.isInstance(actors.peek()) ? type.cast(actors.peek()) : null;
	}

	static <T> T bodyActor(GameRun run, Class<T> type) {
		Array<Body> bodies = new Array<>();
		level(run).ball.getWorld().getBodies(bodies);
		for (Body body : bodies) {
			UserData data = (UserData) body.getUserData();
			if (data != null && type.isInstance(data.actor)) return type.cast(data.actor);
		}
		return null;
	}

	@Test
	public void helpThenAimKickRestartAndExit() throws Throwable {
		GameRun run = open(1, 1);
		int[] actors = new int[1];
		Vector2 at = new Vector2();
		run.then(() -> tap(overlayChild(Help.class).getChild(1))).then(() -> {
			assertNull(overlayChild(Help.class));
			actors[0] = stage(1).getActors().size;
			at.set(ballAt(run));
			touch(at.x, at.y, 0);
			touch(at.x - 30, at.y - 20, 1);
		}).waitFrames(10).then(() -> {
			assertEquals("guide dots", actors[0] + 20, stage(1).getActors().size);
			touch(at.x - 30, at.y - 20, 2);
		}).then(() -> {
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
			assertEquals(IntArray.with(3, 4, 3, 4), run.requests);
		}).run(true);
	}
}
