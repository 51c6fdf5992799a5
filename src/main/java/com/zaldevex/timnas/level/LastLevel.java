/*
 * The final level: after the base setup it slows the ball with linear damping and places a centred
 * question-mark button that opens a help panel on the overlay. Any message from that panel closes
 * it. A rate message is passed on through call with this class's own RATE code.
 */
package com.zaldevex.timnas.level;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageListener;
import com.zaldevex.timnas.PenaltyGame;

public class LastLevel extends Level {

    public static final int RATE = 10001;

    public LastLevel(int episode, int sequence, Help help) {
        super(episode, sequence, help);
    }

    protected void skipWorld(float delta) {

    }

    protected void create() {
        super.create();
        // Damping of 0.7 makes the ball lose speed over time instead of keeping it.
        ball.setLinearDamping(0.7f);

        final ImageButton btnInfo = PenaltyGame.createButton("question_mark");
        addChild(btnInfo);
        centerActorXY(btnInfo);

        btnInfo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showInfo();
                PenaltyGame.media.playSound("button.mp3");
            }
        });

        // The base class's overlay listener is detached, so overlay input no longer reaches it on
        // this level.
        overlay.removeListener(overlayListener);
    }

    protected void showInfo() {
        final Help help = new HelpLastLevel();
        addOverlayChild(help);
        centerActorXY(help);
        help.addListener(new MessageListener() {
            @Override
            protected void receivedMessage(int message, Actor actor) {
                removeOverlayChild(help);
                // The panel closes on any message, but only the rate message is forwarded.
                if (message == HelpLastLevel.RATE) {
                    call(RATE);
                }
            }
        });

    }
}
