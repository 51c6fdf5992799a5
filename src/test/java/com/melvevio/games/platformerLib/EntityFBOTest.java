/*
 * Draws a half-transparent EntityFBO that holds two overlapping red squares in a real window, then
 * samples pixels across them. The test checks that the group fades as one flat picture rather than
 * square by square.
 */
package com.melvevio.games.platformerLib;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ScreenUtils;
import com.melvevio.games.GdxGame;
import com.melvevio.games.StageGame;
import org.junit.Test;

public class EntityFBOTest {
	/**
	 * The render loop fills this array. The asserts read it only after the Lwjgl3Application
	 * constructor returns, which happens once the app exits.
	 */
	private final int[] red = new int[4];

	@Test
	public void translucentEntityIsDrawnFlattenedInPlace() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(new GdxGame(800, 480) {
			private int frames;

			@Override
			public void create() {
				Pixmap pixmap = new Pixmap(60, 60, Pixmap.Format.RGBA8888);
				pixmap.setColor(Color.RED);
				pixmap.fill();
				Texture texture = new Texture(pixmap);
				final EntityFBO entity = new EntityFBO();
				Image left = new Image(texture), right = new Image(texture);
				// With the entity at (400, 240), the squares cover x 350 to 410 and x 390 to 450,
				// with y 210 to 270, so they overlap from x 390 to 410.
				left.setPosition(-50, -30);
				right.setPosition(-10, -30);
				entity.addActor(left);
				entity.addActor(right);
				entity.setPosition(400, 240);
				entity.getColor().a = 0.5f;
				setScreen(new StageGame() {
					@Override
					protected void create() {
						addChild(entity);
					}
				});
			}

			@Override
			public void render() {
				super.render();
				if (++frames == 3) {
					// These sample the left square only, the overlap, the right square only, and
					// neither square. The window and the design size are both 800x480, so world x
					// equals pixel column.
					int[] xs = {370, 400, 430, 300};
					for (int i = 0; i < xs.length; i++) {
						red[i] = ScreenUtils.getFrameBufferPixels(xs[i], 240, 1, 1, false)[0] & 0xff;
					}
					Gdx.app.exit();
				}
			}
		}, config);

		// one image alone, both overlapping and the other alone show the same half red
		assertEquals(128, red[0], 2);
		// If each square were faded on its own, the overlap would get 0.5 + 0.5 × 0.5 = 0.75 red,
		// about 191.
		assertEquals(red[0], red[1], 2);
		assertEquals(red[0], red[2], 2);
		assertEquals(0, red[3]);
	}
}
