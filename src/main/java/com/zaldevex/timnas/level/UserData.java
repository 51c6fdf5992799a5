/*
 * Holds an optional actor, a name that defaults to empty, and a noMoving flag. It can be built
 * from an actor, an actor and a name, or a name alone.
 */
package com.zaldevex.timnas.level;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class UserData {
    
    public String name = "";
    public boolean noMoving = false;
    public Actor actor;
    
        
    public UserData(Actor actor) {
        this.actor = actor;
    }
    
    public UserData(Actor actor,String name) {
        this.actor = actor;
        this.name = name;
    }

    public UserData(String name) {
        this.name = name;
    }
}
