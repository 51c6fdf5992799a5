/*
 * Builds a fixed 500 by 300 failure panel with a title and two buttons. A click fires a
 * MessageEvent carrying LIST or RETRY from the dialog itself and plays the button sound. Listeners
 * on the dialog or its ancestors decide what each choice does.
 */
package com.zaldevex.timnas.level;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.zaldevex.timnas.PenaltyGame;

public class FailedDialog extends Group {
    public static final int LIST = 1;
    public static final int RETRY = 2;

    public FailedDialog() {

        // With transform off, children draw without a transform flush; the group can still be
        // moved, but its rotation and scale are ignored.
        setTransform(false);

        // The 50-pixel borders keep the corners unstretched while the middle grows to 500 by 300.
        NinePatch patch = new NinePatch(PenaltyGame.getRegion("failed_bg"),50,50,50,50);
        Image rect = new Image(patch);
        rect.setSize(500, 300);

        addActor(rect);

        // This must come before the layout below, which centres the title and buttons against this
        // 500 by 300 size.
        setSize(rect.getWidth(), rect.getHeight());

        Image title = PenaltyGame.createImage("failed");
        title.setX((getWidth() - title.getWidth()) / 2);
        title.setY(getHeight() - title.getHeight() - 50);
        addActor(title);

        final ImageButton levelBtn = PenaltyGame.createButton("level_list");

        addActor(levelBtn);
        // The two buttons sit 20 pixels on either side of the centre line, both at y 80, with the
        // level-list button on the left.
        levelBtn.setX(getWidth() / 2 - levelBtn.getWidth() - 20);
        levelBtn.setY(80);

        levelBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                FailedDialog.this.fire(new MessageEvent(LIST));
                PenaltyGame.media.playSound("button.mp3");
            }
        });

        final ImageButton retryBtn = PenaltyGame.createButton("restart");

        addActor(retryBtn);
        retryBtn.setX(getWidth() / 2 + 20);
        retryBtn.setY(levelBtn.getY());

        retryBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                FailedDialog.this.fire(new MessageEvent(RETRY));
                PenaltyGame.media.playSound("button.mp3");
            }
        });
    }
}
