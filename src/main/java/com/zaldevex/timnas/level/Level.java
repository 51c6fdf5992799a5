/*
 * Runs one physics puzzle level: it builds a Box2D world and scene actors from a TMX map, lets the
 * player drag near the ball to aim and release to kick it, and previews the shot with a dotted
 * path. create() loads the map, lets bodies settle, then attaches the contact listener and the
 * touch listener. Each render() first destroys queued bodies, then steps the world, syncs actors,
 * starts queued black-hole transports, applies fan wind and checks for failure. Contacts between
 * the ball and named bodies set state such as curBlackHole and activeWinds, which render() acts on
 * after the step. Results go out through call() with the public constants.
 */
package com.zaldevex.timnas.level;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.MessageListener;
import com.melvevio.games.Delayer;
import com.melvevio.games.StageGame;
import com.melvevio.games.tiled.TileLayer;
import com.zaldevex.timnas.PenaltyGame;

public class Level extends StageGame {
	public final static int BACK = 1;
	public final static int NEXT_LEVEL = 2;
	public final static int COMPLETED = 3;
	public final static int RESTART = 4;
	public final static int SHOW_INTERSTITIAL_ADS = 5;
	
	private final static String GROUND = "ground";
	private final static String BALL = "ball";
	private final static String BLACK_HOLE ="blackhole";
	public final static float WORLD_SCALE = 30.0f;
	private final static String SAND = "sand";
	private final static String GLASS = "glass";
	private final static String GOAL = "goal";
	private final static String SWITCH = "switch";
	private final static String FANWIND = "fanwind";
	private static final int PAUSE = 2;
	private static final int PLAY = 1;
	
	private TiledMap tiledMap;
	
	private World world;
	protected Body ball;
	protected Body guideBall;
	/**
	 * Fixed physics step per updateWorld call; levelCompleted lowers it to 1/300 so the finish
	 * plays in slow motion.
	 */
	private float delta = 1/60f;
	private Box2DDebugRenderer debugRenderer;
	/**
	 * Only PLAY advances the world in render(); help and the success dialog set PAUSE.
	 */
	private int state = PLAY;
	
	private GameEnt ballEnt;
	private BlackHole curBlackHole;
	
	private BlackHole pair;
	
	/**
	 * Static, so it is shared by every Level; applyTopPadding re-applies it to an existing panel.
	 */
	public static float topPadding;
	/**
	 * Normal ball damping, restored when the ball leaves sand.
	 */
	private float ballAngularDamping = 0.6f;
	private boolean hasKicked = false;
	private Array<BlackHole> blackHoles = new Array<BlackHole>();
	
	private Array<Fan> fans = new Array<Fan>();
	private Array<FanWind> fanWinds = new Array<FanWind>();
	
	/**
	 * Snapshot filled by world.getBodies; updateWorld syncs only the bodies in this list, so it is
	 * refreshed after bodies are added.
	 */
	private final Array<Body> bodies;
	private Actor resetBtn;
	private Image ballHilite;
	private Pool<Image> poolDot = new Pool<Image>() {
		@Override
		protected Image newObject() {
			return PenaltyGame.createImage("dot");
		}
	};
	private Array<Image> dots = new Array<Image>();
	private boolean drawGuide;
	private Vector2 touchLoc = new Vector2();
	private Vector2 dragLoc = new Vector2();
	private Vector2 dragPointer = new Vector2();
	private Group topPanel;
	private Help help;
	
	protected ClickListener overlayListener = new ClickListener() {
				// dx/dy start as ball-to-touch offsets, but once dragging they become the drag
				// from the press point, which touchUp negates into the kick.
				private float dx;
				private float dy;
				private float ballX;
				private float ballY;
				private boolean touched;
				private float touchX;
				private float touchY;
				private float dragX;
				private float dragY;
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					
					ballX = ball.getPosition().x * WORLD_SCALE;
					ballY = ball.getPosition().y * WORLD_SCALE;
					dx = x - ballX;
					dy = y - ballY;
					touchX = x;
					touchY = y;
					// Touches inside a 50 px square around the ball centre start aiming; others
					// only flash the ball highlight.
					if (Math.abs(dx) < 50 && Math.abs(dy) < 50) {
						touched = true;
						drawGuide = true;
						touchLoc.set(x,y);
						dragPointer.set(x,y);
						dragX = x;dragY = y;
						dragLoc.set(x,y);
					}else {
						showBallArea();
					}
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y,
						int pointer) {
					if (touched) {
						dragX = x;dragY = y;
						dragLoc.set(x,y);
						dx = x - touchX;
						dy = y - touchY;
						drawGuide = true;
					}
					super.touchDragged(event, x, y, pointer);
				}
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					if (touched) {
						// A tap without movement does not kick; after a kick the listener is
						// removed, so the ball can be kicked only once per level load.
						if (dragX != touchX || dragY != touchY) {
							kickBall(-dx,-dy,dragX,dragY);
							overlay.removeListener(overlayListener);
						}
						clearGuideTrail();
					}
					touched = false;
					drawGuide = false;
					super.touchUp(event, x, y, pointer, button);
				}
	};
	private Vector2 kickDirection = new Vector2();
	private ContactListener contactListener = new ContactListener() {
				
				@Override
				public void preSolve(Contact contact, Manifold oldManifold) {
					
				}
				
				@Override
				public void postSolve(Contact contact, ContactImpulse impulse) {
					final Body a = contact.getFixtureA().getBody();
					final Body b = contact.getFixtureB().getBody();
					UserData aData = (UserData) a.getUserData();
					UserData bData = (UserData) b.getUserData();
					
					if (aData != null && aData.name != null && aData.name.equals(GLASS)) {
						glassHit(a,impulse);
					}else if (bData != null && bData.name != null && bData.name.equals(GLASS)) {
						glassHit(b,impulse);
					}
					
				}
				
				@Override
				public void endContact(Contact contact) {
					Body a = contact.getFixtureA().getBody();
					Body b = contact.getFixtureB().getBody();
					if (a == ball) {
						ballEndContact(b,contact);
					}else if (b == ball) {
						ballEndContact(a,contact);
					}
				}
				
				@Override
				public void beginContact(Contact contact) {
					Body a = contact.getFixtureA().getBody();
					Body b = contact.getFixtureB().getBody();
					if (a == ball) {
						ballBeginContact(b,contact);
					}else if (b == ball) {
						ballBeginContact(a,contact);
					}
				}
			};
	private Array<Body> activeWinds = new Array<Body>();
	private float backupVAng;
	private Vector2 backupV = new Vector2();
	private Vector2 tmpV = new Vector2();
	private boolean ballTransporting;
	private final int id;
	private final int episodeId;
	private boolean hasFailed = false;
	private int levelWidth;
	private int levelHeight;
	private float kickScale=0.3f;
	private float maxKickSpeed = 19f;
	private Vector2 kickV = new Vector2();
	private Array<Body> tmpBody = new Array<Body>();
	private Array<Body> bodiesToDestroy = new Array<Body>();
	private Vector2 dDrag = new Vector2();

	/**
	 * help may be null, in which case no help panel is shown and play starts at once.
	 */
	public Level(int episodeId,int id,Help help) {
		this.id = id;
		this.episodeId = episodeId;
		bodies = new Array<Body>();
		this.help = help;
	}
	
	@Override
	protected void create() {
		Image bg = PenaltyGame.createImage("bgs/episode_"+episodeId+"_bg");
		addBackground(bg, true, false);
		
		// Gravity of -15 m/s² pulls down; the second argument lets resting bodies sleep, which
		// render() uses to detect a stopped ball.
		world = new World(new Vector2(0,-15f), true);
		
		loadTmx();
		
		// Taken after loadTmx so every map body is in the list that updateWorld syncs.
		world.getBodies(bodies);
		
		// Steps 120 times before the contact listener is attached, so bodies settle without
		// breaking glass or firing contact events.
		skipWorld(2);
		
		world.setContactListener(contactListener);
		
		overlay.getRoot().setTouchable(Touchable.enabled);
		overlay.addListener(overlayListener);
		
		topPanel = new Group();
		addOverlayChild(topPanel);
		topPanel.setY(getHeight()-90-topPadding);
		
		
		ImageButton exitBtn = PenaltyGame.createButton("exit");
		topPanel.addActor(exitBtn);
		exitBtn.setX(getWidth() - exitBtn.getWidth()-5);
		exitBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				call(BACK);
				PenaltyGame.media.playSound("button.mp3");
			}
		});
		
		resetBtn = PenaltyGame.createButton("restart");
		topPanel.addActor(resetBtn);
		resetBtn.setX(exitBtn.getX() - resetBtn.getWidth()-5);
		resetBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				call(RESTART);
				PenaltyGame.media.playSound("button.mp3");
			}
		});
		// Hidden until kickBall shows it.
		resetBtn.setVisible(false);
		
		if (help != null) {
			showHelp();
		}
	}

	public void applyTopPadding() {
		if (topPanel != null) {
			topPanel.setY(getHeight()-90-topPadding);
		}
	}
	/**
	 * Runs sec*60 fixed steps at once; for example 2 seconds gives 120 calls to updateWorld.
	 */
	protected void skipWorld(float sec) {
		int step = (int) (60 * sec);
		
		for (int i=0;i<step;i++) {
			updateWorld();
		}
	}

	/**
	 * Pauses the simulation until the help actor sends Help.CLOSE.
	 */
	private void showHelp() {
		state = PAUSE;
		addOverlayChild(help);
		centerActorXY(help);
		help.addListener(new MessageListener() {
			
			@Override
			protected void receivedMessage(int message, Actor actor) {
				if (message == Help.CLOSE) {
					removeOverlayChild(help);
					state = PLAY;
				}
			}
		});
	}

	/**
	 * x and y are the pull-back vector in pixels, x2/y2 the release point; velocity is 0.3 times
	 * the vector, clamped to 19, so a 100 px pull (30) is capped at 19.
	 */
	protected void kickBall(float x, float y,float x2, float y2) {
		kickV.x = kickScale * x;
		kickV.y = kickScale * y;
		kickV.clamp(0, maxKickSpeed);
		ball.setLinearVelocity(kickV);
		resetBtn.setVisible(true);
		hasKicked = true;
		
		//angular velocity guide
		float ballX = ball.getPosition().x * WORLD_SCALE;
		float ballY = ball.getPosition().y * WORLD_SCALE;
		kickDirection.x = x;
		kickDirection.y = y;
		// The kick line runs from the release point ten times the pull vector along the kick
		// direction; spin depends on how far the ball centre lies from it.
		kickDirection.scl(10);
		//distance of ball center to kicking line
		float diff = pDistance(ballX,ballY,x2,y2,x2+kickDirection.x,y2+kickDirection.y);
		float[] vertices = {x2,y2,kickDirection.x + x2,kickDirection.y + y2,ballX,ballY};
		//check if angularVelocity will be clockwise
		 float spin;
		// Triangle release point, far point, ball centre decides the side; clockwise gives
		// negative (clockwise in Box2D) spin of diff/2, for example 10 px gives 5 rad/s.
		if (isClockwise(vertices)) {
			spin = -diff/40f * 20;
		}else {
			spin = diff/40f * 20;
		}
		ball.setAngularVelocity(spin);
		PenaltyGame.media.playSound("bounce.mp3");
	}
	
	protected void showBallArea() {
		if (ballHilite == null) {
			ballHilite = PenaltyGame.createImage("ball_hilite");
		}
		// Clearing actions and resetting alpha restarts the fade when the ball is tapped again
		// before it finished.
		ballHilite.clearActions();
		ballHilite.getColor().a = 1;
		addChild(ballHilite);
		
		// ballEnt's position is the body centre (updateWorld sets it so), so subtracting half the
		// size centres the highlight.
		ballHilite.setX(ballEnt.getX() - ballHilite.getWidth()/2);
		ballHilite.setY(ballEnt.getY() - ballHilite.getHeight()/2);
		
		// Stays fully visible for 0.8 s, then fades out over 0.4 s.
		DelayAction delay = Actions.delay(0.8f);
		delay.setAction(Actions.alpha(0, 0.4f));
		delay.setActor(ballHilite);
		ballHilite.addAction(delay);
	}
	/**
	 * Sums (x2-x1)*(y2+y1) over each edge, wrapping the last vertex to the first; a positive sum
	 * means clockwise in y-up coordinates. For (0,0),(1,0),(0,1) the terms are 0, -1, 0, so the
	 * sum is -1 and the result is false.
	 */
	public boolean isClockwise(float[] vertices) {
        float sum = 0.0f;
        for (int i = 0; i < vertices.length; i+=2) {
            float v1x = vertices[i];
            float v1y = vertices[i+1];
            float v2x,v2y;
            if (i+1 == vertices.length-1) {
            	v2x = vertices[0];
            	v2y = vertices[1];
            }else {
            	 v2x = vertices[i+2];
                 v2y = vertices[i+3];
            }
          sum += (v2x - v1x) * (v2y + v1y);
        }
        return sum > 0.0;
    }
	/**
	 * Distance from point (x,y) to the segment (x1,y1)-(x2,y2): param projects the point on the
	 * line and is clamped to the ends. For (0,5) and segment (-1,0)-(1,0), param is 0.5, the
	 * nearest point (0,0), distance 5.
	 */
	private float pDistance(float x, float y, float x1, float y1, float x2, float y2) {
	    float A = x - x1;
	    float B = y - y1;
	    float C = x2 - x1;
	    float D = y2 - y1;

	    float dot = A * C + B * D;
	    float len_sq = C * C + D * D;
	    // Staying at -1 for a zero-length segment makes the distance fall back to the first
	    // endpoint.
	    float param = -1;
	    if (len_sq != 0) //in case of 0 length line
	        param = dot / len_sq;

	    float xx, yy;

	    if (param < 0) {
	      xx = x1;
	      yy = y1;
	    }
	    else if (param > 1) {
	      xx = x2;
	      yy = y2;
	    }
	    else {
	      xx = x1 + param * C;
	      yy = y1 + param * D;
	    }

	    float dx = x - xx;
	    float dy = y - yy;
	    return (float) Math.sqrt(dx * dx + dy * dy);
	}
	/**
	 * Called from inside the world step, so it only records state or changes velocities and
	 * damping; fixture and transform changes are deferred to render().
	 */
	private void ballBeginContact(Body b,Contact contact) {
		UserData userData = (UserData) b.getUserData();
		
		if (userData != null) {
			String name = userData.name;
			// After failure, no contact, not even the goal, has any effect.
			if (name != null && !hasFailed) {
				
				if (name.equals(GOAL) ) {
					// During transport the ball is a sensor moving through level geometry, so a
					// goal touch then is ignored.
					if (!ballTransporting) {
						levelCompleted();
					}
				}else if (name.equals(SAND)) {
					ball.setAngularDamping(15f);
					ball.setAngularVelocity(0f);
					PenaltyGame.media.playSound("hit_sand.mp3");
				}else if (name.equals(BLACK_HOLE)) {
					BlackHole blackHole = (BlackHole) userData.actor;
					if (blackHole.isEnable()) {
						// Only queued here; render() starts the transport after the step because
						// the world is locked during contact callbacks.
						curBlackHole = blackHole;
					}
				}else if (name.equals(SWITCH)) {
					Switch switchEnt = (Switch) userData.actor;
					switchEnt.toggle();
					switchChanged(switchEnt);
					PenaltyGame.media.playSound("switch.mp3");
				}else if (name.equals(FANWIND)) {
					activeWinds.add(b);
				}else if (name.equals(GROUND) && hasKicked) {
					if (ballEnt.inScreen) {
						PenaltyGame.media.playSound("bounce.mp3");
					}
				}
			}
		}
	}
	/**
	 * Only the first fan with the switch's id, and the first wind with that fan's id, are updated.
	 */
	private void switchChanged(Switch switchEnt) {
		for (Fan fan : fans) {
			if (fan.id == switchEnt.id) {
				fan.setOn(switchEnt.isOn());
				for (FanWind fanWind :fanWinds) {
					if (fanWind.id == fan.id) {
						fanWind.setFan(fan);
						fanWind.setActive(switchEnt.isOn());
						break;
					}
				}
				break;
			}
		}
		
	}

	private void ballEndContact(Body b,Contact contact) {
		
		UserData userData = (UserData) b.getUserData();
		
		if (userData != null) {
			String name = userData.name;
			if (name != null) {
			
				if (name.equals(SAND)) {
					Vector2 v = ball.getLinearVelocity();
					// Leaving sand keeps 30% of the ball's speed and restores normal damping, so
					// sand acts as a trap.
					ball.setLinearVelocity(v.x * 0.3f,v.y * 0.3f);
					ball.setAngularDamping(ballAngularDamping);
					ball.setAngularVelocity(0f);
				}else if (name.equals(FANWIND)) {
					activeWinds.removeValue(b, true);
				}
			}
		}
	}

	/**
	 * Hides the ball and slides its actor into the hole, then 0.5 s later drops it out of the
	 * paired hole with its entry velocity. Both holes get setDisableTime(1f), and ballBeginContact
	 * ignores a hole whose isEnable is false.
	 */
	private void startBallTransport(BlackHole blackHole) {
		blackHole.setDisableTime(1f);
		backupVAng = ball.getAngularVelocity();
		backupV.set(ball.getLinearVelocity());
		// The pair is the first other hole of the same type; the result is kept in the field for
		// the delayed callback.
		for(BlackHole bh : blackHoles) {
			if (bh != blackHole && bh.type == blackHole.type) {
				pair = bh;
				break;
			}
		}
		Fixture ballFixture = ball.getFixtureList().get(0);
		// Making the ball a sensor stops it colliding while it is hidden.
		ballFixture.setSensor(true);
		ballEnt.clearActions();
		// Turning physics translation off keeps updateWorld from overwriting the actor while
		// moveBy animates it.
		ballEnt.enablePhysicTranslation = false;
		ballEnt.addAction(Actions.alpha(0,0.3f));
		
		
		float dx = (blackHole.getBody().getPosition().x - ball.getPosition().x) * WORLD_SCALE;
		float dy = (blackHole.getBody().getPosition().y - ball.getPosition().y) * WORLD_SCALE;
		
		ballEnt.addAction(Actions.moveBy(dx,dy,0.4f,Interpolation.fade));
		
		delayCall(0.5f, new Delayer.Listener() {
			
			@Override
			public void onDelay() {
				endBallTransport(pair);
			}
		});
		ballTransporting = true;
		PenaltyGame.media.playSound("tunneling.mp3");
	}

	private void endBallTransport(BlackHole pair) {
		ballTransporting = false;
		pair.setDisableTime(1f);
		ballEnt.clearActions();
		ballEnt.addAction(Actions.alpha(1,0.1f));
		ballEnt.enablePhysicTranslation = true;
		
		Fixture ballFixture = ball.getFixtureList().get(0);
		ballFixture.setSensor(false);
		
		// Setting the transform also resets the ball's angle to 0; saved velocities are then
		// restored so it keeps moving as it entered.
		ball.setTransform(pair.body.getPosition(), 0);
		ball.setAngularVelocity(backupVAng);
		ball.setLinearVelocity(backupV);
		
	}

	/**
	 * An impulse above 2 on either of the first two contact points breaks the glass and fails the
	 * level; destruction is queued because bodies cannot be destroyed during the step.
	 */
	protected void glassHit(Body a, ContactImpulse impulse) {
		if (impulse.getNormalImpulses()[0] > 2) {
			destroyBody(a);
			levelFailed();
		} else if (impulse.getNormalImpulses()[1] > 2) {
			destroyBody(a);
			levelFailed();
		}
	}
	
	/**
	 * Makes one 9x10 dynamic fragment at pixel position (x,y) that takes the glass body's velocity
	 * plus 0 to 3 outward on each axis, away from the glass centre.
	 */
	private void createDebris(Body glassBody, String reg, float x, float y) {
		float w = 9;
		float h = 10;
		final Body body = Helper.addRectangleBody(world,new Rectangle(0,0,w,h),false);
		body.setTransform(x/WORLD_SCALE,y/WORLD_SCALE, 0);
		body.setAngularVelocity(MathUtils.random(-2f,2f));
		
		tmpV.set(glassBody.getLinearVelocity());
		if (body.getPosition().x < glassBody.getPosition().x) tmpV.x -= MathUtils.random(0,3);
		else tmpV.x += MathUtils.random(0, 3);
		
		if (body.getPosition().y < glassBody.getPosition().y) tmpV.y -= MathUtils.random(0,3);
		else tmpV.y += MathUtils.random(0, 3);
		
		body.setLinearVelocity(tmpV);
		
		Image debrisImg = PenaltyGame.createImage(reg);
		GameEnt debrisEnt = new GameEnt(debrisImg);
		addChild(debrisEnt);
		
		body.setUserData(new UserData(debrisEnt));
		// Refreshes the snapshot so updateWorld moves the new debris actor with its body.
		world.getBodies(bodies);
	}

	private void levelCompleted() {
		// Removing the listener stops further contacts, such as glass breaking, from changing the
		// result.
		world.setContactListener(null);
		delta = 1/300f;
		delayCall(1.5f, new Delayer.Listener() {
			
			@Override
			public void onDelay() {
				showSuccessDialog();
				PenaltyGame.media.playSound("completed.mp3");
				PenaltyGame.media.stopMusic("level.ogg");
			}
		});
		PenaltyGame.media.playSound("applause.ogg");
		topPanel.setVisible(false);
		
		// COMPLETED is sent at once; the interstitial request follows at 1.25 s and the success
		// dialog at 1.5 s.
		call(COMPLETED);
		
		delayCall(1.25f, new Delayer.Listener() {
			
			@Override
			public void onDelay() {
				call(SHOW_INTERSTITIAL_ADS);
			}
		});
	}

	private void levelFailed() {
		// Guarded because out-of-bounds and sleeping-ball checks repeat every frame; only the
		// first failure builds the dialog.
		if (!hasFailed) {
			hasFailed = true;
			final FailedDialog dialog = new FailedDialog();
			dialog.addListener(new MessageListener() {
				
				@Override
				protected void receivedMessage(int message, Actor actor) {
					if (message == FailedDialog.LIST) {
						call(BACK);
					}else if (message == FailedDialog.RETRY) {
						call(RESTART);
					}
				}
			});
			// The dialog appears after 1.5 s while the world keeps running.
			delayCall(1.5f, new Delayer.Listener() {
				
				@Override
				public void onDelay() {
					addOverlayChild(dialog);
					centerActorXY(dialog);
				}
			});
			PenaltyGame.media.playSound("failed.ogg");
			topPanel.setVisible(false);
			PenaltyGame.media.stopMusic("level.ogg");
			
			delayCall(1.25f, new Delayer.Listener() {
				
				@Override
				public void onDelay() {
					call(SHOW_INTERSTITIAL_ADS);
				}
			});
		}
	}
	
	protected void showSuccessDialog() {
		final SuccessDialog dialog = new SuccessDialog();
		addOverlayChild(dialog);
		centerActorXY(dialog);
		dialog.addListener(new MessageListener() {
			
			@Override
			protected void receivedMessage(int message, Actor actor) {
				if (message == SuccessDialog.LIST) {
					call(BACK);
				}else if (message == SuccessDialog.NEXT) { 
					call(NEXT_LEVEL);
				}
			}
		});
		// Pausing stops updateWorld, so the scene freezes behind the dialog.
		state = PAUSE;
	}

	private void loadTmx() {
		// Map file chosen by episode and level, for example episode 2 level 5 loads
		// tile/level2_5.tmx.
		String path = "tile/level"+episodeId+"_"+id+".tmx";
		
		TmxMapLoader.Parameters params = new TmxMapLoader.Parameters();
		params.generateMipMaps = true;
		params.textureMinFilter = Texture.TextureFilter.MipMapLinearNearest;
		params.textureMagFilter = Texture.TextureFilter.Linear;
		
		tiledMap = new TmxMapLoader().load(path, params);
		MapProperties prop = tiledMap.getProperties();

		int mapWidth = prop.get("width", Integer.class);
		int mapHeight = prop.get("height", Integer.class);
		int tilePixelWidth = prop.get("tilewidth", Integer.class);
		int tilePixelHeight = prop.get("tileheight", Integer.class);

		// Level size in pixels, for example 40 tiles of 32 px gives 1280; updateWorld fails the
		// level when the ball goes beyond it horizontally.
		levelWidth = mapWidth * tilePixelWidth;
		levelHeight = mapHeight * tilePixelHeight;
		
		TileLayer tileLayer = null;
		int layerId = 0;
		// Layers are walked in map order: object layers create bodies and actors, and runs of
		// consecutive tile layers share one TileLayer so draw order follows the map.
		for (MapLayer layer : tiledMap.getLayers()) {
			if (layer.getObjects().getCount() > 0) {
				// An object layer ends the current run, so tile layers after it get a new
				// TileLayer drawn on top.
				tileLayer = null;
				for (MapObject object : layer.getObjects()) {
					createObject(object);
				}

				if (ballEnt != null) {
					// Re-adding moves the ball actor to the end of the group, so it draws above
					// the actors just created.
					addChild(ballEnt);
				}

			} else {
				if (tileLayer == null) {
					tileLayer = new TileLayer(camera, tiledMap, layerId, batch);
					addChild(tileLayer);
				} else {
					tileLayer.addLayerId(layerId);
				}
			}
			// Counts every layer, object layers included, so ids match the map's layer indices.
			layerId++;
		}
	}

	/**
	 * Dispatches on the object's name; unnamed rectangles and polygons become ground, and map
	 * shapes for glass, black holes, switches and fans give only the centre, since their bodies
	 * have fixed sizes.
	 */
	private void createObject(MapObject object) {
		String name = object.getName();
		Rectangle rect = null;
		Polygon poly = null;
		
		if (object instanceof RectangleMapObject) {
			rect = ((RectangleMapObject)object).getRectangle();
		}else if (object instanceof PolygonMapObject) {
			poly = ((PolygonMapObject)object).getPolygon();
		}
		
		if (name == null) {
			if (rect != null) {
				createGround(rect);
			}else if (poly != null) {
				createGround(poly);
			}
		}else if (name.equals(BALL)) {
			Ellipse ellipse = ((EllipseMapObject)object).getEllipse();
			Helper.Option option = new Helper.Option();
			option.restitution = 0.7f;
			option.friction = .6f;
			// guideBall shares the ball's radius and material but stays a sensor except while
			// drawGuideDots simulates the preview.
			ball = Helper.addCircleBody(world,16, false,option);
			guideBall = Helper.addCircleBody(world,16,false,option);
			guideBall.getFixtureList().get(0).setSensor(true);
			guideBall.setAngularDamping(ballAngularDamping);
			// The ball is placed at the centre of the ellipse's bounds, converted from pixels to
			// meters.
			float x = ellipse.x + ellipse.width/2;
			float y = ellipse.y + ellipse.height/2;
			ball.setTransform(x/WORLD_SCALE,y/WORLD_SCALE,0);
			
			Image ballImg = PenaltyGame.createImage(BALL);
			ballEnt = new GameEnt(ballImg);
			addChild(ballEnt);
			ball.setUserData(new UserData(ballEnt,BALL));
			
			ball.setAngularDamping(ballAngularDamping);
		}else if(name.equals(SAND)) {
			Helper.Option option = new Helper.Option();
			Body body = Helper.addRectangleBody(world,rect, true, option);
			body.setUserData(new UserData(SAND));
		}else if (name.equals("sensor")) {
			createGoal(poly);
		}else if (name.equals(GROUND)) {
			createGround(rect);
		}else if (name.equals(GLASS)) {
			Image glassImg = PenaltyGame.createImage(GLASS);
			GameEnt glassEnt = new GameEnt(glassImg);
			addChild(glassEnt);
			Helper.Option option = new Helper.Option();
			option.density = 0.5f;
			Body glassBody = Helper.addRectangleBody(world,new Rectangle(0,0,18,32),false,option);
			glassBody.setUserData(new UserData(glassEnt,GLASS));
			float x = rect.x + rect.width/2;
			float y = rect.y + rect.height/2;
			glassBody.setTransform(x/WORLD_SCALE,y/WORLD_SCALE,0);
		}else if (name.equals(BLACK_HOLE)) {
			int id = Integer.parseInt(object.getProperties().get("id").toString());
			Body body = Helper.addCircleBody(world,20, true,null);
			body.getFixtureList().get(0).setSensor(true);
			
			float x = rect.x + rect.width/2;
			float y = rect.y + rect.height/2;
			body.setTransform(x/WORLD_SCALE,y/WORLD_SCALE,0);
			
			BlackHole blackHole = new BlackHole(id);
			addChild(blackHole);
			body.setUserData(new UserData(blackHole,BLACK_HOLE));
			blackHoles.add(blackHole);
			blackHole.setBody(body);
		}else if (name.equals(SWITCH)) {
			int id = Integer.parseInt(object.getProperties().get("id").toString());
			Body body = Helper.addRectangleBody(world, new Rectangle(0,0,70,36), true);
			body.getFixtureList().get(0).setSensor(true);
			
			float x = rect.x + rect.width/2;
			float y = rect.y + rect.height/2;
			body.setTransform(x/WORLD_SCALE,y/WORLD_SCALE,0);
			
			Switch switchEnt = new Switch(id);
			addChild(switchEnt);
			body.setUserData(new UserData(switchEnt, SWITCH));
		}else if (name.equals("fan")) {
			int id = Integer.parseInt(object.getProperties().get("id").toString());
			Body body = Helper.addRectangleBody(world, new Rectangle(0,0,26,60), true);
			body.getFixtureList().get(0).setSensor(true);
			
			float x = rect.x + rect.width/2;
			// The fan body sits 14 px above the map rectangle's centre; its UserData has no name,
			// so ball contacts with it trigger nothing.
			float y = rect.y + rect.height/2 + 14;
			body.setTransform(x/WORLD_SCALE,y/WORLD_SCALE,0);
			
			Fan fan = new Fan(id);
			addChild(fan);
			body.setUserData(new UserData(fan));
			fans.add(fan);
			if (object.getProperties().containsKey("flip")) {
				fan.flip();
			}
		}else if (name.equals(FANWIND)) {
			int id = Integer.parseInt(object.getProperties().get("id").toString());
			// Length is read before scaling, so it stays in pixels like the actor positions
			// applyWind compares.
			float windLength = poly.getBoundingRectangle().width;
			Helper.scaleToWorld(poly);
			Array<Polygon> polys = new Array<Polygon>();
			polys.add(poly);
			Array<Body> windBodies = Helper.addPolygonBody(world, true,polys);
			Body body = windBodies.get(0);
			body.getFixtureList().get(0).setSensor(true);
			
			FanWind fanWind = new FanWind(id,body,windLength);
			
			body.setUserData(new UserData(fanWind,FANWIND));
			fanWinds.add(fanWind);
		}
	}
	/**
	 * The goal polygon is split into triangles, each a sensor body named GOAL, so the ball passes
	 * through and ballBeginContact reports the score.
	 */
	private void createGoal(Polygon poly) {
		Helper.scaleToWorld(poly);
		Array<Polygon> triangles = Helper.getTriangles(poly);
		Array<Body> goal = Helper.addPolygonBody(world, true, triangles);
		for (Body body : goal) {
			body.getFixtureList().get(0).setSensor(true);
			body.setUserData(new UserData(GOAL));
		}
	}

	private void createGround(Polygon poly) {
		Helper.scaleToWorld(poly);
		Array<Polygon> triangles = Helper.getTriangles(poly);
		Helper.Option opt = new Helper.Option();
		opt.friction = 2;
		Array<Body> landBodies = Helper.addPolygonBody(world, true, triangles,opt);
		for (Body body : landBodies) {
			body.setUserData(new UserData(GROUND));
		}
	}
	
	/**
	 * Ground gets friction 2, far above the ball's 0.6, so the ball rolls rather than slides.
	 */
	private void createGround(Rectangle rect) {
		Helper.Option opt = new Helper.Option();
		opt.friction = 2;
		Body body = Helper.addRectangleBody(world, rect, true,opt);
		body.setUserData(new UserData(GROUND));
	}

	/**
	 * Predicts the kick by simulating the real world with guideBall: every other dynamic body, the
	 * ball included, is made a static sensor so nothing else moves or collides. It runs 20 rounds
	 * of 5 steps, placing a dot after each round with alpha falling from 0.95 to 0, then restores
	 * the bodies.
	 */
	private void drawGuideDots() {
		clearGuideTrail();
		// Mirrors kickBall: press point minus the smoothed drag pointer, scaled by 0.3 and clamped
		// to 19.
		kickV.x = (touchLoc.x - dragPointer.x) * kickScale;
		kickV.y = (touchLoc.y - dragPointer.y) * kickScale;
		kickV.clamp(0, maxKickSpeed);
		int num = 20;
		
		for (Body body : bodies) {
			if (body != guideBall) {
				if (body.getType() == BodyDef.BodyType.DynamicBody) {
					body.setType(BodyDef.BodyType.StaticBody);
					tmpBody.add(body);
					Array<Fixture> bodyFixtures = body.getFixtureList();
					for (Fixture fx :bodyFixtures ) {
						fx.setSensor(true);
					}
				}
			}
		}
		
		guideBall.setTransform(ball.getPosition(), 0);
		guideBall.getFixtureList().get(0).setSensor(false);
		guideBall.setLinearVelocity(kickV);
		
		while (num-- >0) {
			updateWorld();updateWorld();updateWorld();updateWorld();updateWorld();
			Image dot = poolDot.obtain();
			dots.add(dot);
			dot.getColor().a = num/20f;
			dot.setPosition(guideBall.getPosition().x * WORLD_SCALE - dot.getWidth()/2,guideBall.getPosition().y * WORLD_SCALE - dot.getHeight()/2);
			addChild(dot);
		}

		// Restores only the bodies changed above, then clears the list for the next preview.
		for (Body body : tmpBody) {
			body.setType(BodyDef.BodyType.DynamicBody);
			Array<Fixture> bodyFixtures = body.getFixtureList();
			for (Fixture fx :bodyFixtures ) {
				fx.setSensor(false);
			}
		}
		tmpBody.clear();
		guideBall.getFixtureList().get(0).setSensor(true);
	}

	/**
	 * Dots go back to the pool so each preview reuses images.
	 */
	private void clearGuideTrail() {
		for (Image img : dots) {
			img.remove();
			poolDot.free(img);
		}
		dots.clear();
	}

	private void updateWorld() {
		// Uses 6 velocity and 2 position iterations; after stepping, each listed body with a
		// movable actor copies its position in pixels and its angle in degrees.
		world.step(delta, 6, 2);
		for (int i=0;i<bodies.size;i++) {
			Body body = bodies.get(i);
			UserData userData = (UserData) body.getUserData();
			if (userData != null && !userData.noMoving && userData.actor != null) {
				Actor actor = userData.actor;
				
				boolean translate = true;
				// A GameEnt can turn off position copying, as during ball transport, while
				// rotation is still copied.
				if (actor instanceof GameEnt) {
					translate = ((GameEnt)actor).enablePhysicTranslation;
				}
				if (translate) {
					actor.setPosition(body.getPosition().x * WORLD_SCALE,body.getPosition().y * WORLD_SCALE);
				}
				userData.actor.setRotation(body.getAngle() * 180/3.14f);
			}
		}

		// Only leaving horizontally fails here; this dereferences ballEnt, so every map must
		// define a ball.
		if (ballEnt.getX() < 0 || ballEnt.getX() > levelWidth) {
			levelFailed();
		}
	}
	
	/**
	 * postSolve can report the same glass several times in one step, so duplicates are skipped.
	 */
	private void destroyBody(Body body) {
		if (!bodiesToDestroy.contains(body, true)) {
			bodiesToDestroy.add(body);
		}
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		// Runs before the step, outside any world callback, so destroying bodies is allowed;
		// debris is made first while the glass body still exists.
		if (bodiesToDestroy.size > 0) {
			for (Body body : bodiesToDestroy) {
				UserData uData = (UserData) body.getUserData();
				if (uData != null) {
					if (uData.name != null && uData.name.equals(GLASS)) {
						float gx=  body.getPosition().x * WORLD_SCALE;
						float gy =  body.getPosition().y * WORLD_SCALE;
						// Five fragments in a 3x2-like pattern around the glass centre: two at +20
						// px, two at centre height, one at -20 px.
						createDebris(body, "glass_d1", gx-4, gy+20);
						createDebris(body, "glass_d2", gx+4, gy+20);
						createDebris(body, "glass_d3", gx-4, gy);
						createDebris(body, "glass_d4", gx+4, gy);
						createDebris(body, "glass_d5", gx, gy-20);
						
						PenaltyGame.media.playSound("glass_break.ogg");
					}
					if (uData.actor != null) {
						uData.actor.remove();
					}
				}
				world.destroyBody(body);
			}
			bodiesToDestroy.clear();
		}
		
		if (state == PLAY) {
			updateWorld();
			
			if (curBlackHole != null) {
				startBallTransport(curBlackHole);
				curBlackHole = null;
			}
			
			if (activeWinds.size > 0) {
				applyWind();
			}
			// A kicked ball that falls asleep has stopped without scoring, so the level fails.
			if (hasKicked && !ball.isAwake()) {
				levelFailed();
			}
			
			if (drawGuide) {
				drawDots(delta);
			}
		}
		
		if (debugRenderer != null){
			// The projection is scaled by WORLD_SCALE so world meters map to screen pixels.
			debugRenderer.render(world,camera.combined.cpy().scl(WORLD_SCALE));
		}
	}
	
	private int skipDrawDot;
	/**
	 * Eases dragPointer 10% of the remaining gap toward the finger each frame (a 100 px gap moves
	 * 10, then 9) and redraws the preview until it is within 0.1.
	 */
	private void drawDots(float delta) {
		
		dDrag.set(dragLoc);
		dDrag.sub(dragPointer);
		dragPointer.add(dDrag.scl(0.1f));
		
		// skipDrawDot is reset to 0 here, so the preview is recomputed every frame while drawing.
		if (skipDrawDot-- <= 0) {
			skipDrawDot = 0;
			drawGuideDots();
		}
		if (dragLoc.epsilonEquals(dragPointer, 0.1f)) {
			drawGuide = false;
		}
	}

	private void applyWind() {
		for (Body body : activeWinds) {
			applyWind(body);
		}
	}

	/**
	 * Pushes the ball away from the fan, strongest at the fan and zero at the wind length. For
	 * length 200 and the ball 50 px right of the fan, pow is 0.75, times 5 gives 3.75 to the
	 * right.
	 */
	private void applyWind(Body body) {
		FanWind fanWind = (FanWind) ((UserData)body.getUserData()).actor;
		if (fanWind.isActive()) {
			float fanX = fanWind.fan.getX();
			float ballX = ballEnt.getX();

			float dx = ballX - fanX;
			float pow = (fanWind.getLength() - Math.abs(dx))/fanWind.getLength();

			if (pow > 0) {
				pow *= 5;
				 if ( dx > 0) {
					 ball.applyForceToCenter(pow, 0, true);
				 }else {
					 ball.applyForceToCenter(-pow, 0, true);
				 }
			}
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		if (debugRenderer != null) {
			debugRenderer.dispose();
			debugRenderer = null;
		}
		// The world is disposed after the stage, so callbacks during super.dispose can still reach
		// it.
		world.dispose();
		 if (tiledMap != null) {
             tiledMap.dispose();
		 }
	}
}
