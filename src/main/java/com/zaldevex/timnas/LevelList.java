/*
 * Builds the level-select screen: one 3x3 grid of level icons per episode, laid side by side in a
 * single container group one screen width apart, so paging only slides the container sideways.
 * Each icon's look and touchability come from the saved episode and level progress. Clicking an
 * unlocked icon stores its episode and level ids and raises LEVEL_SELECTED, after which the owner
 * reads them through getEpisodeId and getLevelId. The prev and next overlay buttons and showPage
 * keep the static current page and the container offset in step.
 */
package com.zaldevex.timnas;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.melvevio.games.GdxGame;
import com.melvevio.games.StageGame;
import com.melvevio.games.Util;

public class LevelList extends StageGame
{
	/**
	 * Codes passed to call() for the owner's callback; BACK comes both from the back button and
	 * from the Back or Escape key.
	 */
	public static final int BACK = 1;
	public static final int LEVEL_SELECTED = 2;
	
	/**
	 * levelsPerPage is set by createEpisode (rows times columns, so 9) and totalEpisodes after
	 * create builds all episodes; both are static so the game class can read them when choosing
	 * the next level or the last one.
	 */
	public static int levelsPerPage;
	public static int totalEpisodes;
	
	
	/**
	 * Static, so the shown page survives when this screen is disposed and rebuilt; showPage treats
	 * it as a 1-based episode index.
	 */
	private static int curPage = 1;
	
	private Group container;
	private ImageButton prev,next;
	
	private int selectedEpisodeId;
	private int selectedLevelId;
	
	/**
	 * Shared by every icon. The event target is the Icon itself because each Icon's capture
	 * listener retargets events from its children, which is what lets the cast succeed. Locked
	 * icons are not touchable, so only completed or in-progress ones get here. The ids are stored
	 * before call() so the owner can read them inside its callback.
	 */
	private ClickListener iconListener = new ClickListener() {

		@Override
		public void clicked(InputEvent event, float x, float y) {
			Icon icon = (Icon) event.getTarget();
			selectedLevelId = icon.id;
			selectedEpisodeId = icon.episodeId;
			
			call(LEVEL_SELECTED);
			PenaltyGame.media.playSound("button.mp3");
		}
	}; 
	
	
	public LevelList()
	{
		useAutoCull = false;
	}
	
	@Override
	protected void create()
	{
		Image bg = PenaltyGame.createImage("bgs/level_select_bg");
		addBackground(bg, true, false);
		
		container = new Group();
		container.setTransform(false);
		addChild(container);
		
		
		// Episodes must be built in order 1, 2, 3, since each is placed by its id and numEpisodes
		// counts them; totalEpisodes is copied only after all three exist.
		createEpisode(1, PenaltyGame.createImage("episode1"));
		createEpisode(2, PenaltyGame.createImage("episode2"));
		createEpisode(3, PenaltyGame.createImage("episode3"));
		totalEpisodes = numEpisodes;
		
		
		prev = PenaltyGame.createButton("prev");
		addOverlayChild(prev);
		centerActorY(prev);
		
		prev.setX(50);
		prev.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// No bound check here: this button is hidden on page 1, as next is on the last
				// page.
				curPage--;
				showPage(curPage,true);
				
				PenaltyGame.media.playSound("button.mp3");
			}
			
		});
		
		
		// The next button reuses the prev artwork mirrored horizontally.
		next = PenaltyGame.createButton("prev",true);
		addOverlayChild(next);
		centerActorY(next);
		next.setX(getWidth() - next.getWidth()  - 50);
		next.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) {
				curPage++;
				showPage(curPage,true);
				
				PenaltyGame.media.playSound("button.mp3");
			}
			
		});
		
		// Must run after both buttons exist, because showPage sets their visibility; the first
		// layout is placed without animation.
		showPage(curPage, false);
		
		ImageButton backBtn = PenaltyGame.createButton("back");
		addOverlayChild(backBtn);
		backBtn.setPosition(10,getHeight() - backBtn.getHeight() - 20);
		
		backBtn.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				call(BACK);
				
				PenaltyGame.media.playSound("button.mp3");
			}
		});
	}
	
	public int getLevelId()
	{
		return selectedLevelId;
	}
	
	public int getEpisodeId()
	{
		return selectedEpisodeId;
	}
	
	/**
	 * Hides prev on the first page and next on the last, then moves the container so page n, whose
	 * content sits at x = width * (n - 1), comes on screen. E.g. page 3 on an 800-wide stage gives
	 * px = -1600. The animated move takes 0.4 seconds with a fade curve.
	 */
	private void showPage(int page, boolean withAnimation)
	{
		curPage = page;
		
		prev.setVisible(true);
		next.setVisible(true);
		
		if (curPage == 1) prev.setVisible(false);
		if (curPage == numEpisodes) next.setVisible(false);
		
		
		float px = -getWidth() * (curPage-1);
		if (!withAnimation)
		{
			container.setX(px);	
		}
		else
		{
			container.addAction(Actions.moveTo(px, 0,0.4f,Interpolation.fade));
		}
	}
	
	/**
	 * Episodes built so far; showPage treats this as the last page number.
	 */
	private int numEpisodes = 0;
	private void createEpisode(int episodeId, Image title) 
	{
		Table table = new Table();
		table.defaults().pad(8);
		
		// The grid size also fixes levelsPerPage, which the game class uses as the last level id
		// of every episode.
		int numRows = 3;
		int numCols = 3;
		levelsPerPage = numRows * numCols;
		
		int episodeProgress = PenaltyGame.data.getEpisodeProgress();
		int levelProgress = PenaltyGame.data.getLevelProgress();
		
		
		// Level ids run 1 to 9 row by row, left to right.
		int levelId = 1;
		for (int row=0;row < numRows; row++)
		{
			for (int col=0; col < numCols; col++)
			{
				Icon icon = new Icon(episodeId, levelId);
				table.add(icon);
			
				// Earlier episodes are fully completed; in the current episode, levels before
				// levelProgress are completed and that level is in progress; the rest keep the
				// locked state from the Icon constructor. E.g. progress at episode 2, level 4: all
				// of episode 1 completed, episode 2 levels 1-3 completed, level 4 in progress,
				// levels 5-9 and all of episode 3 locked.
				if (episodeId < episodeProgress)
				{
					icon.setCompleted();
				}
				else if (episodeId == episodeProgress)
				{
					if (levelId < levelProgress)
					{
						icon.setCompleted();
					}
					else if (levelId == levelProgress)
					{
						icon.setProgress();
					}
				}
				
				icon.addListener(iconListener);
				
				levelId++;
			}
			
			table.row();
		}
		
		container.addActor(table);
		centerActorXY(table);
		// Centered first, then shifted right by one screen width per earlier episode and down by
		// 35 units.
		table.moveBy(getWidth() * (episodeId - 1), -35);
		
		
		container.addActor(title);
		centerActorX(title);
		// The title sits 10 units below the top edge and gets the same per-episode shift as its
		// grid.
		title.setY(getHeight() - title.getHeight() - 10);
		title.moveBy(getWidth() * (episodeId - 1), 0);
		
		numEpisodes++;
	}

	/**
	 * Back and Escape leave the screen like the back button; other keys go to the base class,
	 * whose result is returned.
	 */
	@Override
	public boolean keyDown (int keycode) 
	{
		boolean handled = true;
    	if (keycode == Keys.BACK || keycode == Keys.ESCAPE)
    	{
    		PenaltyGame.media.playSound("button.mp3");
    		call(BACK);
    	}
    	else 
    		handled =  super.keyDown(keycode);
    	return handled;
	}


	/**
	 * One level tile: three stacked backgrounds of which one is shown per state, a pulsing ball
	 * shown only for the level in progress, and a number label hidden while locked.
	 */
	static class Icon extends Group
	{
		private boolean alphaUp;
		
		private final int episodeId;
		private final int id;
		
		private final Image locked;
		private final Image completed;
		private final Image progress;
		private final Image ball;
		
		private final Label label;
		
		private boolean hilited = false;
		
		public Icon(int episodeId, int id)
		{
			setTransform(false);
			this.id = id;
			this.episodeId = episodeId;
			
			
			locked = PenaltyGame.createImage("icon_bg_locked");
			completed = PenaltyGame.createImage("icon_bg_completed");
			progress = PenaltyGame.createImage("icon_bg_ongoing");
			setSize(locked.getWidth(), locked.getHeight());
			
			addActor(locked);
			addActor(completed);
			addActor(progress);
			
			ball = PenaltyGame.createImage("ball_icon");
			ball.setX((getWidth() - ball.getWidth()) / 2);
			ball.setY((getHeight() - ball.getHeight()) / 2);
			addActor(ball);
			ball.setVisible(false);
			// Starts at alpha 0.5 with alphaUp false, so the pulse first fades down.
			ball.getColor().a = 0.5f;
			
			// Color(255) is a packed RGBA8888 value, giving opaque black.
			label = Util.createLabel(id + "", PenaltyGame.font2, new Color(255));
			addActor(label);
			label.setX((getWidth() - label.getWidth()) / 2);
			label.setY((getHeight() - label.getHeight()) / 2);
			
			// Every icon starts locked and untouchable; createEpisode upgrades it afterwards when
			// progress allows.
			setLocked();
			
			// make the icon itself the target of any event hitting its children
			addCaptureListener(new EventListener()
			{
				@Override
				public boolean handle(Event event) {
					event.setTarget(Icon.this);
					return true;
				}
			});
		}
		
		/**
		 * Sums the x of this icon and every ancestor up to the root, so the result includes the
		 * container's paging offset.
		 */
		private float getScreenX()
		{
			float x = 0;
			Actor node = Icon.this;
			
			while (node != null)
			{
				x += node.getX();
				node = node.getParent();
			}
			
			return x;
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) 
		{
			// Draws the icon only when it lies fully inside the screen horizontally, so icons of
			// other pages, and any icon crossing an edge mid-slide, are skipped.
			float screenX = getScreenX();
			if (screenX > 0 && getWidth() + screenX < GdxGame.getWidth())
				super.draw(batch, parentAlpha);
		}
		
		
		
		public void setLocked()
		{
			setTouchable(Touchable.disabled);
			
			label.setVisible(false);
			
			locked.setVisible(true);
			completed.setVisible(false);
			progress.setVisible(false);
		}
		
		public void setCompleted()
		{
			setTouchable(Touchable.enabled);
			
			label.setVisible(true);
			
			locked.setVisible(false);
			completed.setVisible(true);
			progress.setVisible(false);
		}

		/**
		 * Only this state sets hilited, which turns on the ball pulse in act.
		 */
		public void setProgress() 
		{
			hilited = true;
			ball.setVisible(true);
			
			setTouchable(Touchable.enabled);
			
			label.setVisible(true);
			
			locked.setVisible(false);
			completed.setVisible(false);
			progress.setVisible(true);
		}
		
		@Override
		public void act(float delta) 
		{
			super.act(delta);
			
			// Alpha moves at 1 per second between 0.1 and 0.6, reversing at each bound; e.g. from
			// 0.5 going down with delta 0.016, it reaches 0.1 after about 25 frames and then
			// climbs.
			if (hilited)
			{
				float alpha = ball.getColor().a;
				
				if (alphaUp)
				{
					alpha += delta * 1;
					if (alpha > 0.6f)
					{
						alpha = 0.6f;
						alphaUp = false;
					}
				}
				else
				{
					alpha -= delta * 1;
					if (alpha < 0.1f)
					{
						alpha = 0.1f;
						alphaUp = true;
					}
				}
				
				ball.getColor().a = alpha;
			}
			
		}
		
	}
}
