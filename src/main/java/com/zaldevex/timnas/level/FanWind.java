/*
 * Holds a fan's air-stream physics body, its length, a link to its Fan and an active flag that
 * other code sets. It never gets an image, so GameEnt.draw skips it.
 */
package com.zaldevex.timnas.level;

import com.badlogic.gdx.physics.box2d.Body;

public class FanWind extends GameEnt {
    public int id;
    public Fan fan;
    private boolean active = false;
    private float length;

    public FanWind(int id, Body body, float length) {
        super();
        this.id = id;
        this.body = body;
        this.length = length;
    }

    public float getLength() {
        return length;
    }

    public void setFan(Fan fan) {
        this.fan = fan;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

}
