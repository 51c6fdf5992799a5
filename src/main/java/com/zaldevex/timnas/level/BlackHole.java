/*
 * A spinning black-hole sprite that can be switched off for a while: act turns its image and
 * counts down a disable timer, and isEnable reports true once that timer reaches zero or below.
 * draw places the image around the actor position but, unlike GameEnt, leaves the image's own spin
 * as its rotation.
 */
package com.zaldevex.timnas.level;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zaldevex.timnas.PenaltyGame;

public class BlackHole extends GameEnt {
    public int type;
    private float disableTime;

    public BlackHole(int type) {
        super();
        this.type = type;

        Image img;
        if (type == 1) {
            img = PenaltyGame.createImage("black_hole");
        } else {
            img = PenaltyGame.createImage("black_hole2");
        }
        setImage(img);

        img.setOrigin(img.getWidth() / 2, img.getHeight() / 2);
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setDisableTime(float time) {
        this.disableTime = time;
    }

    public boolean isEnable() {
        return this.disableTime <= 0;
    }

    public void act(float dt) {
        // Spins at 300 degrees per second, so one full turn takes 1.2 seconds.
        image.rotateBy(300 * dt);
        super.act(dt);

        // The countdown stops at zero or just below it; for example, setDisableTime(0.5) at 60
        // frames per second keeps isEnable false for about 30 frames.
        if (disableTime > 0) {
            disableTime -= dt;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        pos.set(imgX + imageOffsetX, imgY + imageOffsetY);
        pos.rotate(getRotation());

        image.setX(getX() + pos.x);
        image.setY(getY() + pos.y);

        image.draw(batch, getColor().a * parentAlpha);
    }
}
