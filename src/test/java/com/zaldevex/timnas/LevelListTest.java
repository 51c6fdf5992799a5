/*
 * Checks the level list against saved progress by chaining steps on a GameRun: the first step sets
 * progress and opens the list, and each later step taps actors and then asserts on what the
 * previous tap produced. icon finds a level's button inside the page group, and state reads which
 * of the button's backgrounds is showing.
 */
package com.zaldevex.timnas;

import static com.zaldevex.timnas.GameRun.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zaldevex.timnas.level.Level;
import org.junit.Test;

public class LevelListTest {
	/**
	 * The page group holds one table per episode at even child indices, so episode 2, level 4 is
	 * child 2 of the pages and then child 3 of that table.
	 */
	public static Group icon(int episode, int level) {
		Group pages = (Group) child(1, 1);
		return (Group) ((Table) pages.getChild((episode - 1) * 2)).getChildren().get(level - 1);
	}

	/** the icon's visible background: 0 locked, 1 completed, 2 in progress */
	private static int state(Group icon) {
		// Only the first three children are backgrounds, and -1 means none of them is visible.
		for (int i = 0; i < 3; i++) {
			if (icon.getChild(i).isVisible()) return i;
		}
		return -1;
	}

	@Test
	public void iconsFollowTheProgressAndPagesAndOpenLevels() throws Throwable {
		GameRun run = new GameRun();
		run.then(() -> {
			// With episode 2 and level 3, all of episode 1 and levels 1 and 2 of episode 2 count
			// as completed, and level 3 is the one in progress.
			PenaltyGame.data.setEpisodeProgress(2);
			PenaltyGame.data.setLevelProgress(3);
			tap(child(1, 5));
		}).then(() -> tap(child(0, 2))).then(() -> {
			assertTrue(run.game.getScreen() instanceof Intro);
			tap(child(1, 5));
		}).then(() -> {
			assertTrue(run.game.getScreen() instanceof LevelList);
			assertEquals(1, state(icon(1, 9)));
			assertEquals(1, state(icon(2, 2)));
			assertEquals(2, state(icon(2, 3)));
			assertEquals(0, state(icon(2, 4)));
			// Locked icons also ignore touches, which is why tapping level 4 later leaves the list
			// open.
			assertEquals(Touchable.disabled, icon(2, 4).getTouchable());
			assertEquals(0, state(icon(3, 1)));
			// This control is hidden on the first page and becomes visible after paging forward.
			assertFalse(child(0, 0).isVisible());
			tap(child(0, 1));
		}).waitFrames(40).then(() -> {
			Actor pages = child(1, 1);
			// After 40 frames the pages have slid one 800-wide page to the left, which shows
			// episode 2.
			assertEquals(-800, pages.getX(), 0.5f);
			assertTrue(child(0, 0).isVisible());
			tap(icon(2, 4));
		}).then(() -> {
			assertTrue(run.game.getScreen() instanceof LevelList);
			tap(icon(2, 3));
		}).then(() -> {
			assertTrue(run.game.getScreen() instanceof Level);
			assertTrue(run.requests.contains(PenaltyGame.SHOW_BANNER));
		}).run(true);
	}
}
