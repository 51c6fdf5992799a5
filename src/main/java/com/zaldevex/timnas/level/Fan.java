/*
 * A fan body sprite with an animated blade clip drawn over it. setOn either loops all blade frames
 * or holds frame 0. flip mirrors both the body and the blade.
 */
package com.zaldevex.timnas.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.melvevio.games.Clip;
import com.zaldevex.timnas.PenaltyGame;

public class Fan extends GameEnt {
    public int id;
    private Clip clip;
    private float clipX = 7;

    public Fan(int id) {
        super();
        this.id = id;
        if (id == 1) {
            setImage(PenaltyGame.createImage("fan_body"));
        } else {
            setImage(PenaltyGame.createImage("fan_green_body"));
        }

        clip = new Clip(PenaltyGame.getRegion("fan_blade"), 10, 40);
    }

    public void setOn(boolean enable) {
        if (enable) {
            clip.playAllFrames(true);
        } else {
            clip.singleFrame(0);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        clip.setPosition(getX() + clipX, getY() + 7);
        // The blade advances by the frame's delta time inside draw, so it animates only while the
        // fan is drawn.
        clip.drawClip(batch, Gdx.graphics.getDeltaTime(), parentAlpha);
    }

    public void flip() {
        image.setScaleX(-1);
        // Scaling by -1 about the image's default origin at its left edge makes it extend
        // leftwards, so imgX moves from -width/2 to +width/2 to keep it centred on the actor.
        imgX = image.getWidth() * 0.5f;

        // The blade offset mirrors from +7 to -7 to match the flipped body.
        clipX = -7;
        clip.setScaleX(-1);
    }
}
