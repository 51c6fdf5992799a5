/*
 * Builds a full-screen settings overlay from a translucent backdrop, a centered nine-patch panel,
 * sound and music toggles, and an OK button. Each toggle's listener flips the button, stores its
 * new state in PenaltyGame.data, then mutes or unmutes PenaltyGame.media from that stored value.
 * OK only fires a MessageEvent carrying CLOSE; removing the dialog is left to whoever listens. The
 * backdrop texture lives until the dialog leaves its stage.
 */
package com.zaldevex.timnas;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.MessageEvent;
import com.melvevio.games.GdxGame;

public class SettingDialog extends Group{
    /**
     * Message code carried by the event the OK button fires.
     */
    public static final int CLOSE = 1;
    /**
     * Kept as a field so setStage can dispose it after the constructor has freed the pixmap.
     */
    private Texture tex;

    public SettingDialog() {
        setTransform(false);
        setSize(GdxGame.getWidth(), GdxGame.getHeight());
        // A 4x4 image is enough because the nine-patch with 1-pixel borders stretches its 2x2
        // middle across the whole screen.
        Pixmap px = new Pixmap(4,4,Pixmap.Format.RGBA8888);

        // translucent black overlay (RGBA8888)
        px.setColor(0x000000cc);
        px.fillRectangle(0, 0, 4, 4);
        tex = new Texture(px);
        NinePatch patch = new NinePatch(tex,1,1,1,1);
        Image bg = new Image(patch);
        bg.setSize(getWidth(),getHeight());
        addActor(bg);


        // The 50-pixel borders of result_bg keep their size while the center stretches to fill the
        // 500x280 panel.
        patch = new NinePatch(PenaltyGame.getRegion("result_bg"),50,50,50,50);
        Image rect = new Image(patch);
        rect.setSize(500, 280);
        addActor(rect);
        rect.setX((getWidth() - rect.getWidth()) / 2f);
        rect.setY((getHeight() - rect.getHeight()) / 2f);

        // The pixmap is freed once the texture has been built from it.
        px.dispose();

        final ToggleButton soundBtn = new ToggleButton(PenaltyGame.createImage("sound_on"),PenaltyGame.createImage("sound_off"));
        addActor(soundBtn);
        // The sound toggle sits 20 px left of center and the music toggle 20 px right. On a
        // 1280-wide screen with 100-wide buttons, that gives x=540 and x=660, both 150 px below
        // the panel top.
        soundBtn.setX(getWidth() / 2f - soundBtn.getWidth() - 20f);
        soundBtn.setY(rect.getTop() - 150f);
        // The initial state comes from the stored data, because the ToggleButton constructor
        // always starts in the off state.
        soundBtn.setActive(PenaltyGame.data.isSoundOn());
        soundBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The button is toggled first so the stored flag takes its new state, and the mute
                // is then read back as the inverse of that flag.
                soundBtn.toggle();
                PenaltyGame.data.setSound(soundBtn.isOn());
                PenaltyGame.media.setSoundMute(!PenaltyGame.data.isSoundOn());
            }
        });

        final ToggleButton musicBtn = new ToggleButton(PenaltyGame.createImage("music_on"),PenaltyGame.createImage("music_off"));
        addActor(musicBtn);
        musicBtn.setX(getWidth() / 2f + 20f);
        musicBtn.setY(rect.getTop() - 150f);
        musicBtn.setActive(PenaltyGame.data.isMusicOn());
        musicBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                musicBtn.toggle();
                PenaltyGame.data.setMusic(musicBtn.isOn());
                PenaltyGame.media.setMusicMute(!PenaltyGame.data.isMusicOn());
            }
        });

        ImageButton okBtn = PenaltyGame.createButton("ok");
        addActor(okBtn);
        okBtn.setX((getWidth() - okBtn.getWidth()) / 2);
        okBtn.setY(rect.getY() + 30);
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Firing from this group lets the event reach listeners above it; once the dialog
                // is removed, setStage(null) disposes the texture.
                fire(new MessageEvent(SettingDialog.CLOSE));
                PenaltyGame.media.playSound("button.mp3");
            }
        });
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // off the stage for good: each opening makes a new dialog, so its overlay texture goes
        if (stage == null) tex.dispose();
    }




    /**
     * Two-state toggle that stacks both images at the origin, sized from the on image.
     */
    private static class ToggleButton extends Group {
        private Image on,off;
        public ToggleButton(Image on,Image off){
            setTransform(false);
            this.on = on;
            this.off = off;


            setSize(on.getWidth(),on.getHeight());
            addActor(on);
            addActor(off);
            setActive(false);

        }


        public void toggle(){
            setActive(!isOn());
        }

        public void setActive(boolean active){
            if(active){
                on.setVisible(true);
                off.setVisible(false);
            }else{
                on.setVisible(false);
                off.setVisible(true);
            }
        }

        public boolean isOn(){
            // The state is kept only in the on image's visibility, so changing that visibility
            // anywhere else changes isOn.
            return on.isVisible();
        }
    }
}
