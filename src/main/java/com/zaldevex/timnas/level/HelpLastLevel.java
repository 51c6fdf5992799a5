/*
 * End-of-game variant of Help that replaces the OK button with rate and not-now buttons firing
 * RATE and NOT_NOW, and fills in fixed text stretched taller. RATE has the same value, 1, as
 * Help.CLOSE, so a listener must know which dialog fired the event.
 */
package com.zaldevex.timnas.level;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.zaldevex.timnas.PenaltyGame;

public class HelpLastLevel extends Help {
    public static final int RATE = 1;
    public static final int NOT_NOW = 2;

    public HelpLastLevel() {
        // By this point the Help constructor has already called the overridden createButton, so
        // both buttons exist before the text is added.
        setContent("Wow.. unbelieveable, you have reached the end of this game. I wish I had more time to build more levels:) If you're enjoying this game, please consider to rate or give a review.");

    }

    @Override
    public void setContent(String content) {
        super.setContent(content);

        // Raises the area to 450 - 80 = 370 high; from y 40 it reaches 410, which is 40 from the
        // top, and it overlaps the button row.
        contentArea.setHeight(getHeight() - 80);
    }

    @Override
    protected void createButton() {

        final ImageButton rateBtn = PenaltyGame.createButton("rate");
        addActor(rateBtn);

        rateBtn.setY(40);
        // The buttons sit 30 pixels on either side of the centre line, with rate on the left.
        rateBtn.setX(getWidth() / 2 - rateBtn.getWidth() - 30);
        rateBtn.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                HelpLastLevel.this.fire(new MessageEvent(RATE));
                PenaltyGame.media.playSound("button.mp3");
            }
        });

        final ImageButton notnowBtn = PenaltyGame.createButton("not_now");
        addActor(notnowBtn);

        notnowBtn.setY(40);
        notnowBtn.setX(getWidth() / 2 + 30);
        notnowBtn.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                HelpLastLevel.this.fire(new MessageEvent(NOT_NOW));
                PenaltyGame.media.playSound("button.mp3");
            }
        });
    }
}
