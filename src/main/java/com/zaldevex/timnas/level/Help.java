/*
 * A 600 by 450 dialog panel whose OK button fires a MessageEvent with CLOSE and plays the button
 * sound. setTitle, setContent and setImage each add a new actor, so calling one of them twice
 * stacks a second actor rather than replacing the first. The constructor builds the buttons
 * through the overridable createButton, so subclasses can supply different buttons.
 */
package com.zaldevex.timnas.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.melvevio.games.Util;
import com.zaldevex.timnas.PenaltyGame;

public class Help extends Group {
    public static final int CLOSE = 1;
    protected TextArea contentArea;
    private Label titleLabel;

    public Help() {
        setTransform(false);

        NinePatch patch = new NinePatch(PenaltyGame.getRegion("help_bg"), 50, 50, 50, 50);
        Image rect = new Image(patch);
        rect.setSize(600, 450);

        addActor(rect);
        setSize(rect.getWidth(), rect.getHeight());

        // This runs after setSize, so overrides see the 600 by 450 size; it also runs before any
        // subclass constructor body.
        createButton();
    }

    protected void createButton() {
        final ImageButton btn = PenaltyGame.createButton("ok");
        addActor(btn);

        // Places the button 40 pixels in from the right and bottom edges.
        btn.setX(getWidth() - btn.getWidth() - 40);
        btn.setY(40);
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Help.this.fire(new MessageEvent(CLOSE));
                PenaltyGame.media.playSound("button.mp3");
            }
        });
    }

    public void setTitle(String title) {
        titleLabel = Util.createLabel(title, PenaltyGame.font2, new Color(0x690fff));
        addActor(titleLabel);

        titleLabel.setX(40);
        // The title's top sits 20 pixels below the panel's top, 40 pixels in from the left.
        titleLabel.setY(getHeight() - titleLabel.getHeight() - 20);
    }

    public void setContent(String content) {
        // This leaves 40-pixel side margins and 160 pixels vertically: 600 by 450 gives a 520 by
        // 290 area. Starting at y 40, its top is at 330, which leaves room for the title above.
        int w = (int)(getWidth() - 80);
        int h = (int) (getHeight() - 160);

        contentArea = Util.createTextArea(w, h, content, PenaltyGame.font1, new Color(0x690fff));
        addActor(contentArea);
        contentArea.setX((getWidth() - contentArea.getWidth()) / 2);
        contentArea.setY(40);
    }

    public void setImage(Image image, float offsetX, float offsetY) {
        addActor(image);
        // Positions the image relative to the same 40-pixel inner corner used by the content,
        // shifted by the given offsets.
        image.setPosition(40 + offsetX, 40 + offsetY);
    }

}
