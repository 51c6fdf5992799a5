/*
 * Runs the whole game: create queues the image atlas, music and sound files in an AssetManager,
 * and render polls it each frame until loading ends, then sets up the atlas, Media and fonts and
 * opens the intro. Screens then follow a chain of callbacks from Intro to LevelList to Level and
 * back, each shown screen built new and each hidden one disposed. The static atlas, fonts, data
 * and media are shared with the other screens, so the image helpers work only once loading has
 * finished. Messages for the host platform, such as opening the market or showing ads and banners,
 * go out through the Callback given at construction.
 */
package com.zaldevex.timnas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.games.GdxGame;
import com.melvevio.games.Media;
import com.melvevio.games.StageGame;
import com.zaldevex.timnas.level.Help;
import com.zaldevex.timnas.level.LastLevel;
import com.zaldevex.timnas.level.Level;

public class PenaltyGame extends GdxGame
{
	private static final boolean PROFILE_GL = false;

	private static final String TAG = "PenaltyGame";
	
	/**
	 * Message codes sent through the platform callback.
	 */
	public static final int OPEN_MARKET = 1;
	public static final int SHOW_INTERSTITIALS_ADS = 2;
	public static final int SHOW_BANNER = 3;
	public static final int HIDE_BANNER = 4;
	
	public static BitmapFont font1;
	public static BitmapFont font2;
	
	public static Data data;
	public static Media media;
	
	private static TextureAtlas atlas;

	/**
	 * Needs atlas, which is assigned in render only after loading finishes.
	 */
	public static final TextureRegion getRegion(String name)
	{
		return atlas.findRegion(name);
	}
	
	public static final Image createImage(String regionName)
	{
		return new Image(getRegion(regionName));
	}
	
	public static final ImageButton createButton(String up)
	{
		return createButton(up,false);
	}
	
	/**
	 * Builds a button from region up, using region up + "_down" as its pressed image when the
	 * atlas has one. Flipping is done on a new TextureRegion so the atlas region itself stays
	 * unmirrored for other users. E.g. createButton("prev", true) gives the mirrored prev art that
	 * LevelList uses as its next button.
	 */
	public static final ImageButton createButton(String up, boolean flipX)
	{
		TextureRegion regUp = getRegion(up);
		if (flipX)
		{
			regUp = new TextureRegion(regUp);
			regUp.flip(true, false);
		}
		
		TextureRegionDrawable upDrw = new TextureRegionDrawable(regUp);
		TextureRegionDrawable downDrw = null;
		
		TextureRegion regDown = getRegion(up + "_down");
		
		if (regDown != null)
		{
			if (flipX)
			{
				regDown = new TextureRegion(regDown);
				regDown.flip(true, false);
			}
			
			downDrw = new TextureRegionDrawable(regDown);
		}
		
		return new ImageButton(upDrw, downDrw);
	}
	
	private Intro intro;
	private LevelList levelList;
	private Level level;

	private Callback callback;
	
	private AssetManager assetManager;
	private boolean loading;
	
	public PenaltyGame(Callback callback)
	{
		super(800, 480);
		this.callback = callback;
	}
	
	@Override
	public void create()
	{
		Gdx.app.log(TAG, "create");
		
	    // Makes the back key reach the screens' keyDown handlers instead of the system default.
	    Gdx.input.setCatchBackKey( true );
	    
		data = new Data();
		
		// load() only queues the files; they arrive over several frames through update() in
		// render.
		assetManager = new AssetManager();
		assetManager.load("images/pack.atlas",TextureAtlas.class);
		assetManager.load("musics/intro.ogg", Music.class);
		assetManager.load("musics/level.ogg", Music.class);
		
		assetManager.load("sounds/bounce.mp3", Sound.class);
		assetManager.load("sounds/button.mp3", Sound.class);
		assetManager.load("sounds/completed.mp3", Sound.class);
		assetManager.load("sounds/glass_break.ogg", Sound.class);
		assetManager.load("sounds/hit_sand.mp3", Sound.class);
		assetManager.load("sounds/switch.mp3", Sound.class);
		assetManager.load("sounds/tunneling.mp3", Sound.class);
		assetManager.load("sounds/whistle.mp3", Sound.class);
		assetManager.load("sounds/applause.ogg", Sound.class);
		assetManager.load("sounds/failed.ogg", Sound.class);
		
		loading = true;

		// Resets the static top padding; setTopPadding can raise it later.
		Level.topPadding = 0;
	}
	
	@Override
	public void pause() 
	{
		// Progress is saved before the base pause runs.
		data.flush();
		super.pause();
	}
	
	private void onAssetsLoaded()
	{
		showIntro();
	}
	
	private void showIntro() 
	{
		intro = new Intro();
		setScreen(intro);
		
		intro.setCallback(new StageGame.Callback() {
			
			@Override
			public void call(int code, int value) 
			{
				if (code == Intro.BACK)
				{
					exitApp();
				}
				else if (code == Intro.PLAY)
				{
					hideIntro();
					showLevelList();
				}
				else if (code == Intro.RATE)
				{
					callback.sendMessage(OPEN_MARKET);
				}
			}
		});
		
		// Whistle and intro music start only when intro music is not already playing, so returning
		// from the level list, where it keeps playing, does not restart it.
		if (!media.isMusicPlaying("intro.ogg"))
		{
			media.playSound("whistle.mp3");
			media.playMusic("intro.ogg",true,1,1.5f);	
		}
	}
	
	private void hideIntro() 
	{
		intro.dispose();
		intro = null;
	}
	
	private void showLevelList() 
	{
		levelList = new LevelList();
		setScreen(levelList);
		
		levelList.setCallback(new StageGame.Callback() {
			
			@Override
			public void call(int code, int value) {
				
				if (code == LevelList.BACK)
				{
					hideLevelList();
					showIntro();
				}
				else if (code == LevelList.LEVEL_SELECTED)
				{
					// showLevel runs before hideLevelList because the ids are read from levelList,
					// which hideLevelList sets to null.
					showLevel(levelList.getEpisodeId(), levelList.getLevelId());
					hideLevelList();
				}
			}
		});
		
		// Coming back from a level, intro music resumes and level music stops.
		media.playMusic("intro.ogg");
		media.stopMusic("level.ogg");
	}
	
	private void hideLevelList()
	{
		levelList.dispose();
		levelList = null;
	}
	
	private void showLevel(final int episodeId, final int id)
	{
		Help help = null;
		
		// Only episode 1 levels 1 and 6 get a help panel; other levels get null.
		if (episodeId == 1)
		{
			if (id == 1)
			{
				help = new Help();
				help.setTitle("How To Play");
				help.setContent("Touch the ball, Drag to aim and control the power.\n\n" +
						        "Release to shoot");
			}
			else if (id == 6)
			{
				help = new Help();
				help.setTitle("Spinning..");
				help.setContent("Using ball spin, you have a little control on how the ball will bounce.\n" +
							"To do that, touch the ball with some shift to outer side.");
				help.setImage(PenaltyGame.createImage("help17"), 0,0);
			}
		}
		
		

		// The final level of the final episode gets LastLevel; with 3 episodes of 9 levels that is
		// episode 3, level 9. Both static counts come from LevelList, which is always built before
		// this method is reached.
		if (episodeId == LevelList.totalEpisodes && id == LevelList.levelsPerPage)
		{
			level = new LastLevel(episodeId,id, help);
		}
		else
			level = new Level(episodeId,id, help);
		
		setScreen(level);
		
		
		level.setCallback(new StageGame.Callback() {
			@Override
			public void call(int code, int value) {
				
				if (code == Level.BACK)
				{
					hideLevel();
					showLevelList();
				}
				else if (code == Level.NEXT_LEVEL)
				{
					hideLevel();
					// Next goes to id + 1 within the same episode; after level 9 it returns to the
					// list rather than crossing into the next episode.
					if (id < LevelList.levelsPerPage)
						showLevel(episodeId, id+1);
					else
						showLevelList();
				}
				else if (code == Level.RESTART)
				{
					// Restart disposes the level and builds a fresh one for the same ids.
					hideLevel();
					showLevel(episodeId,id);
				}
				else if (code == Level.COMPLETED)
				{
					// unlock the next level, or the next episode after its last level
					if (episodeId == data.getEpisodeProgress())
					{
						if (id < LevelList.levelsPerPage)
						{
							int curLevelProgress = data.getLevelProgress();
							if (id == curLevelProgress)
							{
								data.setLevelProgress(id+1);
							}
						}
						else if (id == LevelList.levelsPerPage)
						{
							data.setLevelProgress(1);
							data.setEpisodeProgress(episodeId+1);
						}
					}
				}
				else if (code == Level.SHOW_INTERSTITIAL_ADS)
				{
					callback.sendMessage(SHOW_INTERSTITIALS_ADS);
				}
				else if (code == LastLevel.RATE)
				{
					callback.sendMessage(OPEN_MARKET);
				}
			}
		});
		
		// The banner is shown for every level screen; hideLevel hides it again.
		callback.sendMessage(SHOW_BANNER);
		
		media.stopMusic("intro.ogg");
		media.playMusic("level.ogg");
	}
	
	/**
	 * Disposes the level and hides the banner shown by showLevel; callers open the next screen
	 * right after.
	 */
	private void hideLevel()
	{
		level.dispose();
		level = null;
		
		callback.sendMessage(HIDE_BANNER);
	}

	private void exitApp()
	{
		Gdx.app.exit();
	}
	
	@Override
	public void render() 
	{
		if (loading)
		{
			// update() loads part of the queue per call and returns true once everything is in;
			// clearing loading makes the setup below run once.
			if (assetManager.update())
			{
				loading = false;
				atlas = assetManager.get("images/pack.atlas", TextureAtlas.class);
				
				// Media is built from the loaded assets, with mute flags taken from saved
				// settings, before onAssetsLoaded because showIntro plays sounds through it.
				media = new Media(assetManager,"sounds","musics");
				media.setSoundMute(!data.isSoundOn());
				media.setMusicMute(!data.isMusicOn());
				
				createFonts();
				onAssetsLoaded();
			}
		}
		
		// media stays null while loading, so it is updated only once created.
		if (media != null)
		{
			media.update(Gdx.graphics.getDeltaTime());
		}
		
		super.render();
	}
	
	/**
	 * Generates two sizes from one TrueType file with mipmaps: font1 at 32 and font2 at 64, which
	 * the level icons use for their numbers. The generator is disposed once both fonts exist.
	 */
	private void createFonts()
	{
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/coaster.ttf"));
    	
    	FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
    	parameter.genMipMaps = true;
    	parameter.minFilter = Texture.TextureFilter.MipMapLinearNearest;
    	parameter.magFilter = Texture.TextureFilter.Linear;

    	parameter.size = 32;
    	font1 = generator.generateFont(parameter);
    	parameter.size = 64;
    	font2 = generator.generateFont(parameter);

    	generator.dispose();
	}

	/**
	 * Stores the padding in the static Level.topPadding so levels created later pick it up, and
	 * applies it now to the level on screen, if any.
	 */
	public void setTopPadding(float heightPX) 
	{
		Level.topPadding = heightPX;
		if (level != null)
		{
			level.applyTopPadding();
		}
	}
	
}
