/*
 * Base actor for level objects, holding a Box2D body, an image and image offsets. Each act marks
 * the actor as out of screen when it lies wholly beyond the left or right edge of the stage's
 * orthographic camera. draw then positions and rotates the image around the actor position only
 * while the actor is in screen. Subclasses assign the body and image; createBody here returns
 * null.
 */
package com.zaldevex.timnas.level;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GameEnt extends Actor {

    protected Body body;
    protected Image image;
    /**
     * Scratch vector reused on every draw to avoid allocating one per frame.
     */
    protected Vector2 pos = new Vector2();
    protected float imageOffsetX;
    protected float imageOffsetY;
    protected float imgX;
    protected float imgY;
    /**
     * Margin for culling: with the camera at x 400, zoom 1 and viewport width 800, the right edge
     * is 800, so an actor at x 901 is hidden and one at x 900 is not.
     */
    protected float drawRadius = 100;
    protected boolean inScreen = true;
    public boolean enablePhysicTranslation = true;

    public GameEnt() {
        super();
    }

    public GameEnt(Image image) {
        super();
        this.setImage(image);
    }

    public void setImage(Image image) {
        this.image = image;
        // By default the image is centred on the actor's position.
        imgX = -image.getWidth() / 2;
        imgY = -image.getHeight() / 2;
    }

    public void setOffset(float x, float y) {
        imageOffsetX = x;
        imageOffsetY = y;
    }

    public Body getBody() {
        return body;
    }

    public Body createBody(World world, String name) {
        return null;
    }

    public void act(float dt) {
        super.act(dt);

        inScreen = true;
        // act needs the actor to be on a stage whose camera is an OrthographicCamera; only x is
        // tested, so nothing is ever culled vertically.
        OrthographicCamera camera = (OrthographicCamera) getStage().getCamera();

        float right = camera.position.x + camera.zoom * camera.viewportWidth / 2;

        if (getX() - drawRadius > right) {
            inScreen = false;
        } else {
            float left = camera.position.x - camera.zoom * camera.viewportWidth / 2;

            if (getX() + drawRadius < left) {
                inScreen = false;
            }
        }

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (inScreen && image != null) {
            pos.set(imgX + imageOffsetX, imgY + imageOffsetY);
            // The offset is rotated by the actor's rotation so the image stays attached around the
            // actor's position as it turns.
            pos.rotate(getRotation());

            image.setRotation(getRotation());

            image.setX(getX() + pos.x);
            image.setY(getY() + pos.y);

            image.draw(batch, getColor().a * parentAlpha);
        }
    }


}
