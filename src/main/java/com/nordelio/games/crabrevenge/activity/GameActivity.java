/*
 * Runs one stage of a tile-maze game on AndEngine. The launching Intent gives a level, sub-level
 * and stage. A TMX map is turned into a grid of blocked cells and pickups, and the movers its
 * object groups name are spawned: the crab, ghosts, turtles and snakes. onLoadScene returns a
 * loading screen, and a one-shot engine update handler then calls loadResources and startGame
 * before switching to the game scene. Each frame the scene handler turns the latest swipe into
 * crab movement and checks pickups and collisions, while a HUD handler counts down the time.
 * Dialog buttons report back through onDialogOK and onDialogCancel, which act on dialogType. Map
 * sizes are stored in static Const fields that every tile helper reads, and progress is saved to
 * SharedPreferences.
 */
package com.nordelio.games.crabrevenge.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.nordelio.games.common.Const;
import com.nordelio.games.common.PortConst;
import com.nordelio.games.crabrevenge.entity.SeaStarEntity;
import com.nordelio.games.crabrevenge.lite.d.LogoActivity;
import com.nordelio.games.crabrevenge.lite.d.R;
import com.nordelio.games.dialog.F2FDialog;
import com.nordelio.games.dialog.ImageDialog;
import com.nordelio.games.dialog.TextDialog;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLayer;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXLoader;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXObject;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXObjectGroup;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTile;
import org.anddev.andengine.entity.layer.tiled.tmx.TMXTiledMap;
import org.anddev.andengine.entity.layer.tiled.tmx.util.exception.TMXLoadException;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The activity is its own dialog listener and touch listener. Dialogs call back into onDialogOK,
 * onDialogCancel and onDialogFinished. The game scene and the HUD send raw touches to
 * onSceneTouchEvent, and the menu scene sends area touches to onAreaTouched.
 */
public class GameActivity extends LayoutGameActivity implements F2FDialog, Scene.IOnSceneTouchListener, Scene.IOnAreaTouchListener {

	/**
	 * The player sprite is built by initializeCrab(float, float) only when the map's object groups
	 * name a crab. Until then it is null, which is why the input and collision paths test it
	 * before use.
	 */
	private Crab mSpriteCrab;
	/**
	 * Marker drawn above the crab's spawn point. initializeCrab() fades it out over one second on
	 * each spawn or respawn.
	 */
	private Sprite mSpriteStartPosition;
	private Sprite mSpritePower;
	/**
	 * Translucent gray overlays shown behind the in-game menu: the first covers the whole map in
	 * game coordinates, the second covers the screen on the HUD camera.
	 */
	private Rectangle mSpriteNormalIndistinctLayer, mSpriteMenuIndistinctLayer;
	private Rectangle mRectBlank, mRectDarkGreen;
	private Sprite[] mSpriteStars;
	private Sprite mSpriteLevel, mSpriteLevel_10, mSpriteLevel_1;
	/**
	 * Two-frame music toggle in the in-game menu. Frame 0 means music on and frame 1 means off,
	 * kept in step with the static Const.GAME_MUSIC_ON.
	 */
	private AnimatedSprite mMusicSprite;
	private Sprite mSpriteMenuMore, mSpriteMenuBack, mSpriteMenuHelp, mReplaySprite;
	private Scene mScene;
	/**
	 * When the back key opens the menu, mChildNormalScene is attached to the game scene and
	 * mChildMenuScene to the HUD. Dialogs build their own child scenes instead.
	 */
	private CameraScene mChildNormalScene, mChildMenuScene;
	private TextDialog mChildTextDialog;
	private ImageDialog mChildImageDialog;
    private SensorManager sensorMgr;
    private Sensor sensor;
	private ChangeableText remainTimeText, scoreText, mGetScore;
	/**
	 * Game camera. It chases the crab and is clamped to the map by initializeBoundCamera, while
	 * HUD elements use the HUD's camera.
	 */
	private SmoothCamera mBoundCamera;

	/**
	 * Map loaded in loadTmxTiledMap. Its tile rows and columns and its tile size become the static
	 * Const map sizes.
	 */
	private TMXTiledMap mTMXTiledMap;
	/**
	 * First layer of the map. The global tile id of each cell decides whether it holds nothing, a
	 * stone, a collectible or a power stone.
	 */
	private TMXLayer tmxLayer;
	private HUD mHud;
	private Text mTextTitle;
	private Font mFontCaption, mFontMenu, mFontHud, mFontDialog, mFontScoreHint, mFontTextDialogTitle;
	private Texture mFontTextureCaption, mFontTextureMenu, mFontTextureHud, 
	mFontTextureScoreHint, mFontTextureDialog, mFontTextureDialogTitle;
	private Texture mBackgroundTexture, mHudTexture, mHelpsTexture, 
	mMoveEntityTexture, mBorderFarmeTexture, mButtonTexture, 
	mDlogPicTexture, mMusicSetTexture, mLevelIndexTexture, btnOkTexture;
	private TextureRegion mTRMenu, mTRRelay, mTRHelp, mTRYes, mTRCancel, 
	mTRStartPositon, mParallaxLayerBack,mTRBorderFrame,mTRClose,    
	mTRStar, mTRHudMenu, mTRLevel, mTRGeWei, mTRShiWei, mTRHelps, 
	mTRPower, mTRBack, btnOkRegion ,mDlogPicRegion;
	/**
	 * One region per ghost type. A map object's type string, parsed as an int, picks the index,
	 * and createGhost clones the region for each sprite.
	 */
	private TextureRegion[] mTRGhost = new TextureRegion[Const.GHOST_TYPE_COUNT];
	private TiledTextureRegion mTRCrab, mTTRSnake, mTTRTurtle, 
	mTTRMusic, mTTRPowerStone;

	/**
	 * Every spawned mover is kept in these lists so that the collision pass can scan it and
	 * resetGame can restore it.
	 */
	private ArrayList<Ghost> mSpriteGhost = new ArrayList<Ghost>();
	private ArrayList<Turtle> mSpriteTurtle = new ArrayList<Turtle>();
	private ArrayList<Snake> mSpriteSnakes = new ArrayList<Snake>();
	/**
	 * Grid indexed [row][column]. A 1 marks a cell that stops movement; 0 means free. Stones are
	 * marked, and so is any non-empty tile on the outer ring of the map.
	 */
	private int mHasBlock[][];
	/**
	 * Same grid shape as mHasBlock. Each non-stone tile is held here as a pickup, with null where
	 * the cell is empty or a stone.
	 */
	private SeaStarEntity[][] mValuableEntity;
	/**
	 * Only STONE1 and STONE2 tiles are counted. checkPassLevel ends the stage when mValuableRemain
	 * drops to zero, while stars and power stones give score or power but never count here.
	 */
	private int mValuableRemain = 0, mValuableTotal = 0;
	/**
	 * life and GAME_LIFE come from column 4 of the stage's LEVEL_INFO row and remainTime from
	 * column 0. The Layer_ values index the four layers of mScene, with Layer_Bubble drawn on top.
	 */
	private int score = 0, level = 0, subLevel = 0, insideIndex = 0, 
			   life = 3, remainTime = 120, 
			   GAME_LIFE = 3, Layer_Count = 4, Hud_Layer_Count = 3,
			   Layer_Background = 0, Layer_BGStone = 1, Layer_Submarine = 2, Layer_Bubble = 3,helpIndex = 0;
	/**
	 * Values for dialogType. They tell the shared dialog callbacks which dialog was answered.
	 */
	private final int TYPE_NEXTLEVEL = 2, TYPE_GAMEOVER = 1, TYPE_NEW = 0,
			TYPE_PASSALLLEVEL  = 3,TYPE_PASSALL4LITE  = 4, TYPE_HELP=5;
	/**
	 * -1 until the first dialog opens. Each loader of a dialog sets it before showing, so the
	 * callbacks act on the most recently opened dialog.
	 */
	private int dialogType = -1;
	/**
	 * Last three readings received by sensorListener.
	 */
	private float x,y,z;

	/**
	 * Makes the HUD update handler reload the countdown from LEVEL_INFO and start its one-second
	 * clock on the first frame.
	 */
	private boolean isRemainTimeFirst = true;
	private boolean isGameOver = false, isScaleFromRealSize = false; 
	/**
	 * Each menu element has an original position, one panel width to the right and off the screen,
	 * and a target position inside the panel. MoveModifiers slide elements between the two, and
	 * iniPosition fills them all from the screen size and the button region sizes.
	 */
	float menu_original_x,menu_original_y,menu_target_x,menu_target_y,
		indistinctLayer_original_x,indistinctLayer_original_y,
		indistinctLayer_target_x,indistinctLayer_target_y,
		menuRect_original_x,menuRect_original_y,
		menuRect_target_x,menuRect_target_y,
		title_original_x,title_original_y,
		title_target_x,title_target_y,
		back_original_x,back_original_y,
		back_target_x,back_target_y,
		more_original_x,more_original_y,
		more_target_x,more_target_y,
		replay_original_x,replay_original_y,
		replay_target_x,replay_target_y,
		music_original_x,music_original_y,
		music_target_x,music_target_y,
		help_original_x,help_original_y,
		help_target_x,help_target_y,
		help_pic_x, help_pic_y, help_next_x, help_next_y,
		passLevel_rect_x,passLevel_rect_y,
		passLevel_ok_x,passLevel_ok_y,
		passLevel_cancel_x,passLevel_cancel_y,
		passLevel_title_x,passLevel_title_y,
		menu_width,menu_height,passLevel_width,passLevel_height,
		startHint_rect_x,startHint_rect_y,
		startHint_ok_x,startHint_ok_y,
		startHint_text_x,startHint_text_y,
		startHint_width,startHint_height;
	/**
	 * mEntityUpdateLimitedTime caps the seconds that a mover may advance in one frame, and
	 * mCollideLimitDistance is the center-to-center reach of checkCollides. loadTmxTiledMap
	 * recomputes both from the tile size, so the starting values here apply only before a map is
	 * loaded.
	 */
	private float mEntityUpdateLimitedTime = 0.246f, mCollideLimitDistance = 32.0f,
		mTileIndexLimitScaleX = 0.5f, mTileIndexLimitScaleY = 0.5f,
		mPowerSpeedRate = 2.0f;
	/**
	 * enableLoad is set by setLoadingScreen and triggers the one-time load in the engine handler;
	 * enableUpdate is set by onLoadComplete and lets that handler switch to the game scene.
	 */
	private boolean enableUpdate = false, enableLoad = false;
	/**
	 * Time of the last recordUpdateTime. updateAdView shows the ad only within
	 * Const.ADVIEW_INTERVAL milliseconds of it.
	 */
	private long mTimeUpdateAdView = 0;
	/**
	 * Ratio of the screen width to Const.CAMERA_MAX_WIDTH, used to size HUD, menu and dialog
	 * elements. Map sprites use Const.RALE_SAMALL_VALUE instead.
	 */
	private float mSceneSizeScale = 1.0f;
	private View adView;	
	public Music mBGMusic;
	private Sound mSoundNoPass, mSoundGetStar, mSoundGetStone, 
				  mSoundBegine, mSoundTimeLimited, mSoundTurtle, 
				  mSoundPassLevel,mSoundCrabDead,mSoundGhostDead;
	/**
	 * A Handler built with no arguments binds to the thread that constructs the activity, so the
	 * ad view is changed there and not on the engine's update thread.
	 */
	private Handler setAdviewInVisibleHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			adView.setVisibility(View.INVISIBLE);
		}
	};
	/**
	 * Sent once per game frame by the scene update handler, so updateAdView's view changes run on
	 * the handler's thread.
	 */
	private Handler updateAdviewHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			updateAdView();
		}
	};
	/**
	 * isFirstPlayGame comes from loadHelpPreferences and makes startGame show help before the
	 * rules. isTimeLimitedPlaying is true while the looping low-time warning is active, so the
	 * pause and resume paths know to stop or restart it.
	 */
	private boolean isFirstPlayGame = true,isTimeLimitedPlaying = false;
	/**
	 * Last touch point seen by onSceneTouchEvent. Each move event measures a swipe segment from
	 * here and then moves it forward.
	 */
	private float original_x = 0, original_y = 0;
	/**
	 * Set by menu buttons and dialog callbacks so that the next move or up event on the scene is
	 * dropped. Without it, a tap on a button could be read as a swipe.
	 */
	private boolean isChildSceneClick = false;
	/**
	 * Pending swipe: [0],[1] hold the start point and [2],[3] the end point, and [4] holds the
	 * state. State 0 means none, 1 means waiting to be applied, and 2 means being applied by
	 * onUpdateSceneTouchEvent.
	 */
	float[] sceneTouchdata = new float[5];
	private String captionValue,hintNextLevel;
	private String mStrTitleRules,mStrTitleTips,mStrGameOver, mStrPassAll,mStrPassAll4Lite;

	/**
	 * Must run before loadTextures and initializeHudScene. Those read the stage indices for the
	 * level digits and the map name, and fill the star arrays sized here to the life count.
	 */
	private void LoadExtras() {
		Bundle extras = getIntent().getExtras();
		level = extras.getInt("LevelIndex");
		subLevel = extras.getInt("SubLevelIndex");
		insideIndex = extras.getInt("InsideIndex");
		// Column 4 of the stage's LEVEL_INFO row is both the starting and the maximum life count,
		// so lives can be restored up to it but never beyond.
		GAME_LIFE = life = PortConst.LEVEL_INFO[level][insideIndex][4];
		mSpriteStars = new Sprite[life];
		lifeStars_X = new float[life];
		lifeStars_Y = new float[life];
	}
	
	/**
	 * HUD coordinates of each life star, written by initializeHudScene as it lays the stars out.
	 */
	private float[] lifeStars_X, lifeStars_Y;
	
	/**
	 * Each stage runs in its own activity instance. The next stage starts a fresh GameActivity
	 * with insideIndex + 1 and this one finishes, so map sizes and counters are rebuilt from
	 * scratch.
	 */
	private void ToNextLevel()
	{
		stopMusic();
		LogoActivity.singlon.tracker.trackPageView("/Level" + String.valueOf(insideIndex + 1) + "Screen");
		Intent intent = new Intent(this,GameActivity.class);
		intent.putExtra("LevelIndex", level);
		intent.putExtra("SubLevelIndex", subLevel);
		intent.putExtra("InsideIndex", insideIndex + 1);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Shows the star at the current life index and then increments, refusing when lives are
	 * already full. Example: GAME_LIFE 3 and life 2 makes star[2] visible, sets life to 3 and
	 * returns true; a second call returns false.
	 */
	private boolean addLife()
	{
		boolean ret = false;
		if (life < GAME_LIFE && life >= 0) 
		{
			mSpriteStars[life].setVisible(true);
			life ++ ;
			ret = true;
		}
		return ret;
	}

	/**
	 * Runs once per frame from the scene handler, in this order: crab against ghosts, crab against
	 * turtles, crab against snakes, then attacking turtles against ghosts. The last pass runs even
	 * while the crab is hidden or dead.
	 */
	private void checkCollideWithMoveEntity()
	{
		if (mSpriteCrab == null || mSpriteCrab.isDead) return;
		if (mSpriteCrab.isVisible())
		{
			for (int ghost = 0; ghost < mSpriteGhost.size(); ghost++) 
			{
				Ghost sprite = mSpriteGhost.get(ghost);
				if (sprite == null || !sprite.isVisible() || sprite.isDead) continue;
				// A powered crab kills at most one ghost per frame. A crab that is neither powered
				// nor invincible dies and the method returns at once, while an invincible
				// unpowered crab passes through.
				if (checkCollides(sprite)) 
				{
					if (mSpriteCrab.isPower) 
					{
						setGhostDead(sprite);
						break;
					}
					if (!mSpriteCrab.isInvincible) 
					{
						setCrabDead();
						return;
					}
				}
			}
			for (int turtle = 0; turtle < mSpriteTurtle.size(); turtle++) 
			{
				Turtle sprite = mSpriteTurtle.get(turtle);
				if (sprite == null || !sprite.isVisible() || sprite.isDead) continue;
				// The first touch stuns a turtle and a later touch launches it; setTurtleDead
				// decides which.
				if (checkCollides(sprite)) 
				{
					setTurtleDead(sprite);
					break;
				}
			}
			for (int snake = 0; snake < mSpriteSnakes.size(); snake++) 
			{
				Snake sprite = mSpriteSnakes.get(snake);
				// Snakes on tile 0 are skipped, so only the other frame, which the snake's timer
				// switches to, can hurt the crab.
				if (sprite == null || sprite.getCurrentTileIndex() <= 0) continue;
				if (checkCollides(sprite)) 
				{
					if (!mSpriteCrab.isPower && !mSpriteCrab.isInvincible) 
					{
						setCrabDead();
						return;
					}
					else {
						// A powered or invincible crab forces the snake back to frame 0 and
						// restarts its timer, so it stays harmless for a full interval.
						sprite.setCurrentTileIndex(0);
						sprite.mUpdateTileIndex = System.currentTimeMillis();
					}
				}
			}
		}
		
		for (int turtle = 0; turtle < mSpriteTurtle.size(); turtle++) 
		{
			Turtle turtleSprite = mSpriteTurtle.get(turtle);
			// A turtle in attack mode kills at most one ghost per frame by sprite overlap. This
			// uses collidesWith, not the center-distance test.
			if (turtleSprite != null && turtleSprite.isVisible() && turtleSprite.isAttackMode) 
			{
				for (int ghost = 0; ghost < mSpriteGhost.size(); ghost++) 
				{
					Ghost ghostSprite = mSpriteGhost.get(ghost);
					if (ghostSprite != null && ghostSprite.isVisible() && !ghostSprite.isDead
							&& ghostSprite.collidesWith(turtleSprite)) 
					{
						setGhostDead(ghostSprite);
						break;
					}
				}
			}
		}
	}

	/**
	 * Overlap test between the centers of the crab and another sprite, using a square box of
	 * half-size mCollideLimitDistance. Example: with 32-pixel tiles the limit is 16, so centers at
	 * (100,50) and (112,60) collide (dx 12, dy 10), and centers at (100,50) and (117,50) do not. A
	 * null or dead crab never collides.
	 */
	private boolean checkCollides(AnimatedSprite sprite) 
	{
		boolean ret = false;
		if(mSpriteCrab != null && !mSpriteCrab.isDead)
		{
			final float x_Crab = mSpriteCrab.getX() + mSpriteCrab.getWidth() / 2,
						y_Crab = mSpriteCrab.getY() + mSpriteCrab.getHeight() / 2;
			final float x_Sprite = sprite.getX() + sprite.getWidth() / 2,
						y_Sprite = sprite.getY() + sprite.getHeight() / 2;
			ret = Math.abs(x_Sprite - x_Crab) <= mCollideLimitDistance && Math.abs(y_Sprite - y_Crab) <= mCollideLimitDistance;
		}
		return ret; 
	}

	/**
	 * Same center-distance test as the AnimatedSprite overload, for plain sprites such as static
	 * pickups.
	 */
	private boolean checkCollides(Sprite sprite) 
	{
		boolean ret = false;
		if(mSpriteCrab != null && !mSpriteCrab.isDead)
		{
			final float x_Crab = mSpriteCrab.getX() + mSpriteCrab.getWidth() / 2,
						y_Crab = mSpriteCrab.getY() + mSpriteCrab.getHeight() / 2;
			final float x_Sprite = sprite.getX() + sprite.getWidth() / 2,
						y_Sprite = sprite.getY() + sprite.getHeight() / 2;
			ret = Math.abs(x_Sprite - x_Crab) <= mCollideLimitDistance && Math.abs(y_Sprite - y_Crab) <= mCollideLimitDistance;
		}
		return ret;
	}

	/**
	 * Scans the whole pickup grid each frame and collects at most one pickup per call, since the
	 * first hit returns. Each entity has either a static sprite or an animated one, and hiding it
	 * is what marks it as taken until resetGame shows it again.
	 */
	private void checkGetValuableEntity()
	{
		for (int row = 0; row < Const.MAP_ARRAY_Y; row ++) 
			for (int column = 0; column < Const.MAP_ARRAY_X; column ++) 
				if (mValuableEntity[row][column] != null) {
					final Sprite sprite = mValuableEntity[row][column].mSpriteEntity;
					final AnimatedSprite anim = mValuableEntity[row][column].mASEntity;
					if (sprite != null) {
						if (sprite.isVisible() && checkCollides(sprite)) {
							mValuableEntity[row][column].mSpriteEntity.setVisible(false);
							processGetEntity(row, column);
							return;
						}
					}
					else if (anim != null){
						if (anim.isVisible() && checkCollides(anim)) {
							mValuableEntity[row][column].mASEntity.setVisible(false);
							processGetEntity(row, column);
							return;
						}
					}
				}
	}

	/**
	 * Called after every pickup. When no STONE1 or STONE2 remains, it pauses the music and plays
	 * the pass sound, saves progress as a win, then shows the all-passed dialog if this was the
	 * last stage of the level or the next-stage dialog otherwise. Example: a level with 12 stages
	 * and insideIndex 11 gets the all-passed dialog.
	 */
	private void checkPassLevel()
	{
		if (mValuableRemain <= 0) {
			if(Const.GAME_MUSIC_ON)
			{
				if (mBGMusic != null) mBGMusic.pause();
				if (isTimeLimitedPlaying && mSoundTimeLimited != null) mSoundTimeLimited.pause();
				if (mSoundPassLevel != null) mSoundPassLevel.play();
			}
			saveGameInfo(true);
			if (insideIndex + 1 >= PortConst.LEVEL_INFO[level].length) 
				loadPassAllLevelTips();
			else loadNextLevelTips();
		}
	}

	// Returns true when the crab may not move in the given direction.
	private boolean checkPath(float velocity, boolean horizontal)
	{
		// The crab's current cell is taken by rounding its left and top edges to the nearest tile
		// and then stepping one cell in the direction asked. A marked inner cell blocks the move.
		// In the outer ring, a horizontal move along a border row and a vertical move onto a
		// border column are refused, while a horizontal move into a border column or a vertical
		// move into a border row is allowed and later wraps.
		int tileX = getTileIndexX(mSpriteCrab.getX(), mSpriteCrab.getVelocityX()),
			tileY = getTileIndexY(mSpriteCrab.getY(), mSpriteCrab.getVelocityY());

		if (velocity == 0) return false;

		if (horizontal) {
			if (velocity > 0) tileX ++;
			else tileX --;
		}
		else {
			if (velocity > 0) tileY ++;
			else tileY --;
		}
		
		if (tileX > 0 && tileX <= (Const.MAP_ARRAY_X - 2) 
				&& tileY > 0 && tileY <= (Const.MAP_ARRAY_Y - 2)
								&& mHasBlock[tileY][tileX] == 1) return true;
		if (tileX > 0 && tileX <= (Const.MAP_ARRAY_X - 2)) {
			if ((tileY <= 0 || tileY > (Const.MAP_ARRAY_Y - 2)) && horizontal && velocity != 0) return true;
		}
		else if (!horizontal && velocity != 0) return true;
		return false;
	}

	private void createGhost(float x, float y, int type)
	{
		// Map object coordinates are in unscaled map pixels, so they and the region size are
		// multiplied by RALE_SAMALL_VALUE to match the scaled tiles.
		final float newX = x * Const.RALE_SAMALL_VALUE,
					newY = y * Const.RALE_SAMALL_VALUE,
					width = mTRGhost[type].getWidth() * Const.RALE_SAMALL_VALUE,
					height = mTRGhost[type].getHeight() * Const.RALE_SAMALL_VALUE;
		// Each ghost gets its own clone of the type's region, so changes made through one sprite's
		// region are not shared with the others.
		final TextureRegion region = mTRGhost[type].clone();
		final Ghost sprite = new Ghost(newX, newY, width, height, region);
		mScene.getLayer(Layer_Bubble).addEntity(sprite);
		mSpriteGhost.add(sprite);
	}

	private void createSnake(float x, float y)
	{
		Random random = new Random();
		// Each snake switches frames on its own random period of 3, 4, 5 or 6 whole seconds:
		// nextInt(4) gives 0 to 3, then 3 is added.
		long updateInterval = (random.nextInt(4) + 3) * 1000;
		final float newX = x * Const.RALE_SAMALL_VALUE,
					newY = y * Const.RALE_SAMALL_VALUE,
					width = mTTRSnake.getTileWidth() * Const.RALE_SAMALL_VALUE,
					height = mTTRSnake.getTileHeight() * Const.RALE_SAMALL_VALUE;
		final TiledTextureRegion region = mTTRSnake.clone();
		final Snake sprite = new Snake(newX, newY, width, height, region, updateInterval);
		// Snakes go on the stone layer, under the movers on the two layers above it.
		mScene.getLayer(Layer_BGStone).addEntity(sprite);
		mSpriteSnakes.add(sprite);
	}

	private void createTurtle(float x, float y)
	{
		final float newX = x * Const.RALE_SAMALL_VALUE,
					newY = y * Const.RALE_SAMALL_VALUE,
					width = mTTRTurtle.getTileWidth() * Const.RALE_SAMALL_VALUE,
					height = mTTRTurtle.getTileHeight() * Const.RALE_SAMALL_VALUE;
		final TiledTextureRegion region = mTTRTurtle.clone();
		final Turtle sprite = new Turtle(newX, newY, width, height, region);
		mScene.getLayer(Layer_Bubble).addEntity(sprite);
		mSpriteTurtle.add(sprite);
	}

	/**
	 * Puts every menu element back at its off-screen position at once, without animation, and
	 * removes the child scenes from both the HUD and the game scene. Replay and help use it to
	 * leave the menu instantly.
	 */
	private void displayMenuScene()
	{
		mSpriteMenuBack.setPosition(back_original_x, back_original_y);
		mRectBlank.setPosition(menu_original_x,menu_original_y);
		mRectDarkGreen.setPosition(menuRect_original_x,menuRect_original_y);
		mTextTitle.setPosition(title_original_x, title_original_y);
		mSpriteMenuBack.setPosition(back_original_x,back_original_y);			
		mSpriteMenuMore.setPosition(more_original_x,more_original_y);
		mReplaySprite.setPosition(replay_original_x,replay_original_y);		
		mMusicSprite.setPosition(music_original_x,music_original_y);
		mSpriteMenuHelp.setPosition(help_original_x,help_original_y);			
		mHud.clearChildScene();
		mScene.clearChildScene();		
	}

	/**
	 * Moves along the dominant axis of (x, y) at the stage's crab speed, from column 1 of its
	 * LEVEL_INFO row scaled by RALE_SAMALL_VALUE. It returns false only when checkPath refuses the
	 * move; a null or dead crab still returns true, so no retry is queued.
	 */
	private boolean driveCrab(float x, float y)
	{
		if(mSpriteCrab != null && !mSpriteCrab.isDead)
		{
			if (Math.abs(x) >= Math.abs(y)) 
			{
				float speed = 0;
				if (x > 0) speed = PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE;
				else speed = -PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE;
				if (checkPath(speed, true)) return false; 
				// On a change of direction the crab is first snapped to the center of its nearest
				// tile, which keeps it on the grid lines. Example: 32-pixel tiles, a crab 24 wide
				// at x 70 gives getTileX 64 and a new x of 64 + 16 - 12 = 68.
				if (speed != xLastSpeed) {
					mSpriteCrab.setPosition(
											getTileX(mSpriteCrab.getX()) + Const.MAP_TILE_WIDTH / 2 - mSpriteCrab.getWidth() / 2,
											getTileY(mSpriteCrab.getY()) + Const.MAP_TILE_HEIGHT / 2 - mSpriteCrab.getHeight() / 2
											);
					// Clearing the other axis's remembered speed makes any later move on that axis
					// count as a change, so the snap and new velocity are applied again.
					yLastSpeed = -1.0f;
					mSpriteCrab.setVelocity(speed, 0.0f);
				}
				xLastSpeed = speed;
			}
			else {
				float speed = 0;
				if (y > 0) speed = PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE;
				else speed = -PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE;
				if (checkPath(speed, false)) return false; 
				if (speed != yLastSpeed) {
					mSpriteCrab.setPosition(
											getTileX(mSpriteCrab.getX()) + Const.MAP_TILE_WIDTH / 2 - mSpriteCrab.getWidth() / 2,
											getTileY(mSpriteCrab.getY()) + Const.MAP_TILE_HEIGHT / 2 - mSpriteCrab.getHeight() / 2
											);
					xLastSpeed = -1.0f;
					mSpriteCrab.setVelocity(0.0f, speed);
				}
				yLastSpeed = speed;
			}
		}
		return true;
	}
	
	/**
	 * Last speed applied on each axis, with -1 meaning none. initializeCrab resets both, so the
	 * first swipe after a spawn always takes effect.
	 */
	float xLastSpeed = -1.0f,yLastSpeed = -1.0f ;
	/**
	 * Minimum swipe length in pixels, per move event, for a horizontal and a vertical swipe.
	 */
	private float ERROR_VALUE_X = 5.0f, ERROR_VALUE_Y = 3.0f;

	/**
	 * Uses the sensor's second value as the horizontal input and its first as the vertical input,
	 * and only while the crab is alive and visible.
	 */
	SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor pSensor, int pAccuracy) { }

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (mSpriteCrab != null && !mSpriteCrab.isDead && mSpriteCrab.isVisible()) {
				x = event.values[0];
				y = event.values[1];
				z = event.values[2];
				driveCrab(y, x);
			}
		}
	};

	/**
	 * Turns a swipe segment into a unit direction. The dominant axis must also pass its threshold,
	 * 5 pixels horizontally or 3 vertically. Example: (100,100) to (108,102) gives dx 8 over dy 2
	 * and above 5, so the crab is driven right; a segment with equal dx and dy, or one below
	 * threshold, returns false.
	 */
	private boolean driveCrab(float ox, float oy, float x, float y)
	{
		float dx = Math.abs(x - ox), dy = Math.abs(y - oy);
		float moveX = 0.0f, moveY = 0.0f;
		if (dx > dy && dx > ERROR_VALUE_X) 
					moveX = Math.signum(x - ox);
		else if (dx < dy && dy > ERROR_VALUE_Y) 
					moveY = Math.signum(y - oy);
		else return false;
		return driveCrab(moveX, moveY);
	}

	/**
	 * Column of the tile nearest to a left edge at x, found by adding half a tile before dividing
	 * and truncating. Example: with 32-pixel tiles, x 47 gives (47+16)/32 = 1 and x 48 gives 2.
	 */
	private int getTileIndexX(float x, float velocityX)  
	{
		return (int)((x + Const.MAP_TILE_WIDTH * mTileIndexLimitScaleX) / Const.MAP_TILE_WIDTH);
	}

	private int getTileIndexY(float y, float velocityY)  
	{
		return (int)((y + Const.MAP_TILE_HEIGHT * mTileIndexLimitScaleY) / Const.MAP_TILE_HEIGHT);
	}

	/**
	 * Pixel x of the left edge of the nearest column, with the same half-tile rounding. Example: x
	 * 70 with 32-pixel tiles gives 2 * 32 = 64.
	 */
	private float getTileX(float x) 
	{
		return (int)((x + Const.MAP_TILE_WIDTH / 2) / Const.MAP_TILE_WIDTH) * Const.MAP_TILE_WIDTH;
	}

	private float getTileY(float y)
	{
		return (int)((y + Const.MAP_TILE_HEIGHT / 2) / Const.MAP_TILE_HEIGHT) * Const.MAP_TILE_HEIGHT; 
	}

	private void iniChildCommonScene()
	{
		// One-layer child scene on the game camera. The gray rectangle uses additive blending
		// (source alpha, one) and is map-sized so it can cover the whole maze.
		mChildNormalScene = new CameraScene(1,mBoundCamera);
		mSpriteNormalIndistinctLayer = new Rectangle(0.0f, 0.0f, Const.MAP_WIDTH, Const.MAP_HEIGHT);
		mSpriteNormalIndistinctLayer.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		mSpriteNormalIndistinctLayer.setColor(Const.GrayColor.red,Const.GrayColor.green,Const.GrayColor.blue,Const.GrayColor.alpha );
		mChildNormalScene.setBackgroundEnabled(false);
	}

	/**
	 * Builds the in-game menu on the HUD camera. Layer 0 holds the gray backdrop, layer 1 the
	 * white panel with a dark inset, and layer 2 the title and buttons. Every button sets
	 * isChildSceneClick first, so the tap does not reach the swipe logic; iniPosition must already
	 * have run.
	 */
	private void iniChildMenuScene()
	{
		Camera camera = mHud.getCamera();
		mChildMenuScene = new CameraScene(3,camera);
		mChildMenuScene.setOnAreaTouchListener(this);

		mSpriteMenuIndistinctLayer = new Rectangle(indistinctLayer_target_x,indistinctLayer_target_y,
				Const.CAMERA_WIDTH,Const.CAMERA_HEIGHT);
		mSpriteMenuIndistinctLayer.setColor(Const.GrayColor.red,Const.GrayColor.green,Const.GrayColor.blue,Const.GrayColor.alpha );

		mRectBlank = new Rectangle(menu_original_x,menu_original_y,
				menu_width,menu_height);
		mRectBlank.setColor(1,1,1 );
		mRectDarkGreen = new Rectangle(menuRect_original_x,menuRect_original_y,
				menu_width - 10 * mSceneSizeScale,menu_height - 10 * mSceneSizeScale);
		mRectDarkGreen.setColor(Const.RectColor.red,Const.RectColor.green,Const.RectColor.blue );

		mChildMenuScene.getLayer(1).addEntity(mRectBlank);
		mChildMenuScene.getLayer(1).addEntity(mRectDarkGreen);

		mTextTitle = new Text(0,0,mFontMenu,
				String.format(Const.LEVEL1_FORMART_MENUTITLE, level + 1,insideIndex + 1));
		// The title is centered in the panel, and its off-screen start is one panel width further
		// right. Example: screen 800, panel 200 and text 120 wide give a target of 800 - 100 - 60
		// = 640 and a start of 840.
		title_target_x = Const.CAMERA_WIDTH - menu_width / 2 - mTextTitle.getWidth() / 2;
		title_target_y = 40 * mSceneSizeScale;
		title_original_x = title_target_x + menu_width;
		title_original_y = title_target_y; 
		mTextTitle.setPosition(title_original_x,title_original_y);
		mChildMenuScene.getLayer(2).addEntity(mTextTitle);

		mSpriteMenuBack = new Sprite(back_original_x,back_original_y,
				mTRBack.getWidth() * mSceneSizeScale,mTRBack.getHeight() * mSceneSizeScale,
				mTRBack){
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX,float pTouchAreaLocalY){
				isChildSceneClick = true;
				if(pTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					LogoActivity.singlon.tracker.trackPageView("/GameScreen");
					menuModifierOut();
				}
				return true;
			}
		};
		mChildMenuScene.getLayer(2).addEntity(mSpriteMenuBack);
		mChildMenuScene.registerTouchArea(mSpriteMenuBack);

		mSpriteMenuMore = new Sprite(more_original_x,more_original_y,
				mTRMenu.getWidth() * mSceneSizeScale,mTRMenu.getHeight() * mSceneSizeScale,
				mTRMenu){
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX,float pTouchAreaLocalY){
				isChildSceneClick = true;
				if(pTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					// Leaving through the menu button saves with a false result, so only a higher
					// best score is stored and nothing is unlocked.
					saveGameInfo(false);
					setBackToMenu();
				}
				return true;
			}
		};
		mChildMenuScene.getLayer(2).addEntity(mSpriteMenuMore);
		mChildMenuScene.registerTouchArea(mSpriteMenuMore);

		mReplaySprite = new Sprite(replay_original_x,replay_original_y,
				mTRRelay.getWidth() * mSceneSizeScale,mTRRelay.getHeight() * mSceneSizeScale,
				mTRRelay){
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX,float pTouchAreaLocalY){
				isChildSceneClick = true;
				if(pTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					// The menu is closed instantly, not slid out, before the game is reset and the
					// rules dialog opens.
					displayMenuScene();
					replayGame();
				}
				return true;
			}
		};
		mChildMenuScene.getLayer(2).addEntity(mReplaySprite);
		mChildMenuScene.registerTouchArea(mReplaySprite);

		mMusicSprite = new AnimatedSprite(music_original_x,music_original_y,
				mTTRMusic.getTileWidth() * mSceneSizeScale,mTTRMusic.getTileHeight() * mSceneSizeScale,
				mTTRMusic){
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,final float pTouchAreaLocalY) {
				isChildSceneClick = true;
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					// Toggles the global music flag, which outlives this activity because it is
					// static. The low-time warning is paused and resumed with the music while it
					// is active.
					if (mBGMusic.isPlaying())
					{
						this.setCurrentTileIndex(1);
						Const.GAME_MUSIC_ON = false;
						mBGMusic.pause();
						if (isTimeLimitedPlaying) mSoundTimeLimited.pause();
						LogoActivity.singlon.tracker.trackPageView("/MusicPauseScreen");
					}
					else {
						this.setCurrentTileIndex(0);
						Const.GAME_MUSIC_ON = true;
						mBGMusic.play();
						if (isTimeLimitedPlaying) mSoundTimeLimited.play();
						LogoActivity.singlon.tracker.trackPageView("/MusicPlayScreen");
					}
				}
				return true;
			}
		};
		// Shows the frame that matches the current music flag when the menu is first built.
		if(mMusicSprite != null){
			if (Const.GAME_MUSIC_ON) mMusicSprite.setCurrentTileIndex(0);
			else mMusicSprite.setCurrentTileIndex(1);
		}
		mChildMenuScene.getLayer(2).addEntity(mMusicSprite);
		mChildMenuScene.registerTouchArea(mMusicSprite);

		mSpriteMenuHelp = new Sprite(help_original_x,help_original_y,
				mTRHelp.getWidth() * mSceneSizeScale,mTRHelp.getHeight() * mSceneSizeScale,
				mTRHelp){
			public boolean onAreaTouched(TouchEvent pTouchEvent,
					float pTouchAreaLocalX,float pTouchAreaLocalY){
				isChildSceneClick = true;
				if(pTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					LogoActivity.singlon.tracker.trackPageView("/GameHelpScene");
					setChildHelpScene();
				}
				return true;
			}
		};
		mChildMenuScene.getTopLayer().addEntity(mSpriteMenuHelp);
		mChildMenuScene.registerTouchArea(mSpriteMenuHelp);

		// The backdrop is registered as a touch area, so touches on it go to this activity's
		// onAreaTouched, which returns false.
		mChildMenuScene.getBottomLayer().addEntity(mSpriteMenuIndistinctLayer);
		mChildMenuScene.registerTouchArea(mSpriteMenuIndistinctLayer);
		mChildMenuScene.setBackgroundEnabled(false);
	}

	/**
	 * Works out every dialog, help and menu position from the screen size and the already-loaded
	 * button regions, so it must run after loadTextures. Offsets scale with mSceneSizeScale, with
	 * a margin of 20 scaled pixels.
	 */
	private void iniPosition(){							
		float margin = 20 * mSceneSizeScale;
		indistinctLayer_original_x = 0 - Const.CAMERA_WIDTH;
		indistinctLayer_original_y = 0;
		indistinctLayer_target_x = 0;
		indistinctLayer_target_y = 0;

		menu_width = Const.CAMERA_WIDTH * Const.GAMEIN_MENU_SCALE;
		menu_height = Const.CAMERA_HEIGHT;

		passLevel_width = Const.CAMERA_WIDTH * Const.GAME_PASSLEVEL_SCALE;
		passLevel_height = Const.CAMERA_HEIGHT * Const.GAME_PASSLEVEL_SCALE;

		startHint_width = Const.CAMERA_WIDTH * Const.GAME_STARTHINT_SCALE;
		startHint_height = Const.CAMERA_HEIGHT * Const.GAME_STARTHINT_SCALE;
		startHint_rect_x = (Const.CAMERA_WIDTH - startHint_width) / 2;
		startHint_rect_y = (Const.CAMERA_HEIGHT - startHint_height) / 2;
		startHint_text_x = startHint_rect_x + margin;
		startHint_text_y = startHint_rect_y + margin;
		startHint_ok_x = startHint_rect_x + mTRYes.getWidth() * 1.0f * mSceneSizeScale;
		startHint_ok_y = startHint_rect_y + startHint_height - mTRYes.getHeight() * 1.2f * mSceneSizeScale;

		passLevel_rect_x = (Const.CAMERA_WIDTH - passLevel_width) / 2;
		passLevel_rect_y = (Const.CAMERA_HEIGHT - passLevel_height) / 2;
		passLevel_title_x = passLevel_rect_x + margin;
		passLevel_title_y = passLevel_rect_y + margin;
		passLevel_ok_x = passLevel_rect_x + mTRYes.getWidth() * 1.0f * mSceneSizeScale;
		passLevel_ok_y = passLevel_rect_y + passLevel_height - mTRYes.getHeight() * 0.5f * mSceneSizeScale;
		passLevel_cancel_x = passLevel_rect_x + mTRCancel.getWidth() * 3.0f * mSceneSizeScale;
		passLevel_cancel_y = passLevel_rect_y + passLevel_height - mTRCancel.getHeight() * 1.2f * mSceneSizeScale;

		help_pic_x = (Const.CAMERA_WIDTH - mTRHelps.getWidth() * mSceneSizeScale) / 2;
		help_pic_y = (Const.CAMERA_HEIGHT - mTRHelps.getHeight() * mSceneSizeScale) / 2;
		help_next_x = help_pic_x + mTRYes.getWidth() * 2 * mSceneSizeScale;
		help_next_y = help_pic_y + mTRHelps.getHeight() * mSceneSizeScale - mTRYes.getHeight() * mSceneSizeScale / 2;

		// The menu panel fills the right-hand strip of the screen, menu_width wide and full
		// height. Its start position is just past the right edge.
		menu_target_x = Const.CAMERA_WIDTH - menu_width;
		menu_target_y = 0;
		menu_original_x = Const.CAMERA_WIDTH;
		menu_original_y = 0;
		menuRect_target_x = menu_target_x + 5 * mSceneSizeScale;
		menuRect_target_y = menu_target_y + 5 * mSceneSizeScale;
		menuRect_original_x = Const.CAMERA_WIDTH + 5 * mSceneSizeScale;
		menuRect_original_y = menu_original_y + 5 * mSceneSizeScale;

		// The back button straddles the panel's left edge, half inside and half outside, and is
		// vertically centered.
		back_target_x = Const.CAMERA_WIDTH - (menu_width 
				+ mTRBack.getWidth() * mSceneSizeScale / 2); 
		back_target_y = Const.CAMERA_HEIGHT / 2 
				- mTRBack.getHeight() * mSceneSizeScale / 2;
		back_original_x = back_target_x + menu_width;
		back_original_y = back_target_y;

		float hight = 120 * mSceneSizeScale;
		float distance = margin;
		// Menu buttons are centered in the panel and stacked from y = 120 scaled pixels, each
		// placed its own height plus the margin below the one before. Example at scale 1, screen
		// 800, panel 200 and a 64-pixel button: x = 800 - (200+64)/2 = 668, and with the replay
		// button 64 high the next button sits at y 120 + 64 + 20 = 204.
		replay_target_x = Const.CAMERA_WIDTH - (menu_width 
				+ mTRRelay.getWidth() * mSceneSizeScale) / 2; 
		replay_target_y = hight;
		replay_original_x = replay_target_x + menu_width;
		replay_original_y = replay_target_y;

		hight += mTRRelay.getHeight() * mSceneSizeScale + distance;
		more_target_x = Const.CAMERA_WIDTH - (menu_width 
				+ mTRMenu.getWidth() * mSceneSizeScale) / 2; 
		more_target_y = hight;
		more_original_x = more_target_x + menu_width;
		more_original_y = more_target_y;

		hight += mTRMenu.getHeight() * mSceneSizeScale + distance;
		music_target_x = Const.CAMERA_WIDTH - (menu_width 
				+ mTTRMusic.getTileWidth() * mSceneSizeScale) / 2; 
		music_target_y = hight;
		music_original_x = music_target_x + menu_width;
		music_original_y = music_target_y;

		hight += mTTRMusic.getTileHeight() * mSceneSizeScale + distance;
		help_target_x = Const.CAMERA_WIDTH - (menu_width 
				+ mTRHelp.getWidth() * mSceneSizeScale) / 2; 
		help_target_y = hight;
		help_original_x = help_target_x + menu_width;
		help_original_y = help_target_y;
	}

	private void initializeBackground()
	{
		// A solid colored rectangle sits under the background art on the bottom layer. The border
		// frame goes on the top layer, so it draws over movers passing through the map's outer
		// ring.
		Rectangle background = new Rectangle(0, 0, Const.MAP_WIDTH, Const.MAP_HEIGHT);
		background.setColor(0.09804f, 0.6274f, 0.80784f);
		mScene.getLayer(Layer_Background).addEntity(background);
		Sprite backgroundSprite = new Sprite(0, 0, Const.MAP_WIDTH, Const.MAP_HEIGHT, mParallaxLayerBack);
		Sprite borderFrameSprite = new Sprite(0,0,Const.MAP_WIDTH, Const.MAP_HEIGHT, mTRBorderFrame);
		mScene.getLayer(Layer_Background).addEntity(backgroundSprite);
		mScene.getLayer(Layer_Bubble).addEntity(borderFrameSprite);
	}

	private void initializeBoundCamera()
	{
		// SmoothCamera velocities are in units per second, so limits equal to the map size let the
		// camera reach any point of the map within about a second. Bounds keep the view inside the
		// map.
		mBoundCamera.setMaxVelocityX(Const.MAP_WIDTH);
		mBoundCamera.setMaxVelocityY(Const.MAP_HEIGHT);
		mBoundCamera.setBounds(0,Const.MAP_WIDTH,0,Const.MAP_HEIGHT);
		mBoundCamera.setBoundsEnabled(true);
	}

	private void initializeChildScene()
	{
		// Order matters: iniPosition fills the coordinates that iniChildMenuScene reads.
		iniPosition();
		iniChildMenuScene();
		iniChildCommonScene();
	}

	/**
	 * Spawn and respawn of the crab: alive, still, back at its map position, rotation 0, walking
	 * on frames 0 and 1 every 200 ms, and blinking while invincible. It is called by the rules
	 * dialog's OK, by resetGame, and by Crab.onManagedUpdate once the death delay ends.
	 */
	private void initializeCrab()
	{
		mSpriteCrab.isInvincible = true;
		mSpriteCrab.isDead = false;
		mSpriteCrab.setVelocity(0, 0);
		mSpriteCrab.stopAnimation();
		mSpriteCrab.clearShapeModifiers();
		mSpriteCrab.setAlpha(1.0f);
		mSpriteCrab.setVisible(true);
		mSpriteCrab.setPosition(mSpriteCrab.mOriginalX, mSpriteCrab.mOriginalY);
		mSpriteCrab.setRotation(0);
		mSpriteCrab.animate(new long[]{200,200}, 0, 1,true);
		mSpriteCrab.setInvincible();
		mSpriteStartPosition.clearShapeModifiers();
		mSpriteStartPosition.setAlpha(1.0f);
		mSpriteStartPosition.setVisible(true);
		// The start marker fades from opaque to clear over one second and then hides itself.
		mSpriteStartPosition.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
				mSpriteStartPosition.setVisible(false);
			}
		}, new AlphaModifier(1.0f, 1.0f, 0.0f)));
		// Resetting the remembered speeds makes the first swipe after spawning set a velocity even
		// if it repeats the last direction.
		xLastSpeed = yLastSpeed = -1.0f;
	}

	/**
	 * Builds the crab at a map object position and the start marker above it, so the crab must be
	 * created before initializeCrab() is used. The marker is centered on the crab horizontally,
	 * and its center sits half a tile above the crab's top edge.
	 */
	private void initializeCrab(float x, float y) 
	{
		final float origin_x = x * Const.RALE_SAMALL_VALUE,
					origin_y = y * Const.RALE_SAMALL_VALUE,
					width = mTRCrab.getTileWidth() * Const.RALE_SAMALL_VALUE,
					height = mTRCrab.getTileHeight() * Const.RALE_SAMALL_VALUE;
		mSpriteCrab = new Crab(origin_x, origin_y, width, height, mTRCrab);
		final float sp_origin_x = origin_x + mSpriteCrab.getWidth() / 2 - mTRStartPositon.getWidth() * Const.RALE_SAMALL_VALUE / 2,
					sp_origin_y = origin_y - Const.MAP_TILE_HEIGHT / 2 - mTRStartPositon.getHeight() * Const.RALE_SAMALL_VALUE / 2,
					sp_width = mTRStartPositon.getWidth() * Const.RALE_SAMALL_VALUE,
					sp_height = mTRStartPositon.getHeight() * Const.RALE_SAMALL_VALUE;
		mSpriteStartPosition = new Sprite(sp_origin_x, sp_origin_y, sp_width, sp_height, mTRStartPositon);
		// The game camera follows this sprite from now on.
		mBoundCamera.setChaseShape(mSpriteCrab);
		mScene.getLayer(Layer_Bubble).addEntity(mSpriteStartPosition);
		mScene.getLayer(Layer_Submarine).addEntity(mSpriteCrab);
	}

	/**
	 * Reads the map layer cell by cell, then its object groups. Each non-empty cell creates a
	 * SeaStarEntity on the stone layer, which uses the animated power-stone region for POWER and
	 * the tile's own region for anything else.
	 */
	private void initializeGameEntity()
	{
		TMXTile tmxTile;
		mHasBlock = new int[Const.MAP_ARRAY_Y][Const.MAP_ARRAY_X];
		mValuableEntity = new SeaStarEntity[Const.MAP_ARRAY_Y][Const.MAP_ARRAY_X];
		for (int row = 0; row < Const.MAP_ARRAY_Y; row++) 
			for (int col = 0; col < Const.MAP_ARRAY_X; col++) 
			{
				tmxTile = tmxLayer.getTMXTile(col, row);
				final int type = tmxTile.getGlobalTileID(); 
				if (type > 0) 
				{
					SeaStarEntity entity;
					if (type == Const.Type.POWER) 
					{
						entity = new SeaStarEntity(type, tmxTile.getTileX(), tmxTile.getTileY(), mTTRPowerStone, mScene, Layer_BGStone);
						entity.createEntity();
					}
					else {
						entity = new SeaStarEntity(type, tmxTile.getTileX(), tmxTile.getTileY(), tmxTile.getTextureRegion(), mScene, Layer_BGStone);
						entity.createEntity();
					}
					// Non-empty cells on the outer ring are marked as blocked whatever their type.
					// A non-stone border tile is therefore both blocked and collectible.
					if (row == 0 || row == Const.MAP_ARRAY_Y - 1 
							|| col == 0 || col == Const.MAP_ARRAY_X - 1) 
										mHasBlock[row][col] = 1;
					// Stones only block. Every other tile becomes a pickup, and only STONE1 and
					// STONE2 add to the count needed to pass.
					if (type == Const.Type.STONE) mHasBlock[row][col] = 1;
					else {
						if (type == Const.Type.STONE1 || type == Const.Type.STONE2) mValuableTotal ++;
						mValuableEntity[row][col] = entity;
					}
				}
			}
		// mValuableTotal is added to and never cleared in this class. It stays right because each
		// stage gets a new activity, and resetGame restores mValuableRemain from it.
		mValuableRemain = mValuableTotal;
		for (int i = 0; i < mTMXTiledMap.getTMXObjectGroups().size(); i++) 
		{
			TMXObjectGroup group = mTMXTiledMap.getTMXObjectGroups().get(i);
			for (int j = 0; j < group.getTMXObjects().size(); j++) 
			{
				TMXObject object = group.getTMXObjects().get(j);
				String strValue = object.getName(),
						strType = object.getType();
				float x = object.getX();
				float y = object.getY();
				// Each object's name picks what to spawn at its pixel position. A ghost's type
				// string is parsed with Integer.parseInt, which throws NumberFormatException if it
				// is not a number, and objects with other names are ignored.
				if      (strValue.equals(Const.Type.NAME.CRAB)) 
					initializeCrab(x, y);
				else if (strValue.equals(Const.Type.NAME.TURTLE)) 
					createTurtle(x, y);
				else if (strValue.equals(Const.Type.NAME.GHOST)) 
					createGhost(x, y, Integer.parseInt(strType));
				else if (strValue.equals(Const.Type.NAME.SNAKE))
					createSnake(x, y);
			}
		}
	}

	/**
	 * Revives a ghost at its spawn point. checkStaticCrossing then picks a fresh direction,
	 * because a dead ghost's velocity was set to zero, and setRotate turns the sprite to match.
	 */
	private void initializeGhost(Ghost ghost)
	{
		ghost.isDead = false;
		ghost.clearShapeModifiers();
		ghost.setAlpha(1.0f);
		ghost.setPosition(ghost.mOriginalX, ghost.mOriginalY);
		ghost.setVisible(true);
		ghost.checkStaticCrossing();
		ghost.setRotate();
	}

	/**
	 * Builds the HUD: the bottom bar, the level label, one or two stage digits, the time and score
	 * texts, and one star per life. It also registers the countdown that can end the game, and
	 * must run after LoadExtras and loadFont.
	 */
	private void initializeHudScene()
	{
		mHud = new HUD(Hud_Layer_Count);
		final Sprite menuSprite = new Sprite(0, 
				Const.CAMERA_HEIGHT - mTRHudMenu.getHeight() * mSceneSizeScale,
				Const.CAMERA_WIDTH, 
				mTRHudMenu.getHeight() * mSceneSizeScale, 
				mTRHudMenu);
		mSpriteLevel = new Sprite(30 * mSceneSizeScale,
				Const.CAMERA_HEIGHT - (mTRLevel.getHeight() + 20)* mSceneSizeScale,
				mTRLevel.getWidth() * mSceneSizeScale,
				mTRLevel.getHeight() * mSceneSizeScale,
				mTRLevel);
		float anotherx;
		// A tens digit exists only when loadTextures loaded one, from stage 10 up. Without it the
		// ones digit sits where the tens digit would start, 50 scaled pixels after the label.
		if (mTRShiWei != null) {
			final float origin_x = (mTRLevel.getWidth() + 40) * mSceneSizeScale;
			mSpriteLevel_10 = new Sprite(origin_x,
					Const.CAMERA_HEIGHT - (mTRShiWei.getHeight() + 10) * mSceneSizeScale,
					mTRShiWei.getWidth() * mSceneSizeScale,
					mTRShiWei.getHeight() * mSceneSizeScale,
					mTRShiWei);
			anotherx = origin_x + (mTRShiWei.getWidth() + 5) * mSceneSizeScale;
		}
		else anotherx = (mTRLevel.getWidth() + 50) * mSceneSizeScale;
		if (mTRGeWei != null) {
			mSpriteLevel_1 = new Sprite(anotherx,
					Const.CAMERA_HEIGHT - (mTRGeWei.getHeight() + 10) * mSceneSizeScale,
					mTRGeWei.getWidth() * mSceneSizeScale,
					mTRGeWei.getHeight() * mSceneSizeScale,
					mTRGeWei);
		}
		// Both counters are ChangeableTexts with room for three characters.
		remainTimeText = new ChangeableText(252 * mSceneSizeScale,
				Const.CAMERA_HEIGHT - 35 * mSceneSizeScale,
				mFontHud, 
				String.valueOf(PortConst.LEVEL_INFO[level][insideIndex][0]),3);
		scoreText = new ChangeableText(402 * mSceneSizeScale,
				Const.CAMERA_HEIGHT - 35 * mSceneSizeScale,
				mFontHud, 
				String.valueOf(score),3);
		mHud.getLayer(0).addEntity(menuSprite);
		mHud.getLayer(1).addEntity(mSpriteLevel);
		mHud.getLayer(1).addEntity(scoreText);
		mHud.getLayer(1).addEntity(remainTimeText);
		if (mSpriteLevel_10 != null) mHud.getLayer(1).addEntity(mSpriteLevel_10);
		mHud.getLayer(1).addEntity(mSpriteLevel_1);
		float initx = 570 * mSceneSizeScale,
		      inity = Const.CAMERA_HEIGHT 
			          - (mTRStar.getWidth() + 8) * mSceneSizeScale;
		// Stars run rightwards from x 570 scaled pixels, each the star width plus 5 pixels after
		// the last. Stars are hidden from the right as lives are lost.
		for (int i = 0; i < GAME_LIFE; i++) {
			if (i != 0) initx += (mTRStar.getWidth() + 5) * mSceneSizeScale;
			lifeStars_X[i] = initx;
			lifeStars_Y[i] = inity;
			mSpriteStars[i] = new Sprite(initx,
					inity,
					mTRStar.getWidth() * mSceneSizeScale,
					mTRStar.getHeight() * mSceneSizeScale,
					mTRStar.clone());
			mHud.getLayer(1).addEntity(mSpriteStars[i]);
		}
		mHud.setOnSceneTouchListener(this);
		mHud.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) 
			{
					if (!isGameOver)
					{
						// The first HUD frame loads the stage time from column 0 of LEVEL_INFO and
						// starts the one-second clock.
						if (isRemainTimeFirst) {
							remainTime = PortConst.LEVEL_INFO[level][insideIndex][0];
							gameupdateTime = System.currentTimeMillis();
							isRemainTimeFirst = false;
						}
						long time = System.currentTimeMillis();
						// The reference time is reset to now, not advanced by 1000 ms, so a gap of
						// 1.5 s between frames still counts as one second.
						if (time - gameupdateTime >= 1000) {
							gameupdateTime = time;
							remainTime --;
						}
						// Time runs out only when remainTime goes below zero, so the player gets
						// the 0 second too. The warning sound is stopped and setGameOver sets
						// isGameOver, which stops this handler from counting further.
						if (remainTime < 0) {
							if (Const.GAME_MUSIC_ON && mSoundTimeLimited != null)
							{
								mSoundTimeLimited.pause();
								isTimeLimitedPlaying = false;
							}
							setGameOver();
						}
						else {
							// At 10 seconds or less the warning sound starts looping, once, and
							// only if music is on and the sound loaded.
							if (remainTime <= 10 && !isTimeLimitedPlaying
									&& Const.GAME_MUSIC_ON && mSoundTimeLimited != null) {
								isTimeLimitedPlaying = true;
								mSoundTimeLimited.setLooping(true);
								mSoundTimeLimited.play();
							}
							remainTimeText.setText(String.valueOf(remainTime));
						}
					}
			}
			@Override
			public void reset() { }

		});
		mBoundCamera.setHUD(mHud);
	}

	/**
	 * Wall-clock time of the last countdown step, used only by the HUD update handler.
	 */
	private long gameupdateTime;

	/**
	 * One hidden power badge on the top layer, reused by showPowerful for each power stone taken.
	 */
	private void initializePower() 
	{
		final float origin_x = 0,
		            origin_y = 0,
		            width = mTRPower.getWidth() * Const.RALE_SAMALL_VALUE,
		            height = mTRPower.getHeight() * Const.RALE_SAMALL_VALUE;
		mSpritePower = new Sprite(origin_x, origin_y, width, height, mTRPower);
		mSpritePower.setVisible(false);
		mScene.getLayer(Layer_Bubble).addEntity(mSpritePower);
	}

	/**
	 * One hidden score popup, sized for two characters and reused by showGetScore for each pickup
	 * or kill.
	 */
	private void initializeScoreHint()
	{
		mGetScore = new ChangeableText(0,0,mFontScoreHint,String.valueOf(0),2);
		mGetScore.setVisible(false);
		mScene.getLayer(Layer_Submarine).addEntity(mGetScore);
	}

	/**
	 * Returns a turtle to a calm, wandering state at its spawn point, on frame 0.
	 * checkStaticCrossing picks a direction only if its velocity is zero, which an attack-mode
	 * death guarantees.
	 */
	private void initializeTurtle(Turtle turtle)
	{
		turtle.isDead = false;
		turtle.isAttackMode = false;
		turtle.isCollideWithCrab = false;
		turtle.setPosition(turtle.mOriginalX, turtle.mOriginalY);
		turtle.clearShapeModifiers();
		turtle.setVisible(true);
		turtle.setCurrentTileIndex(0);
		turtle.checkStaticCrossing();
		turtle.setRotate();
	}

	/**
	 * Runs from onLoadComplete. The ad view starts hidden, and updateAdView shows it during the
	 * window opened by recordUpdateTime.
	 */
	private void loadAdView()
	{
		PortConst.initializeAdManager(GameActivity.this);
		adView = findViewById(R.id.ad);
		setAdviewInVisibleHandler.sendEmptyMessage(0);
	}

	/**
	 * On failure the error is logged and mBGMusic stays null; most play and pause calls test it
	 * for null first.
	 */
	private void loadBGMusic()
	{
		MusicFactory.setAssetBasePath(Const.AUDIO_PATH);
		try{
			this.mBGMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(),this,Const.Music.BACKGROUND);
			this.mBGMusic.setLooping(true);
		}catch(Exception e){
			Log.e("GameActivity", e.toString());
		}
	}

	private void loadFont()
	{
		// Six 256 by 256 font atlases. The dialog title and score popup fonts scale with
		// RALE_SAMALL_VALUE, the sprite scale, while the others scale with mSceneSizeScale, the
		// screen scale. Textures and fonts must both be loaded through the engine managers before
		// any Text uses them.
		FontFactory.setAssetBasePath(Const.FONT_PATH);
		mFontTextureDialogTitle = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontTextDialogTitle = new Font(mFontTextureDialogTitle, 
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), Const.LEVEL1_SIZE_DIALOG_TITLE * Const.RALE_SAMALL_VALUE, true, Color.WHITE);
		mFontTextureCaption = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontCaption = new Font(mFontTextureCaption, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), Const.LEVEL1_SIZE_CAPTION * mSceneSizeScale, true, Color.WHITE);
		mFontTextureMenu = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontMenu = new Font(mFontTextureMenu, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), Const.LEVEL1_SIZE_MENU * mSceneSizeScale, true, Color.WHITE);
		mFontTextureHud = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontHud = new Font(mFontTextureHud, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), Const.LEVEL1_SIZE_HUD * mSceneSizeScale, true, Color.GREEN);
		mFontTextureDialog = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontDialog = new Font(mFontTextureDialog, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), Const.LEVEL1_SIZE_DIALOG * mSceneSizeScale, true, Color.WHITE);
		mFontTextureScoreHint = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontScoreHint = new Font(mFontTextureScoreHint, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), Const.LEVEL1_SIZE_SCORE_HINT * Const.RALE_SAMALL_VALUE, true, Color.RED);
		this.mEngine.getTextureManager().loadTextures(mFontTextureCaption,mFontTextureMenu,mFontTextureHud,mFontTextureScoreHint,mFontTextureDialog,mFontTextureDialogTitle);
		this.mEngine.getFontManager().loadFonts(mFontCaption,mFontMenu,mFontHud,mFontDialog,mFontScoreHint,mFontTextDialogTitle);
	}

	/**
	 * Game-over dialog. Its first button uses the menu image and leads to onDialogOK, which goes
	 * back to stage selection; the second uses the replay image and leads to onDialogCancel, which
	 * replays the stage.
	 */
	private void loadGameOverTips() {
		dialogType=TYPE_GAMEOVER;
		mChildTextDialog =new TextDialog(this,mHud.getCamera(),mHud,
										 mStrTitleTips,
										 mStrGameOver,
										 mFontTextDialogTitle, 
										 mFontDialog,
										 Const.CAMERA_WIDTH,
										 Const.CAMERA_HEIGHT,
										 Const.CAMERA_WIDTH*0.7f ,
										 Const.CAMERA_HEIGHT*0.7f,
										 mDlogPicRegion,
										 mTRMenu,
										 mTRRelay,
										 mSceneSizeScale);
		// The dialog is given the game camera and scene as well as the HUD, so it can cover the
		// map-sized game view while it is open.
		mChildTextDialog.setInsideChildScene(mBoundCamera,mScene,Const.MAP_WIDTH, Const.MAP_HEIGHT);
		mChildTextDialog.setChildScene();
	}
	
	/**
	 * Stage-cleared dialog: Yes goes to the next stage through ToNextLevel, No goes back to stage
	 * selection.
	 */
	private void loadNextLevelTips() {
		dialogType=this.TYPE_NEXTLEVEL;
		mChildTextDialog =new TextDialog(this,mHud.getCamera(),mHud,
										 mStrTitleTips,
										 hintNextLevel,
										 mFontTextDialogTitle, 
										 mFontDialog, 
										 Const.CAMERA_WIDTH,
										 Const.CAMERA_HEIGHT,
										 Const.CAMERA_WIDTH*0.7f,
										 Const.CAMERA_HEIGHT*0.7f,
										 mDlogPicRegion,
										 mTRYes,
										 mTRCancel,
										 mSceneSizeScale);
		mChildTextDialog.setInsideChildScene(mBoundCamera,mScene,Const.MAP_WIDTH, Const.MAP_HEIGHT);
		mChildTextDialog.setChildScene();
	}

	private void loadNormalButtonPic()
	{
		// Seven button images are packed left to right into a 512 by 64 atlas, 64 pixels apart,
		// filling 448 pixels. Each image must be at most 64 by 64 or it will overlap its
		// neighbour.
		this.mButtonTexture = new Texture(512,64,TextureOptions.DEFAULT);
		int index = 0;
		mTRCancel = TextureRegionFactory.createFromAsset(this.mButtonTexture,this,"gfx/button/No.png",index,0);
		index += 64;
		mTRBack = TextureRegionFactory.createFromAsset(this.mButtonTexture,this,"gfx/button/play.png",index,0);
		index += 64;
		mTRHelp = TextureRegionFactory.createFromAsset(this.mButtonTexture,this,"gfx/button/help.png",index,0);
		index += 64;
		mTRMenu = TextureRegionFactory.createFromAsset(this.mButtonTexture,this,"gfx/button/menu.png",index,0);
		index += 64;
		mTRYes = TextureRegionFactory.createFromAsset(this.mButtonTexture,this,"gfx/button/Yes.png",index,0);
		index += 64;
		mTRRelay = TextureRegionFactory.createFromAsset(this.mButtonTexture,this,"gfx/button/back.png",index,0);
		index += 64;
		mTRClose = TextureRegionFactory.createFromAsset(this.mButtonTexture,this,"gfx/button/close.png",index,0);
		this.mEngine.getTextureManager().loadTextures(mButtonTexture);
	}

	/**
	 * Shown after the last stage of a level, with only an OK button, whose callback goes back to
	 * stage selection.
	 */
	private void loadPassAllLevelTips() {
		dialogType = TYPE_PASSALLLEVEL;
		mChildTextDialog = new TextDialog(this,mHud.getCamera(),mHud,
				mStrTitleTips,
				mStrPassAll,
				mFontTextDialogTitle, 
				mFontDialog, 								
				Const.CAMERA_WIDTH,
				Const.CAMERA_HEIGHT,
				Const.CAMERA_WIDTH*0.7f,
				Const.CAMERA_HEIGHT*0.7f,
				mDlogPicRegion,
				btnOkRegion,
				null,
				mSceneSizeScale);
		mChildTextDialog.setInsideChildScene(mBoundCamera,mScene,
				Const.MAP_WIDTH, Const.MAP_HEIGHT);
		mChildTextDialog.setChildScene();
	}

	/**
	 * Each loader needs the ones before it: LoadExtras sets the indices used for the digit images
	 * and the map file, loadTmxTiledMap sets the static map sizes the entity code reads, and
	 * loadHelpPreferences sets the flag startGame reads.
	 */
	private void loadResources()
	{
		LoadExtras();
		loadTextures();
		loadSounds();
		loadFont();
		loadStringsFromXml();
		loadTmxTiledMap();
		loadBGMusic();
		loadHelpPreferences();
	}

	/**
	 * Writes the display size into the static camera size. Map sprites scale by RALE_SAMALL_VALUE,
	 * which is the width ratio to CAMERA_MAX_WIDTH, except that it stays at 1.0 when both sides
	 * exceed the maximums and isScaleFromRealSize is false, so large screens do not enlarge the
	 * maze. Example: a 480-wide display with an 800 maximum gives 0.6.
	 */
	private void loadSceneSize() {
		Display vDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Const.CAMERA_WIDTH = vDisplay.getWidth();
		Const.CAMERA_HEIGHT = vDisplay.getHeight();
		if (isScaleFromRealSize) Const.RALE_SAMALL_VALUE = (float)Const.CAMERA_WIDTH / Const.CAMERA_MAX_WIDTH;
		else if (Const.CAMERA_WIDTH > Const.CAMERA_MAX_WIDTH 
				&& Const.CAMERA_HEIGHT > Const.CAMERA_MAX_HEIGHT)
				Const.RALE_SAMALL_VALUE = 1.0f;
		else Const.RALE_SAMALL_VALUE = (float)Const.CAMERA_WIDTH / Const.CAMERA_MAX_WIDTH;
		mSceneSizeScale = (float)Const.CAMERA_WIDTH / Const.CAMERA_MAX_WIDTH;
	}

	private void loadSounds()
	{
		// All nine sounds share one try block, so an exception on one leaves it and every sound
		// after it null. Each play call tests for null.
		SoundFactory.setAssetBasePath(Const.AUDIO_PATH);
		try {
				mSoundNoPass = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, Const.Music.SOUND_NOPASS);
				mSoundGetStar = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, Const.Music.SOUND_GET_STAR);
				mSoundGetStone = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, Const.Music.SOUND_GET_STONE);
				mSoundBegine = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, Const.Music.SOUND_BEGINE);
				mSoundTimeLimited = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, Const.Music.SOUND_LIMITED_TIME);
				mSoundTurtle = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, Const.Music.SOUND_TURTLE);
				mSoundPassLevel = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, Const.Music.SOUND_PASSLEVEL);
				mSoundCrabDead = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, Const.Music.SOUND_CRABDEAD);
				mSoundGhostDead = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, Const.Music.SOUND_GHOSTDEAD);
		} catch (final Exception e) {
			Log.e("GameActivity", e.toString());
		}
	}

	private void loadStringsFromXml(){
		Resources res = getResources();
		captionValue = res.getString(R.string.str_caption_level1);
		hintNextLevel = res.getString(R.string.str_caption_next);
		mStrTitleRules = res.getString(R.string.titleStr);
		mStrTitleTips = res.getString(R.string.tipsStr);
		mStrGameOver = res.getString(R.string.gameFailOver);
		mStrPassAll = res.getString(R.string.gameSucessfulOver);
		mStrPassAll4Lite = res.getString(R.string.gameSucessfulOver4Lite);
	}

	private void loadTextures() 
	{
		// Sprite atlas of 512 by 256. Row 0 holds six crab frames of 64 pixels (384 wide), then
		// the start marker at 384 and the power badge at 448. Row 64 has ghosts at 64 * i with the
		// snake at 384, so at most six ghost types fit. Row 128 holds five turtle frames and row
		// 192 four power-stone frames.
		TextureRegionFactory.setAssetBasePath(Const.TEXTURES_PATH);
		this.mMoveEntityTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		int index = 0;
		this.mTRCrab = TextureRegionFactory.createTiledFromAsset(this.mMoveEntityTexture, this, "gameentity/crab.png", index, 0, 6, 1);
		index += 384;
		this.mTRStartPositon = TextureRegionFactory.createFromAsset(this.mMoveEntityTexture, this, "gameentity/startposition.png", index, 0);
		index += 64; //  448
		this.mTRPower = TextureRegionFactory.createFromAsset(this.mMoveEntityTexture, this, "gameentity/power.png", index, 0);
		for (int i = 0; i < Const.GHOST_TYPE_COUNT; i ++) {
			this.mTRGhost[i] = TextureRegionFactory.createFromAsset(this.mMoveEntityTexture, this, 
					String.format(Const.GHOST_PNG_PATH, i + 1), 64 * i, 64);
		}
		this.mTTRSnake = TextureRegionFactory.createTiledFromAsset(this.mMoveEntityTexture, this, "gameentity/snake.png", 384, 64, 2, 1);
		this.mTTRTurtle = TextureRegionFactory.createTiledFromAsset(this.mMoveEntityTexture, this, "gameentity/turtle.png", 0, 128, 5, 1);
		this.mTTRPowerStone = TextureRegionFactory.createTiledFromAsset(this.mMoveEntityTexture, this, "gameentity/powerstone.png", 0, 192, 4, 1);
		this.mBackgroundTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mParallaxLayerBack = TextureRegionFactory.createFromAsset(this.mBackgroundTexture, this, "background.png", 0, 0);
		this.mBorderFarmeTexture = new Texture(1024,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mTRBorderFrame = TextureRegionFactory.createFromAsset(this.mBorderFarmeTexture,this,"gameentity/borderframe.png",0,0);

		this.mHudTexture = new Texture(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		index = 0;
		// HUD atlas: bar at y 0, star at y 128, level label at y 160, all at x 0.
		this.mTRHudMenu = TextureRegionFactory.createFromAsset(this.mHudTexture, this, "gameentity/hudmenu.png", index, 0);
		this.mTRStar = TextureRegionFactory.createFromAsset(this.mHudTexture, this, "gameentity/star.png", index, 128);
		this.mTRLevel = TextureRegionFactory.createFromAsset(this.mHudTexture, this, "number/level.png", index, 160);
		this.mLevelIndexTexture = new Texture(128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Stage number = insideIndex + 1, split into digits. Example: insideIndex 11 gives stage
		// 12, so ones is "number02.png" at x 0 and tens is "number01.png" at x 64; for stages 1 to
		// 9 no tens region is made and mTRShiWei stays null.
		int shiwei = (insideIndex + 1) / 10, geWei = (insideIndex + 1) % 10;
		index = 0;
		this.mTRGeWei = TextureRegionFactory.createFromAsset(this.mLevelIndexTexture, this, 
				String.format("number/number%02d.png", geWei), index, 0);
		if (shiwei > 0) {
			index += 64;
			this.mTRShiWei = TextureRegionFactory.createFromAsset(mLevelIndexTexture, this, 
					String.format("number/number%02d.png", shiwei), index, 0);
		}
		
		this.mHelpsTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		index = 0;
		// Only the first help picture is loaded here. The help dialog gets the same texture to
		// load later pages.
		this.mTRHelps = TextureRegionFactory.createFromAsset(this.mHelpsTexture, this, String.format(Const.HELP_FORMART_PICPATH, helpIndex + 1), index, 0);		

		this.btnOkTexture = new Texture(128,128,TextureOptions.DEFAULT);
		this.btnOkRegion = TextureRegionFactory.createFromAsset(this.btnOkTexture,this,"gfx/button/okbtn.png",0,0);
		this.mEngine.getTextureManager().loadTextures(btnOkTexture);
		
		this.mDlogPicTexture = new Texture(512,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mDlogPicRegion = TextureRegionFactory.createFromAsset(this.mDlogPicTexture,this,"gfx/dolg/dolg.png",0,0);
		
		this.mEngine.getTextureManager().loadTextures(mBackgroundTexture,mHudTexture,mLevelIndexTexture,
				mHelpsTexture ,mDlogPicTexture,mBorderFarmeTexture,mMoveEntityTexture);
		loadNormalButtonPic();
		loadTileTextureButton();
	}

	private void loadTileTextureButton()
	{
		this.mMusicSetTexture = new Texture(128,64,TextureOptions.DEFAULT);
		this.mTTRMusic = TextureRegionFactory.createTiledFromAsset(this.mMusicSetTexture,
				this,"gfx/button/musicOnOff.png",0,0,2,1);
		this.mEngine.getTextureManager().loadTextures(mMusicSetTexture);
	}

	/**
	 * The map file name is formatted from the level and the 1-based stage number.
	 */
	private void loadTmxTiledMap() 
	{
		try {
			this.mTMXTiledMap = new TMXLoader(this, this.mEngine.getTextureManager(), 
					TextureOptions.BILINEAR_PREMULTIPLYALPHA).loadFromAsset(this, 
					String.format(Const.TMX_FILE_NAME, level, insideIndex + 1));
		} catch (final TMXLoadException e) {
			Log.e("GameActivity", e.getMessage());
		}
		// The first layer is the maze. The static sizes set here are read by every tile helper and
		// mover in this activity.
		this.tmxLayer = this.mTMXTiledMap.getTMXLayers().get(0);
		Const.MAP_ARRAY_Y = this.mTMXTiledMap.getTileRows();
		Const.MAP_ARRAY_X = this.mTMXTiledMap.getTileColumns();
		Const.MAP_TILE_WIDTH = this.mTMXTiledMap.getTileWidth() * Const.RALE_SAMALL_VALUE;
		Const.MAP_TILE_HEIGHT = this.mTMXTiledMap.getTileHeight() * Const.RALE_SAMALL_VALUE;
		Const.MAP_WIDTH = this.tmxLayer.getWidth() * Const.RALE_SAMALL_VALUE;
		Const.MAP_HEIGHT = this.tmxLayer.getHeight()* Const.RALE_SAMALL_VALUE;
		// The time to cross one tile at the powered crab speed, base speed times mPowerSpeedRate.
		// Capping each frame's step to this keeps even the fastest mover from skipping a whole
		// tile past a block check. Example: 32-pixel tiles, speed 80, rate 2 gives 32 / 160 = 0.2
		// s.
		mEntityUpdateLimitedTime = Const.MAP_TILE_WIDTH 
				/ (PortConst.LEVEL_INFO[level][insideIndex][1] * Const.RALE_SAMALL_VALUE * mPowerSpeedRate);
		// Two sprites touch when their centers are within half a tile on both axes.
		mCollideLimitDistance = Const.MAP_TILE_WIDTH / 2;
	}

	/**
	 * Slides the panel, title and buttons from their off-screen positions into the panel over
	 * Const.GAMEIN_MENU_MOVETIME. The backdrop is not moved; it is already at (0,0).
	 */
	private void menuModifierIn()
	{
		mRectBlank.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,menu_original_x,menu_target_x,menu_original_y,menu_target_y));
		mRectDarkGreen.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,menuRect_original_x,menuRect_target_x,menuRect_original_y,menuRect_target_y));
		mTextTitle.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,title_original_x,title_target_x,title_original_y,title_target_y));
		mSpriteMenuBack.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,back_original_x,back_target_x,back_original_y,back_target_y));
		mSpriteMenuMore.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,more_original_x,more_target_x,more_original_y,more_target_y));
		mReplaySprite.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,replay_original_x,replay_target_x,replay_original_y,replay_target_y));
		mMusicSprite.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,music_original_x,music_target_x,music_original_y,music_target_y));
		mSpriteMenuHelp.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,help_original_x,help_target_x,help_original_y,help_target_y));
	}

	/**
	 * Slides the menu back out. When the white panel's move finishes, both child scenes are
	 * removed, which is what lets the game run again.
	 */
	private void menuModifierOut()
	{
		mSpriteMenuBack.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,back_target_x,back_original_x,back_target_y,back_original_y));
		mRectBlank.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,menu_target_x,menu_original_x,menu_target_y,
				menu_original_y,new IShapeModifier.IShapeModifierListener(){
			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier,IShape pShape) {
				mHud.clearChildScene();
				mScene.clearChildScene();
			}
		}));
		mRectDarkGreen.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,menuRect_target_x,menuRect_original_x,menuRect_target_y,menuRect_original_y));
		mTextTitle.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,title_target_x,title_original_x,title_target_y,title_original_y));
		mSpriteMenuBack.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,back_target_x,back_original_x,back_target_y,back_original_y));
		mSpriteMenuMore.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,more_target_x,more_original_x,more_target_y,more_original_y));
		mReplaySprite.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,replay_target_x,replay_original_x,replay_target_y,replay_original_y));
		mMusicSprite.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,music_target_x,music_original_x,music_target_y,music_original_y));
		mSpriteMenuHelp.addShapeModifier(new MoveModifier(Const.GAMEIN_MENU_MOVETIME,help_target_x,help_original_x,help_target_y,help_original_y));
	}


	/**
	 * Applies the pending swipe in state 1. State 2 marks it as busy so saveSceneTouchEvent cannot
	 * overwrite it meanwhile. A refused move goes back to 1 and is retried every frame, so a swipe
	 * toward a wall turns the crab as soon as the side opening lines up; an accepted move clears
	 * it to 0.
	 */
	private void onUpdateSceneTouchEvent()
	{
		if(sceneTouchdata[4] == 1)
		{
			sceneTouchdata[4] = 2;
			if(!driveCrab(
					sceneTouchdata[0],
					sceneTouchdata[1],
					sceneTouchdata[2],
					sceneTouchdata[3])
			 )
			sceneTouchdata[4] = 1;
			else sceneTouchdata[4] = 0;
		}
	}

	/**
	 * Decrements life and hides the star at the new count. Example: GAME_LIFE 3 and life 3 hides
	 * star[2]; when life reaches 0, star[0] is hidden and the game ends.
	 */
	private void loseLife()
	{
		life --;
		if (life == 0) 
		{
			mSpriteStars[life].setVisible(false);
			setGameOver();
		}
		else if (life < GAME_LIFE) {
			mSpriteStars[life].setVisible(false);
		}
	}

	/**
	 * Stops the crab on frame 5 and blinks it five times, 0.1 s out and 0.1 s in each, then hides
	 * it. mDeadDuration lets Crab.onManagedUpdate respawn it after Const.CRAB_DEAD_DURATION.
	 */
	private void processDead()
	{
		mSpriteCrab.isDead = true;
		mSpriteCrab.setVelocity(0,0);
		mSpriteCrab.stopAnimation();
		mSpriteCrab.setCurrentTileIndex(5);
		mSpriteCrab.mDeadDuration = System.currentTimeMillis();
		mSpriteCrab.addShapeModifier(new LoopShapeModifier(new IShapeModifier.IShapeModifierListener(){
			@Override
			public void onModifierFinished(
	                final IModifier<IShape> pShapeModifier, final IShape pShape) 
			{
				mSpriteCrab.setVisible(false);
			}
		},5,new SequenceShapeModifier(
				new AlphaModifier(0.1f, 1.0f, 0.0f), new AlphaModifier(0.1f, 0.0f, 1.0f))));
	}

	/**
	 * Same one-second blink and hide for a ghost. The timestamp lets Ghost.onManagedUpdate revive
	 * it 3000 ms later.
	 */
	private void processDead(final Ghost pGhost)
	{
		pGhost.isDead = true;
		pGhost.setVelocity(0, 0);
		pGhost.mDeadDuration = System.currentTimeMillis();
		pGhost.addShapeModifier(new LoopShapeModifier(new IShapeModifier.IShapeModifierListener(){
			@Override
			public void onModifierFinished(
	                final IModifier<IShape> pShapeModifier, final IShape pShape)
			{
				pGhost.setVisible(false);
			}
		},5,new SequenceShapeModifier(
				new AlphaModifier(0.1f, 1.0f, 0.0f), new AlphaModifier(0.1f, 0.0f, 1.0f))));
	}

	/**
	 * A power stone powers the crab and shows the badge on its cell, but gives no score and does
	 * not count toward passing. A stone pickup lowers the remaining count with the stone sound;
	 * any other pickup plays the star sound. Both kinds add the entity's bonus, and checkPassLevel
	 * runs after any pickup.
	 */
	private void processGetEntity(int row, int col) 
	{
		final int type = mValuableEntity[row][col].mType;
		if (type == Const.Type.POWER) 
		{
			if (Const.GAME_MUSIC_ON && mSoundGetStone != null) mSoundGetStone.play();
			mSpriteCrab.setGetPower();
			showPowerful(row, col);
		}
		else 
		{
			if (type == Const.Type.STONE1 || type == Const.Type.STONE2) 
			{
				if (Const.GAME_MUSIC_ON && mSoundGetStone != null) mSoundGetStone.play();
				mValuableRemain --;
			}
			else if (Const.GAME_MUSIC_ON && mSoundGetStar != null) mSoundGetStar.play();
			updateScore(row, col, mValuableEntity[row][col].getmBonus());
		}
		checkPassLevel();
	}

	/**
	 * Opens the window during which updateAdView keeps the ad visible.
	 */
	private void recordUpdateTime()
	{
		mTimeUpdateAdView = System.currentTimeMillis();
	}
	
	/**
	 * Resets the stage and shows the rules dialog. The crab is placed again when that dialog's OK
	 * calls initializeCrab.
	 */
	private void replayGame()
	{
		LogoActivity.singlon.tracker.trackPageView("/ReplayGameScene");
		resetGame();
		showStartHint();
	}
	
	/**
	 * Restores a replay in place without reloading: timers, score, lives, the crab, ghosts,
	 * turtles and every hidden pickup. Snakes keep their current frame and timer. Clearing
	 * isGameOver lets the scene and HUD handlers run again.
	 */
	private void resetGame()
	{
		isGameOver = false;
		// The low-time warning is paused and its flag cleared, so the countdown can start it again
		// at 10 seconds.
		if (isTimeLimitedPlaying && mSoundTimeLimited != null) mSoundTimeLimited.pause();
		isTimeLimitedPlaying = false;
		mValuableRemain = mValuableTotal;
		remainTime = PortConst.LEVEL_INFO[level][insideIndex][0];
		remainTimeText.setText(String.valueOf(remainTime));
		score = 0;
		scoreText.setText(String.valueOf(score));
		resetLife();
		initializeCrab();
		for (int i = 0; i < mSpriteGhost.size(); i++) 
			initializeGhost(mSpriteGhost.get(i));
		for (int i = 0; i < mSpriteTurtle.size(); i++) 
			initializeTurtle(mSpriteTurtle.get(i));
		for (int row = 0; row < Const.MAP_ARRAY_Y; row ++) 
			for (int col = 0; col < Const.MAP_ARRAY_X; col++) {
				if (mValuableEntity[row][col] != null) {
					final Sprite sprite = mValuableEntity[row][col].mSpriteEntity;
					final AnimatedSprite anim = mValuableEntity[row][col].mASEntity;
					if (sprite != null) {
						if (!sprite.isVisible()) sprite.setVisible(true);
					}
					else if (anim != null){
						if (!anim.isVisible()) anim.setVisible(true);
					}
				}
			}
	}

	/**
	 * Restores the full life count and shows every star.
	 */
	private void resetLife()
	{
		life = GAME_LIFE;
		for (int i = 0; i < GAME_LIFE; i++) {
			if (!mSpriteStars[i].isVisible()) {
				mSpriteStars[i].setVisible(true);
			}
		}
	}

	/**
	 * Preference keys are built by formatting insideIndex, subLevel and level into Const patterns.
	 * The stage's best score is replaced only by a higher one, whether the stage was won or lost.
	 */
	private void saveGameInfo(boolean bResult)
	{
		SharedPreferences sharedPreference = getSharedPreferences
			(Const.PERFERANCE_SUBLEVEL_NAME, Context.MODE_WORLD_READABLE);
		int nPreviousScore = sharedPreference.getInt(
				String.format(Const.PERFERANCE_SUBLEVEL_MAXSCORE, insideIndex, subLevel, level),
				0);
		SharedPreferences.Editor editor = sharedPreference.edit();
		if (score > nPreviousScore) 
			editor.putInt(String.format(Const.PERFERANCE_SUBLEVEL_MAXSCORE, insideIndex, subLevel, level), 
					score);
		// On the last stage, a loss only keeps a new best score.
		if (bResult && insideIndex + 1 == PortConst.LEVEL_INFO[level].length) {
	        // A win on the last stage enables stage 0 of the next sub-level.
	        editor.putBoolean(String.format(Const.PERFERANCE_SUBLEVEL_ISENABLE, 0, subLevel + 1, level), true);
			editor.commit();
		}
		else if (insideIndex + 1 < PortConst.LEVEL_INFO[level].length) {
			// A win on an earlier stage enables the next stage and records its index, unless it is
			// already enabled.
			if (bResult) {
				boolean previousLevel = 
					sharedPreference.getBoolean(String.format(Const.PERFERANCE_SUBLEVEL_ISENABLE, insideIndex + 1, subLevel, level), false);
				if(!previousLevel) // Not enabled;
				{
					// insideIndex is bumped only to format the next stage's keys and restored
					// right after, because the rest of the activity still reads it as the current
					// stage.
					insideIndex += 1;
					editor.putInt(String.format(Const.PERFERANCE_SUBLEVEL_SUBINDEX, insideIndex, subLevel, level),
							insideIndex);
					editor.putBoolean(String.format(Const.PERFERANCE_SUBLEVEL_ISENABLE, insideIndex, subLevel, level),
							true);
					insideIndex -= 1;
				}
			}
			editor.commit();
		}
		else editor.commit();
	}

	/**
	 * Stores a swipe segment unless one is being applied (state 2). A newer segment replaces one
	 * still waiting, so only the latest swipe counts.
	 */
	private void saveSceneTouchEvent(final float original_x,final float original_y,
										final float x, final float y)
	{
		if (sceneTouchdata[4] != 2) {
			sceneTouchdata[0] = original_x;
			sceneTouchdata[1] = original_y;
			sceneTouchdata[2] = x;
			sceneTouchdata[3] = y;
			sceneTouchdata[4] = 1;
		}
	}
	
	/**
	 * Goes to sub-level selection for this level and finishes, with music paused first.
	 */
	private void setBackToMenu()
	{
		stopMusic();
		Intent intent = new Intent(this, SubLevelSelectionActivity.class);
		intent.putExtra("LevelIndex", level);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * Closes the menu instantly and opens the help dialog. The dialog pages through
	 * Const.GAME_HELP_COUNT pictures named by HELP_FORMART_PICPATH, reusing the help texture and
	 * first region, with the close image as its button.
	 */
	private void setChildHelpScene()
	{
		dialogType = TYPE_HELP ;
		displayMenuScene();
		mChildImageDialog = new ImageDialog(this,
											mHud.getCamera(),
											mHud,
											Const.HELP_FORMART_PICPATH,
											Const.GAME_HELP_COUNT,
											Const.CAMERA_WIDTH,
											Const.CAMERA_HEIGHT,
											mHelpsTexture,
											mTRHelps,
											mTRClose,
											mSceneSizeScale);
		mChildImageDialog.setInsideChildScene(mBoundCamera,mScene,Const.MAP_WIDTH, Const.MAP_HEIGHT);
		mChildImageDialog.setChildScene();
	}

	/**
	 * The isDead guard makes several hits in one frame cost one life. loseLife runs before
	 * processDead, so on the last life the game-over dialog opens while the crab blinks out.
	 */
	private void setCrabDead() 
	{
		if(!this.mSpriteCrab.isDead){
			if (Const.GAME_MUSIC_ON && mSoundCrabDead != null)
				this.mSoundCrabDead.play();
			mEngine.vibrate(Const.VIBRATE_DURATION);
			loseLife();
			processDead();
		}
 	}

	/**
	 * isGameOver stops the scene and HUD handlers. Saving with a false result keeps any higher
	 * score without unlocking, and the game-over dialog then waits for the player.
	 */
	private void setGameOver() 
	{
		isGameOver = true;
		if (Const.GAME_MUSIC_ON) 
		{
			if (mBGMusic != null) mBGMusic.pause();
			if (isTimeLimitedPlaying && mSoundTimeLimited != null) mSoundTimeLimited.pause();
			if (mSoundNoPass != null) mSoundNoPass.play();
		}
		mEngine.vibrate(200);
		saveGameInfo(false);
		loadGameOverTips();
	}

	/**
	 * The guard stops a dying ghost from scoring twice. The popup appears on the ghost's tile and
	 * the bonus is the ghost entry of Const.Type.Score.SCORE.
	 */
	private void setGhostDead(final Ghost pGhost) 
	{
		if(!pGhost.isDead){
			if (Const.GAME_MUSIC_ON && mSoundGhostDead != null) 
			{
				this.mSoundGhostDead.play();
			}
			processDead(pGhost);
			updateScore(getTileIndexY(pGhost.getY(), pGhost.getVelocityY()),
					getTileIndexX(pGhost.getX(), pGhost.getVelocityX()), 
					Const.Type.Score.SCORE[Const.Type.GHOST]);
		}
	}

	/**
	 * Builds a one-layer loading screen from two assets, each with a texture sized to its image.
	 * Setting enableLoad tells the handler from onLoadScene to load everything on its next update.
	 */
	private Scene setLoadingScreen()
	{
		Scene scene = new Scene(1);
		
		final AssetTextureSource bSource =new AssetTextureSource(this, Const.LOADING_BG_PATH);
		final Texture bTexture = TextureFactory.createForTextureSourceSize(bSource);
		final TextureRegion bRegion = TextureRegionFactory.createFromSource(bTexture, bSource, 0, 0);
		this.mEngine.getTextureManager().loadTexture(bTexture);	
		scene.getTopLayer().addEntity(new Sprite(0, 0, Const.CAMERA_WIDTH,  Const.CAMERA_HEIGHT, bRegion));

		
		final AssetTextureSource txtSource =new AssetTextureSource(this, Const.LOADING_TEXT_PATH);
		final Texture txtTexture = TextureFactory.createForTextureSourceSize(txtSource);
		final TextureRegion txtRegion = TextureRegionFactory.createFromSource(txtTexture, txtSource, 0, 0);
		this.mEngine.getTextureManager().loadTexture(txtTexture);
		final Sprite textSprite = new Sprite(34*mSceneSizeScale, 327*mSceneSizeScale, 
				txtRegion.getWidth()*mSceneSizeScale, txtRegion.getHeight()*mSceneSizeScale, txtRegion);
		scene.getTopLayer().addEntity(textSprite);
		
		enableLoad = true;
		
		return scene;	
	}
	
	/**
	 * Sends the player to sub-level selection and also opens a store page with an ACTION_VIEW
	 * intent, then finishes.
	 */
	private void setPass4Lite() {
		LogoActivity.singlon.tracker.trackPageView("/GoToMarket");
		stopMusic();
		Intent intent = new Intent(this, SubLevelSelectionActivity.class);
		intent.putExtra("LevelIndex", level);
		startActivity(intent);
		Uri uri = Uri.parse("market://details?id=YOUR_APP_PACKAGE");  
		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		startActivity(it); 
		this.finish();
	}

	/**
	 * Two-stage reaction to the crab. The first touch stuns the turtle: it stops on its tile,
	 * shows frame 4 and wobbles ±10 degrees. A later touch launches it in attack mode, and
	 * onManagedUpdate then only checks the border, where it dies.
	 */
	private void setTurtleDead(Turtle pTurtle)
	{
		if (!pTurtle.isCollideWithCrab) 
		{
			if (Const.GAME_MUSIC_ON && mSoundTurtle != null) 
			{
				this.mSoundTurtle.play();
			}
			pTurtle.isCollideWithCrab = true;
			pTurtle.setVelocity(0, 0);
			pTurtle.setTilePosition();
			pTurtle.setCurrentTileIndex(4);
			pTurtle.addShapeModifier(new LoopShapeModifier(
					new SequenceShapeModifier(
							new RotationModifier(0.1f, 0.0f, 10.0f),
							new RotationModifier(0.1f, 10.0f, 0.0f)
							)
					)
			);
			pTurtle.mLastVelocityX = pTurtle.mLastVelocityY = -1.0f;
		}
		else if (!pTurtle.isAttackMode) 
		{
			pTurtle.isAttackMode = true;
			pTurtle.clearShapeModifiers();
			// The launched turtle goes 1.5 times faster than the crab, along the crab's moving
			// axis. A still crab sends it right if the crab has no rotation, or down otherwise.
			// Example: a crab moving left at 80 launches the turtle left at 120.
			if (mSpriteCrab.getVelocityX() != 0.0f)
				pTurtle.setVelocity(mSpriteCrab.getVelocityX() * 1.5f, 0.0f);
			else if (mSpriteCrab.getVelocityY() != 0.0f) 
				pTurtle.setVelocity(0.0f, mSpriteCrab.getVelocityY() * 1.5f);
			else if (mSpriteCrab.getRotation() == 0.0f) 
				pTurtle.setVelocity(PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE * 1.5f, 0.0f);
			else pTurtle.setVelocity(0.0f, PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE * 1.5f);
		}
	}

	/**
	 * Restarts the shared popup on cell (row, col), centered on it: clearing the old modifiers
	 * first lets a new pickup cut off the previous fade. The popup fades out over 1.5 s and then
	 * hides.
	 */
	private void showGetScore(int row, int col, int bonus)
	{
		mGetScore.clearShapeModifiers();
		mGetScore.setVisible(true);
		mGetScore.setAlpha(1.0f);
		mGetScore.setText(String.valueOf(bonus));
		final float x = col * Const.MAP_TILE_WIDTH + Const.MAP_TILE_WIDTH / 2 - mGetScore.getWidth() / 2,
					y = row * Const.MAP_TILE_HEIGHT + Const.MAP_TILE_HEIGHT / 2 - mGetScore.getHeight() / 2; 
		mGetScore.setPosition(x, y);
		mGetScore.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {	
			@Override
			public void onModifierFinished(
	                final IModifier<IShape> pShapeModifier, final IShape pShape)
			{
				mGetScore.setVisible(false);
			}
		}, new AlphaModifier(1.5f, 1.0f, 0.0f)));
	}

	/**
	 * Shows the power badge centered on the taken cell, fully opaque for 3 s and then fading over
	 * 2 s before it hides.
	 */
	private void showPowerful(int row, int col)
	{
		mSpritePower.clearShapeModifiers();
		mSpritePower.setVisible(true);
		mSpritePower.setAlpha(1.0f);
		final float x = col * Const.MAP_TILE_WIDTH + Const.MAP_TILE_WIDTH / 2 - mSpritePower.getWidth() / 2,
					y = row * Const.MAP_TILE_HEIGHT + Const.MAP_TILE_HEIGHT / 2 - mSpritePower.getHeight() / 2; 
		mSpritePower.setPosition(x, y);
		mSpritePower.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(
	                final IModifier<IShape> pShapeModifier, final IShape pShape)
			{
				mSpritePower.setVisible(false);
			}
		}, new AlphaModifier(3.0f, 1.0f, 1.0f), new AlphaModifier(2.0f, 1.0f, 0.0f)));
	}

	/**
	 * Rules dialog with one OK button; onDialogOK then starts the music and begin sound, reopens
	 * the ad window and spawns the crab.
	 */
	private void showStartHint() {
		dialogType=this.TYPE_NEW;
		mChildTextDialog=new TextDialog(this,mHud.getCamera(),mHud,
				mStrTitleRules,
				captionValue,
				mFontTextDialogTitle, 								
				mFontCaption, 
				Const.CAMERA_WIDTH,
				Const.CAMERA_HEIGHT,
				Const.CAMERA_WIDTH*0.7f,
				Const.CAMERA_HEIGHT*0.7f,
				mDlogPicRegion,
				btnOkRegion,
				null,
				mSceneSizeScale);
		mChildTextDialog.setInsideChildScene(mBoundCamera,mScene,
				Const.MAP_WIDTH, Const.MAP_HEIGHT);
		mChildTextDialog.setChildScene();
	}
	
	/**
	 * Builds the game scene and its per-frame handler, then the HUD, background, map entities,
	 * menu scenes and the shared popups. It must run after loadResources. On the first play the
	 * help dialog opens first and its OK leads to the rules dialog; otherwise the rules dialog
	 * opens at once.
	 */
	private void startGame()
	{
		if(Const.GAME_MUSIC_ON && this.mBGMusic != null) this.mBGMusic.play();
		mScene = new Scene(Layer_Count);
		mScene.registerUpdateHandler(new IUpdateHandler(){
			@Override
			public void onUpdate(float pSecondsElapsed) 
			{
				// While the game is on, each frame applies the pending swipe, then checks pickups,
				// then collisions, and posts an ad visibility check to the handler's thread.
				if (!isGameOver) 
				{
					onUpdateSceneTouchEvent();
					checkGetValuableEntity();
					checkCollideWithMoveEntity();
					updateAdviewHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void reset() { }

		});
		initializeBoundCamera();
		initializeHudScene();
		initializeBackground();
		initializeGameEntity();
		initializeChildScene();
		initializeScoreHint();
		initializePower();
		recordUpdateTime();
		this.mEngine.enableVibrator(this);
		mScene.setOnSceneTouchListener(this);
		if (isFirstPlayGame) setChildHelpScene();
		else showStartHint();
	}

	private void stopMusic()
	{
		if(Const.GAME_MUSIC_ON)
		{
			if (mBGMusic != null) mBGMusic.pause();
			if (isTimeLimitedPlaying && mSoundTimeLimited != null) mSoundTimeLimited.pause();
		}
	}

	/**
	 * Keeps the ad visible for Const.ADVIEW_INTERVAL milliseconds after the last recordUpdateTime
	 * and hidden after that. It runs through updateAdviewHandler, so the view is touched on that
	 * handler's thread.
	 */
	private void updateAdView()
	{
		long time = System.currentTimeMillis();
		if (time - mTimeUpdateAdView < Const.ADVIEW_INTERVAL) {
			if (adView.getVisibility() == View.INVISIBLE) 
				adView.setVisibility(View.VISIBLE);
		}
		else {
			if (adView.getVisibility() == View.VISIBLE) 
				adView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Adds the bonus, pops it up on the given cell and refreshes the HUD score.
	 */
	private void updateScore(int row, int col, int bonus)
	{
		score += bonus;
		showGetScore(row, col, bonus);
		scoreText.setText(String.valueOf(score));
	}
	
	@Override
	public void finish()
	{
		// Stops the background music whenever the activity finishes, including when switching
		// stage or going back to a menu.
		if (Const.GAME_MUSIC_ON && mBGMusic != null && mBGMusic.isPlaying()) mBGMusic.stop();
		super.finish();
	}

	@Override
    protected int getLayoutID() {
                    return R.layout.adview;
    }

    @Override
    protected int getRenderSurfaceViewID() {
                    return R.id.main_rendersurfaceview;
    }

	/**
	 * Reads the first-play flag and immediately stores false, so help opens automatically only the
	 * first time these preferences are read.
	 */
	public void loadHelpPreferences()
	{
		SharedPreferences pref = getSharedPreferences(Const.NAME_PREFERENCES, Context.MODE_WORLD_READABLE);
		isFirstPlayGame = pref.getBoolean(Const.HELP_SETTINGS_PREFERENCES, true);
		if (isFirstPlayGame) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(Const.HELP_SETTINGS_PREFERENCES, false);
			editor.commit();
		}
	}

	/**
	 * Touches on the menu backdrop reach here and are not consumed.
	 */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		return false;
	}

	/**
	 * Second dialog button: from the next-stage dialog it goes back to the menu, from game over it
	 * replays the stage. Other dialog types do nothing beyond marking the tap.
	 */
	@Override
	public void onDialogCancel() {
		isChildSceneClick = true;
		if(dialogType == TYPE_NEXTLEVEL) setBackToMenu();
		else if(dialogType == TYPE_GAMEOVER) replayGame();
		else if(dialogType == TYPE_PASSALL4LITE)
		{
			LogoActivity.singlon.tracker.trackPageView("/NotGoToMarket");
			setBackToMenu();
		}
	}

	@Override
	public void onDialogFinished() {
		isChildSceneClick = true;
	}

	/**
	 * First dialog button, chosen by dialogType. On the first play, help's OK opens the rules
	 * dialog and clears the flag, so later help dialogs opened from the menu just close.
	 */
	@Override
	public void onDialogOK() {
		isChildSceneClick = true;
		if(dialogType == TYPE_NEXTLEVEL)ToNextLevel();
		else if(dialogType == TYPE_GAMEOVER) setBackToMenu();
		else if(dialogType == TYPE_PASSALLLEVEL) setBackToMenu();
		else if(dialogType == TYPE_NEW)
		{
			if(Const.GAME_MUSIC_ON)
			{
				if (mBGMusic != null) this.mBGMusic.play();
				if (mSoundBegine != null) this.mSoundBegine.play();
			}
			recordUpdateTime();
			initializeCrab();
		}
		else if(dialogType == TYPE_PASSALL4LITE)
		{
			setPass4Lite();
		}
		else if((dialogType == TYPE_HELP) && isFirstPlayGame)
		{
			showStartHint();
			isFirstPlayGame = false;
		}
	}

	/**
	 * Pauses the background music and any active low-time warning when the game is paused.
	 */
	@Override
	public void onGamePaused() {
		if (Const.GAME_MUSIC_ON) {
			if (mBGMusic != null) this.mBGMusic.pause();
			if (isTimeLimitedPlaying && mSoundTimeLimited != null)
				mSoundTimeLimited.pause();
		}
	}

	/**
	 * Recomputes the screen sizes and restarts music only when the global flag is on. The menu
	 * toggle is redrawn in case the flag changed while away.
	 */
	@Override
	public void onGameResumed() {
		loadSceneSize();
		if (Const.GAME_MUSIC_ON) {
			if (mBGMusic != null && !this.mBGMusic.isPlaying()) 
				this.mBGMusic.play();
			if (isTimeLimitedPlaying && mSoundTimeLimited != null)
				mSoundTimeLimited.play();
		}
		if(mMusicSprite != null){
			if (Const.GAME_MUSIC_ON) mMusicSprite.setCurrentTileIndex(0);
			else mMusicSprite.setCurrentTileIndex(1);
		}
	}

	/**
	 * The back key opens the menu when the HUD has no child scene. It attaches the gray scene to
	 * the game and the menu to the HUD, modal for update and touch but not for drawing, so the
	 * maze stays visible yet frozen. With a menu or dialog already open, it slides the menu out
	 * instead, and the key is always consumed.
	 */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) 
	{
		if(pKeyCode == KeyEvent.KEYCODE_BACK) {
			if (mHud != null && mScene != null) {
				if (!mHud.hasChildScene()) {
					mScene.setChildScene(mChildNormalScene,false, true, true);
					mHud.setChildScene(mChildMenuScene,false, true, true);
					menuModifierIn();
				}
				else menuModifierOut();
			}
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}
	
	/**
	 * enableUpdate lets the loading handler switch to the game scene once mScene exists.
	 */
	@Override
	public void onLoadComplete() {
		enableUpdate = true;
		loadAdView();
	}

	/**
	 * Sizes the camera to the screen, with a landscape, ratio-kept resolution and both sound and
	 * music enabled. The camera's starting velocity limits are replaced by initializeBoundCamera
	 * once the map is known.
	 */
	@Override
	public Engine onLoadEngine() {
		loadSceneSize();
		this.mBoundCamera = new SmoothCamera(0,0,Const.CAMERA_WIDTH,Const.CAMERA_HEIGHT, 
				Const.CAMERA_WIDTH  * Const.RALE_SAMALL_VALUE, 
				Const.CAMERA_HEIGHT * Const.RALE_SAMALL_VALUE, 1.0f);
		return new Engine(new EngineOptions(true,EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(Const.CAMERA_WIDTH,Const.CAMERA_HEIGHT),
				this.mBoundCamera).setNeedsSound(true).setNeedsMusic(true));
	}
	
	/**
	 * Resources are loaded later, from the engine update handler, while the loading screen is
	 * shown.
	 */
	@Override
	public void onLoadResources() {	}

	@Override
	public Scene onLoadScene() {
		// One-shot loader. When enableLoad is set it loads resources and builds the game, then
		// switches to the game scene once enableUpdate is set and unregisters itself. If both
		// flags are set in the same update, the load runs first, so mScene is ready before
		// setScene.
		this.mEngine.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if(enableLoad)
				{
					loadResources();
					startGame();
					enableLoad = false;
				}
				if (enableUpdate) 
				{
					mEngine.setScene(mScene);
					mEngine.unregisterUpdateHandler(this);
				}
			}

			@Override
			public void reset() {
				
			}
			
		});
		return setLoadingScreen();	
	}

	/**
	 * A down event records the start point. Each move adds a segment from the last point to the
	 * current one, so long drags are read as a series of short swipes measured against the 5 and 3
	 * pixel thresholds. The move or up right after a menu or dialog tap is dropped, and once the
	 * game is over touches are ignored.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (!isGameOver) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) 
			{
				original_x = pSceneTouchEvent.getX();
				original_y = pSceneTouchEvent.getY();
			}
			else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE) 
			{
				if (isChildSceneClick) isChildSceneClick = false;
				else if (mSpriteCrab != null && !mSpriteCrab.isDead) 
				{
					saveSceneTouchEvent(original_x, 
										original_y, 
										pSceneTouchEvent.getX(), 
										pSceneTouchEvent.getY());
					original_x = pSceneTouchEvent.getX();
					original_y = pSceneTouchEvent.getY();
				}
			}
			else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) 
			{
				if (isChildSceneClick) isChildSceneClick = false;
			}
		}
		return true;
	}

	/**
	 * The player sprite. Its update handles invincibility, power, wrapping and facing, and every
	 * position change checks the tile ahead for a wall.
	 */
	private class Crab extends AnimatedSprite {

		/**
		 * Spawn point kept for respawns, as well as the current facing angle.
		 */
		private float mAngle = 0.0f, mOriginalX = 0.0f, mOriginalY = 0.0f ;
		private int mFirstIndex, mLastIndex;
		private boolean isPower = false, isDead = false, isEnable = true, isInvincible = false; 
		private float mLastVelocityY, mLastVelocityX;
		/**
		 * Timestamps in milliseconds for death, invincibility start and power start, compared with
		 * Const durations in onManagedUpdate.
		 */
		private long mDeadDuration = 0, mInvincibleDuration = 0, mPowerUpdate = 0;
		private boolean mFirst = true;

		public Crab(final float pX, final float pY, final float pWidth, final float pHeight,
				final TiledTextureRegion pTextureRegion) 
		{
			super(pX, pY, pWidth, pHeight, pTextureRegion);
			mOriginalX = pX;
			mOriginalY = pY;
		}
		
		/**
		 * Looks one tile ahead in the direction of travel. If that cell is blocked the crab stops
		 * and is snapped to the center of its current tile. Example: 32-pixel tiles, moving right
		 * in column 4 with column 5 blocked gives new_x 128 and a centered x inside column 4.
		 */
		private void checkCollides() 
		{
			int row = 0,column = 0;
			float new_x = 0.0f, new_y = 0.0f;
			column = getTileIndexX(mX, getVelocityX());
			row = getTileIndexY(mY, getVelocityY());
			if(mVelocityX > 0){
				column ++;
				if (column <= Const.MAP_ARRAY_X - 2 && mHasBlock[row][column] == 1){
					mVelocityX = 0.0f;
					new_x = (column - 1) * Const.MAP_TILE_WIDTH;
					new_y = row * Const.MAP_TILE_HEIGHT;
				}
			}
			else if(mVelocityX < 0){
				column --;
				if (column > 0 && mHasBlock[row][column] == 1){
					mVelocityX = 0.0f;
					new_x = (column + 1) * Const.MAP_TILE_WIDTH;
					new_y = row * Const.MAP_TILE_HEIGHT;
				}
			}
			else if(mVelocityY > 0){
				row ++;
				if (row <= Const.MAP_ARRAY_Y - 2 && mHasBlock[row][column] == 1){
					mVelocityY = 0.0f;
					new_x = column * Const.MAP_TILE_WIDTH;
					new_y = (row - 1) * Const.MAP_TILE_HEIGHT;
				}
			}
			else if(mVelocityY < 0) {
				row --;
				if (row > 0 && mHasBlock[row][column] == 1) {
					mVelocityY = 0.0f;
					new_x = column * Const.MAP_TILE_WIDTH;
					new_y = (row + 1) * Const.MAP_TILE_HEIGHT;
				}
			}
			if (new_x != 0 && new_y != 0)
			{
				this.setPosition(new_x + Const.MAP_TILE_WIDTH / 2 - mWidth / 2,
						         new_y + Const.MAP_TILE_HEIGHT / 2 - mHeight / 2);
				// Clearing the remembered velocities makes setRotate treat the next movement as a
				// change of direction.
				mLastVelocityY = mLastVelocityX = -1.0f;
			}
		}

		/**
		 * While power lasts, the speed keeps its sign but is forced to base speed times
		 * mPowerSpeedRate, and the blink starts once, guarded by mFirst. On expiry the base speed,
		 * full alpha and walking animation come back. Example: base 80 and rate 2 give 160 while
		 * powered.
		 */
		private void checkIsPowerful()
		{
			if(isPower){
				final long timeSub = System.currentTimeMillis() - mPowerUpdate;
				if (timeSub < Const.CRAB_POWERFUL_DURATION) 
				{
					if(mVelocityX != 0.0f){
						mVelocityX =  mVelocityX > 0?
								PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE * mPowerSpeedRate : 
									-PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE * mPowerSpeedRate;
					}
					else if(mVelocityY != 0.0f){
						mVelocityY = mVelocityY > 0?
								PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE * mPowerSpeedRate:
									-PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE * mPowerSpeedRate;
					}
					if (mFirst) {
						clearShapeModifiers();
						addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.2f, 1.0f, 0.2f), new AlphaModifier(0.2f, 0.2f, 1.0f))));
						mFirst = false;
					}
				}
				else{
					isPower = false;
					mFirst = true;
					clearShapeModifiers();
					setAlpha(1.0f);
					if(mVelocityX != 0.0f)
						mVelocityX =  mVelocityX > 0? 
								PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE : 
									-PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE;
					else if(mVelocityY != 0.0f)
						mVelocityY = mVelocityY > 0?
								PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE:
									-PortConst.LEVEL_INFO[level][insideIndex][1]*Const.RALE_SAMALL_VALUE;
					this.animate(new long[]{200,200},0,1,true);
					mLastVelocityY = mLastVelocityX = -1.0f;
				}
			}
		}

		/**
		 * Wraps the crab when it moves outward into the border ring: leaving left puts it 1.5
		 * tiles from the right edge, leaving right puts it half a tile in, and the same applies
		 * vertically. Example: 20 columns of 32 pixels moving left in column 0 gives x 592, which
		 * rounds to column 19.
		 */
		private void checkOutSide()
		{
			if(getTileIndexX(mX, getVelocityX()) <= 0 && mVelocityX < 0)
				mX = Const.MAP_WIDTH - Const.MAP_TILE_WIDTH * 1.5f;
			else if (getTileIndexX(mX, getVelocityX()) >= Const.MAP_ARRAY_X - 2 && mVelocityX > 0)
				mX = Const.MAP_TILE_WIDTH * 0.5f;
			else if (getTileIndexY(mY, getVelocityY()) <= 0 && mVelocityY < 0)
				mY = Const.MAP_HEIGHT - Const.MAP_TILE_HEIGHT * 1.5f;
			else if (getTileIndexY(mY, getVelocityY()) >= Const.MAP_ARRAY_Y - 2 && mVelocityY > 0)
				mY = Const.MAP_TILE_HEIGHT * 0.5f;
		}

		/**
		 * Frame 4 is held while powered, because setRotate starts no walking animation while
		 * isPower is true.
		 */
		private void setGetPower()
		{
			isPower = true;
			mPowerUpdate = System.currentTimeMillis();
			stopAnimation();
			setCurrentTileIndex(4);
		}

		/**
		 * Blink loop that onManagedUpdate clears once Const.CRAB_INVINCIBLE_DURATION has passed.
		 */
		private void setInvincible()
		{
			isInvincible = true;
			mInvincibleDuration = System.currentTimeMillis();
			addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(new AlphaModifier(0.2f, 1.0f, 0.2f), new AlphaModifier(0.2f, 0.2f, 1.0f))));
		}

		/**
		 * Moving right uses frames 0 and 1 and moving left frames 2 and 3, with no rotation;
		 * vertical moves use frames 0 and 1 rotated +90 (down) or -90 (up). The animation restarts
		 * only when the velocity changes, so it is not reset every frame.
		 */
		private void setRotate()
		{
			if (mVelocityX != 0) {
				mFirstIndex = mVelocityX > 0 ? 0 : 2;
				mLastIndex  = mVelocityX > 0 ? 1 : 3;
				mAngle = 0;
				if (mVelocityX != mLastVelocityX) {
					mRotation = mAngle;
					if (!isPower) animate(new long[]{200,200},mFirstIndex,mLastIndex,true);
					mLastVelocityY = 0.0f;
				}
				mLastVelocityX = mVelocityX;
			}
			else if(mVelocityY != 0){
				mFirstIndex = 0;
				mLastIndex  = 1;
				mAngle = mVelocityY > 0 ? 90.0f : -90.0f;
				if (mVelocityY != mLastVelocityY){
					mRotation = mAngle;
					if (!isPower) animate(new long[]{200,200},mFirstIndex,mLastIndex,true);
					mLastVelocityX = 0.0f;
				}
				mLastVelocityY = mVelocityY;
			}
		}

		/**
		 * A dead crab respawns once Const.CRAB_DEAD_DURATION has passed. The elapsed time passed
		 * to the base update is capped at mEntityUpdateLimitedTime, so a slow frame cannot carry
		 * the crab past a wall check.
		 */
		@Override
		protected void onManagedUpdate(final float pSecondsElapsed) 
		{
			if(isEnable){
				if(!isDead){
					if (isInvincible && 
						System.currentTimeMillis() - mInvincibleDuration >= Const.CRAB_INVINCIBLE_DURATION) 
					{
						clearShapeModifiers();
						setAlpha(1.0f);
						isInvincible = false;
					}
					checkIsPowerful();
					checkOutSide();
					setRotate();
				}
				else if(System.currentTimeMillis() - mDeadDuration >= Const.CRAB_DEAD_DURATION){
					 initializeCrab();
				}
			}
			if (pSecondsElapsed > mEntityUpdateLimitedTime) 
				 super.onManagedUpdate(mEntityUpdateLimitedTime);
			else super.onManagedUpdate(pSecondsElapsed);
		}

		/**
		 * The wall check runs on every position change, including changes made by the base
		 * movement update.
		 */
		@Override
		protected void onPositionChanged() 
		{
			if (isEnable && !isDead) checkCollides();
			super.onPositionChanged();
		}
	}

	/**
	 * Enemy that chases the crab, or flees it while the crab is powered, turning at crossings. It
	 * is respawned by initializeGhost three seconds after death.
	 */
	private class Ghost extends Sprite
	{
		private float mAngle = 0.0f, mOriginalX = 0.0f, mOriginalY = 0.0f;
		private float mLastVelocityY, mLastVelocityX;
		/**
		 * Time of the last turn taken at a crossing. checkCrossing waits
		 * Const.CHECK_CROSSING_INTERVAL after it before turning again.
		 */
		private long mCheckCrossing = 0;
		boolean isDead = false;
		private long mDeadDuration = 0;
		/**
		 * Last direction chosen while fleeing a powered crab, so checkStaticCrossing snaps to the
		 * tile only when that choice changes.
		 */
		private int mLastDirection4PowerCrab = -1, mDirection4PowerCrab = -1;

		public Ghost(final float pX, final float pY, final float pWidth, final float pHeight, 
				final TextureRegion pTextureRegion) 
		{
			super(pX, pY, pWidth, pHeight, pTextureRegion);
			mOriginalX = pX;
			mOriginalY = pY;
		}

		/**
		 * Same one-tile look-ahead and stop-and-center as Crab.checkCollides. A stopped ghost then
		 * picks a new direction in checkStaticCrossing.
		 */
		private void checkCollides() 
		{
			int row = 0,column = 0;
			float new_x = 0.0f, new_y = 0.0f;
			column = getTileIndexX(mX, getVelocityX());
			row = getTileIndexY(mY, getVelocityY());
			if(mVelocityX > 0){
				column ++;
				if (column <= Const.MAP_ARRAY_X - 2 && mHasBlock[row][column] == 1){
					mVelocityX = 0.0f;
					new_x = (column - 1) * Const.MAP_TILE_WIDTH;
					new_y = row * Const.MAP_TILE_HEIGHT;
				}
			}
			else if(mVelocityX < 0){
				column --;
				if (column > 0 && mHasBlock[row][column] == 1){
					mVelocityX = 0.0f;
					new_x = (column + 1) * Const.MAP_TILE_WIDTH;
					new_y = row * Const.MAP_TILE_HEIGHT;
				}
			}
			else if(mVelocityY > 0){
				row ++;
				if (row <= Const.MAP_ARRAY_Y - 2 && mHasBlock[row][column] == 1){
					mVelocityY = 0.0f;
					new_x = column * Const.MAP_TILE_WIDTH;
					new_y = (row - 1) * Const.MAP_TILE_HEIGHT;
				}
			}
			else if(mVelocityY < 0) {
				row --;
				if (row > 0 && mHasBlock[row][column] == 1) {
					mVelocityY = 0.0f;
					new_x = column * Const.MAP_TILE_WIDTH;
					new_y = (row + 1) * Const.MAP_TILE_HEIGHT;
				}
			}
			if (new_x != 0 && new_y != 0) 
			{
				this.setPosition(new_x + Const.MAP_TILE_WIDTH / 2 - mWidth / 2,
				         		 new_y + Const.MAP_TILE_HEIGHT / 2 - mHeight / 2);
				mLastVelocityY = mLastVelocityX = -1.0f;
			}
		}

		/**
		 * Turns are considered no more often than the crossing interval. A ghost moving
		 * horizontally looks for up or down openings, and one moving vertically looks left and
		 * right.
		 */
		private void checkCrossing() 
		{
			final long currentTime = System.currentTimeMillis();
			if (currentTime - mCheckCrossing > Const.CHECK_CROSSING_INTERVAL) {
				final int column = getTileIndexX(mX, getVelocityX()), row = getTileIndexY(mY, getVelocityY());
				if (mVelocityX != 0)
					findUpDownCrossing(column, row);
				else if (mVelocityY != 0)
					findLeftRightCrossing(column, row);
			}
		}

		/**
		 * Same wrap as the crab. It returns true when it wrapped, so the crossing check is skipped
		 * for that frame.
		 */
		private boolean checkOutSide()
		{
			if(getTileIndexX(mX, getVelocityX()) <= 0 && mVelocityX < 0){
				mX = Const.MAP_WIDTH - Const.MAP_TILE_WIDTH * 1.5f;
				return true;
			}
			else if (getTileIndexX(mX, getVelocityX()) >= Const.MAP_ARRAY_X - 2 && mVelocityX > 0){
				mX = Const.MAP_TILE_WIDTH * 0.5f;
				return true;
			}
			else if (getTileIndexY(mY, getVelocityY()) <= 0 && mVelocityY < 0){
				mY = Const.MAP_HEIGHT - Const.MAP_TILE_HEIGHT * 1.5f;
				return true;
			}
			else if (getTileIndexY(mY, getVelocityY()) >= Const.MAP_ARRAY_Y - 2 && mVelocityY > 0){
				mY = Const.MAP_TILE_HEIGHT * 0.5f;
				return true;
			}
			return false;
		}

		// Chases the crab, flees from it while it is powered, or wanders randomly when there is no crab.
		private void checkStaticCrossing()
		{
			// Runs when the ghost is stopped, and on every frame while the crab is powered.
			// Neighbours in the outer ring are never counted as free.
			if ((mVelocityX == 0 && mVelocityY == 0) 
					|| mSpriteCrab.isPower) 
			{
				final int column = getTileIndexX(mX, getVelocityX()), row = getTileIndexY(mY, getVelocityY());
				boolean beLeftFree = false, beRightFree = false, beUpFree = false, beDownFree = false;
				if(row > 0 && row < Const.MAP_ARRAY_Y - 2 && column - 1 > 0 && mHasBlock[row][column - 1] == 0)
					beLeftFree = true;
				if(row > 0 && row < Const.MAP_ARRAY_Y - 2 && column + 1 < Const.MAP_ARRAY_X - 2 && mHasBlock[row][column + 1] == 0)
					beRightFree = true;
				if(column > 0 && column < Const.MAP_ARRAY_X - 2 && row - 1 > 0 && mHasBlock[row - 1][column] == 0)
					beUpFree = true;
				if(column > 0 && column < Const.MAP_ARRAY_X - 2 && row + 1 < Const.MAP_ARRAY_Y - 2 && mHasBlock[row + 1][column] == 0)
					beDownFree = true;
				boolean isCrabExist = false;
				// When chasing, the start of (100,100) is far away, so the first free neighbour
				// always wins and later ones replace it if no farther from the crab. When fleeing,
				// the start is the ghost's own cell, so only a neighbour farther from the crab
				// than the ghost is chosen.
				int nearX = 100, nearY = 100;
				if (mSpriteCrab != null && mSpriteCrab.isVisible() && !mSpriteCrab.isDead) {
					isCrabExist = true;
					if (mSpriteCrab.isPower) {
						nearX = column;
						nearY = row;
					}
				}
				if (isCrabExist) 
				{
					// Tried in the order left, right, up, down. While chasing, a tie goes to the
					// later direction. Example: ghost at (5,5) and crab at (8,5): left scores 4,
					// then right scores 2 and replaces it, up and down score 4, so the ghost moves
					// right at column 2 speed.
					for (int i = 0; i < 4; i ++) 
					{
						switch (i) {
						case 0:
							if (beLeftFree) 
							{
								if (mSpriteCrab.isPower) {
									if (getDistance(column - 1, row) > getDistance(nearX, nearY)) {
										mDirection4PowerCrab = 0;
										nearX = column - 1;
										nearY = row;
									}
								}
								else if (getDistance(column - 1, row) <= getDistance(nearX, nearY)) {
									nearX = column - 1;
									nearY = row;
								}
							}
							break;
						case 1:
							if (beRightFree) 
							{
								if (mSpriteCrab.isPower) {
									if (getDistance(column + 1, row) > getDistance(nearX, nearY)) {
										mDirection4PowerCrab = 1;
										nearX = column + 1;
										nearY = row;
									}
								}
								else if (getDistance(column + 1, row) <= getDistance(nearX, nearY)) {
									nearX = column + 1;
									nearY = row;
								}
							}
							break;
						case 2:
							if (beUpFree) 
							{
								if (mSpriteCrab.isPower) {
									if (getDistance(column, row - 1) > getDistance(nearX, nearY)) {
										mDirection4PowerCrab = 2;
										nearX = column;
										nearY = row - 1;
									}
								}
								else if (getDistance(column, row - 1) <= getDistance(nearX, nearY)) {
									nearX = column;
									nearY = row - 1;
								}
							}
							break;
						case 3:
							if (beDownFree) 
							{
								if (mSpriteCrab.isPower) {
									if (getDistance(column, row + 1) > getDistance(nearX, nearY)) {
										mDirection4PowerCrab = 3;
										nearX = column;
										nearY = row + 1;
									}
								}
								else if (getDistance(column, row + 1) <= getDistance(nearX, nearY)) {
									nearX = column;
									nearY = row + 1;
								}
							}
							break;
						}
					}
					// If no neighbour qualified, nearX and nearY match none of these cells and the
					// velocity is left unchanged.
					if (nearX == column - 1 && nearY == row) 
					{
						mVelocityX = -PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
						mVelocityY = 0.0f;
					}
					else if (nearX == column + 1 && nearY == row) 
					{
						mVelocityX = PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
						mVelocityY = 0.0f;
					}
					else if (nearX == column && nearY == row - 1) 
					{
						mVelocityX = 0.0f;
						mVelocityY = -PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
					}
					else if (nearX == column && nearY == row + 1) 
					{
						mVelocityX = 0.0f;
						mVelocityY = PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
					}
				}
				else {
					// With no live crab, a random start direction is tried, followed by the next
					// ones in cyclic order, until a free direction is found.
					final Random random = new Random();
					int	data = random.nextInt(4);
					boolean breakStatus = false; 
					while (!breakStatus) {
						switch (data) 
						{
						case 0:
							if (beLeftFree) {
								mVelocityX = -PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
								mVelocityY = 0.0f;
								breakStatus = true;
							}
							break;
						case 1:
							if (beRightFree) {
								mVelocityX = PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
								mVelocityY = 0.0f;
								breakStatus = true;
							}
							break;
						case 2:
							if (beUpFree) {
								mVelocityX = 0.0f;
								mVelocityY = -PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
								breakStatus = true;
							}
							break;
						case 3:
							if (beDownFree) {
								mVelocityX = 0.0f;
								mVelocityY = PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
								breakStatus = true;
							}
							break;
						}
						data ++;
						data = data % 4;
					}
				}
				// While chasing, the ghost is re-centered on its tile after each decision. While
				// fleeing, re-centering happens only when the chosen direction changes, so a ghost
				// checked every frame is not held in place.
				if (!mSpriteCrab.isPower) 
					 setPosition();
				else if (mDirection4PowerCrab != mLastDirection4PowerCrab) {
					setPosition();
					mLastDirection4PowerCrab = mDirection4PowerCrab;
				}
			}
		}

		/**
		 * At a side opening the ghost compares staying on course (option 0) with turning left or
		 * right. The start of (100,100) makes option 0 the first choice when chasing; when
		 * fleeing, only a side cell farther from the crab than the current one wins. A turn
		 * re-centers the ghost only when it is chasing.
		 */
		private void findLeftRightCrossing(int column, int row)
		{
			boolean beLeftFree = false, beRightFree = false;
			if(column - 1 > 0 && mHasBlock[row][column - 1] == 0)
				beLeftFree = true;
			if(column + 1 < Const.MAP_ARRAY_X - 2 && mHasBlock[row][column + 1] == 0)
				beRightFree = true;	
			if (beLeftFree 
					|| beRightFree ) 
			{
				boolean isCrabExist = false;
				int direction = -1, minX = 100, minY = 100;
				if (mSpriteCrab != null && mSpriteCrab.isVisible() && !mSpriteCrab.isDead) {
					isCrabExist = true;
					if (mSpriteCrab.isPower) {
						minX = column;
						minY = row;
					}
				}
				if (isCrabExist) 
				{
					for (int i = 0; i < 3; i ++) 
					{
						switch (i) {
						case 0:
							if (mSpriteCrab.isPower) {
								if (getDistance(column, row) > getDistance(minX, minY)) {
									direction = 0;
									minX = column;
									minY = row;
								}
							}
							else if (getDistance(column, row) <= getDistance(minX, minY)) {
								direction = 0;
								minX = column;
								minY = row;
							}
							break;
						case 1:
							if (beLeftFree) 
							{
								if (mSpriteCrab.isPower) {
									if (getDistance(column - 1, row) > getDistance(minX, minY)) {
										direction = 1;
										minX = column - 1;
										minY = row;
									}
								}
								else if (getDistance(column - 1, row) <= getDistance(minX, minY)) {
									direction = 1;
									minX = column - 1;
									minY = row;
								}
							}
							break;
						case 2:
							if (beRightFree) 
							{
								if (mSpriteCrab.isPower) {
									if (getDistance(column + 1, row) > getDistance(minX, minY)) {
										direction = 2;
										minX = column + 1;
										minY = row;
									}
								}
								else if (getDistance(column + 1, row) <= getDistance(minX, minY)) {
									direction = 2;
									minX = column + 1;
									minY = row;
								}
							}
							break;
						}
					}
					// Direction 0, or no choice, keeps the current velocity and does not restart
					// the crossing timer.
					switch (direction) 
					{
					case 1:
						mVelocityX = -PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
						mVelocityY = 0.0f;
						mCheckCrossing = System.currentTimeMillis();
						if (!mSpriteCrab.isPower) 
							setPosition();
						break;
					case 2:
						mVelocityX = PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
						mVelocityY = 0.0f;
						mCheckCrossing = System.currentTimeMillis();
						if (!mSpriteCrab.isPower) 
							setPosition();
						break;
					}
				}
				else { 	
					// Without a live crab each option gets a one-in-three chance. Option 0 always
					// ends the loop, so it ends even when the chosen side is blocked, by moving on
					// to the next options in turn.
					final Random random = new Random();
					int	data = random.nextInt(3);
					boolean shouldBreak = false;
					while(!shouldBreak) {
						switch(data) {
						case 0: 
							shouldBreak = true;
							break;
						case 1:
							if (beLeftFree) {
								mVelocityX = -PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
								mVelocityY = 0.0f;
								mCheckCrossing = System.currentTimeMillis();
								setPosition();
								shouldBreak = true;
							}
							break;
						case 2:
							if (beRightFree) {
								mVelocityX = PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
								mVelocityY = 0.0f;
								mCheckCrossing = System.currentTimeMillis();
								setPosition();
								shouldBreak = true;
							}
							break;
						}
						data ++;
						data = data % 3;
					}
				}
			}
		}	
		
		/**
		 * Manhattan distance in tiles from (x, y) to the crab's rounded tile, or 0 when there is
		 * no crab.
		 */
		private float getDistance(int x, int y)
		{
			float ret = 0;
			if (mSpriteCrab != null) {
				int x_Crab = getTileIndexX(mSpriteCrab.getX(), mSpriteCrab.getVelocityX()),
					y_Crab = getTileIndexY(mSpriteCrab.getY(), mSpriteCrab.getVelocityY());
				ret = Math.abs(x - x_Crab) + Math.abs(y - y_Crab);
			}
			return ret; 
		}
		
		/**
		 * Vertical counterpart of findLeftRightCrossing. Option 0 keeps going, and options 1 and 2
		 * turn up or down when those cells are free and not in the border ring.
		 */
		private void findUpDownCrossing(int column, int row)
		{
			boolean beUpFree = false, beDownFree = false;
			if(row - 1 > 0 && mHasBlock[row - 1][column] == 0)
				beUpFree = true;
			if(row + 1 < Const.MAP_ARRAY_Y - 2 && mHasBlock[row + 1][column] == 0)
				beDownFree = true;
			if(beUpFree ||
					beDownFree) 
			{
				boolean isCrabExist = false;
				int direction = -1, minX = 100, minY = 100;
				if (mSpriteCrab != null && mSpriteCrab.isVisible() && !mSpriteCrab.isDead) {
					isCrabExist = true;
					if (mSpriteCrab.isPower) {
						minX = column;
						minY = row;
					}
				}
				if (isCrabExist) 
				{
					for (int i = 0; i < 3; i ++) 
					{
						switch (i) 
						{
						case 0:
							if (mSpriteCrab.isPower) {
								if (getDistance(column, row) > getDistance(minX, minY)) {
									direction = 0;
									minX = column;
									minY = row;
								}
							}
							else if (getDistance(column, row) <= getDistance(minX, minY)) {
								direction = 0;
								minX = column;
								minY = row;
							}
							break;
						case 1:
							if (beUpFree) 
							{
								if (mSpriteCrab.isPower) {
									if (getDistance(column, row - 1) > getDistance(minX, minY)) {
										direction = 1;
										minX = column;
										minY = row - 1;
									}
								}
								else if (getDistance(column, row - 1) <= getDistance(minX, minY)) {
									direction = 1;
									minX = column;
									minY = row - 1;
								}
							}
							break;
						case 2:
							if (beDownFree) 
							{
								if (mSpriteCrab.isPower) {
									if (getDistance(column, row + 1) > getDistance(minX, minY)) {
										direction = 2;
										minX = column;
										minY = row + 1;
									}
								}
								else if (getDistance(column, row + 1) <= getDistance(minX, minY)) {
									direction = 2;
									minX = column;
									minY = row + 1;
								}
							}
							break;
						}
					}
					switch (direction) 
					{
					case 1:
						mVelocityX = 0.0f;
						mVelocityY = -PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
						mCheckCrossing = System.currentTimeMillis();
						if (!mSpriteCrab.isPower) 
							setPosition();
						break;
					case 2:
						mVelocityX = 0.0f;
						mVelocityY = PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
						mCheckCrossing = System.currentTimeMillis();
						if (!mSpriteCrab.isPower) 
							setPosition();
						break;
					}
				}
				else {
					final Random random = new Random();
					int	data = random.nextInt(3);
					boolean shouldBreak = false;
					while(!shouldBreak) {
						switch(data) {
						case 0: 
							shouldBreak = true;
							break;
						case 1:
							if (beUpFree) {
								mVelocityX = 0.0f;
								mVelocityY = -PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
								mCheckCrossing = System.currentTimeMillis();
								setPosition();
								shouldBreak =true;
							}
							break;
						case 2:
							if (beDownFree) {
								mVelocityX = 0.0f;
								mVelocityY = PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
								mCheckCrossing = System.currentTimeMillis();
								setPosition();
								shouldBreak = true;
							}
							break;
						}
						data ++;
						data %= 3;
					}
				} 
			}
		}

		/**
		 * Snaps to the center of the nearest tile. Turns happen part-way into a tile, and the
		 * look-ahead needs the sprite centered to read the right cell.
		 */
		private void setPosition()
		{
			this.setPosition(getTileX(mX) + Const.MAP_TILE_WIDTH / 2 - mWidth / 2,
					         getTileY(mY) + Const.MAP_TILE_HEIGHT / 2 - mHeight / 2);
		}

		/**
		 * Rotation is 0 for either horizontal direction and ±90 for vertical. It changes only when
		 * the velocity changes.
		 */
		private void setRotate()
		{
			if (mVelocityX != 0) {
				mAngle = 0;
				if (mVelocityX != mLastVelocityX) {
					mRotation = mAngle;
					mLastVelocityY = 0.0f;
				}
				mLastVelocityX = mVelocityX;
			}
			else if(mVelocityY != 0) {
				mAngle = mVelocityY > 0 ? 90.0f : -90.0f;
				if (mVelocityY != mLastVelocityY) {
					mRotation = mAngle;
					mLastVelocityX = 0.0f;
				}
				mLastVelocityY = mVelocityY;
			}
		}
		
		/**
		 * Each frame, in order: stop at walls, choose a direction if still or if the crab is
		 * powered, wrap at the border or else consider turning, then face the direction of travel.
		 * A dead ghost revives after 3000 ms, and its step is capped like the crab's.
		 */
		@Override
		protected void onManagedUpdate(final float pSecondsElapsed) 
		{
			if(!isDead){
				checkCollides();
				checkStaticCrossing();
				if(!checkOutSide())
					checkCrossing();
				setRotate();
			}
			else if(System.currentTimeMillis() - mDeadDuration >= 3000){
				 initializeGhost(this);
			}
			if (pSecondsElapsed > mEntityUpdateLimitedTime) 
				 super.onManagedUpdate(mEntityUpdateLimitedTime);
			else super.onManagedUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Stationary hazard that switches between frame 0 and frame 1 every mUpdateInterVal
	 * milliseconds. The crab can be hurt only while it shows frame 1.
	 */
	private class Snake extends AnimatedSprite
	{
		/**
		 * mUpdateTileIndex is the time of the last switch, and the activity also resets it when a
		 * powered or invincible crab touches the snake.
		 */
		private long mUpdateInterVal = 2000, mUpdateTileIndex = 0;

		public Snake(final float pX, final float pY, final float pWidth,
				final float pHeight, final TiledTextureRegion pTextureRegion, long mUpdateInterVal) 
		{
			super(pX, pY, pWidth, pHeight, pTextureRegion);
			mUpdateTileIndex = System.currentTimeMillis();
			this.mUpdateInterVal = mUpdateInterVal;
		}

		@Override
		protected void onManagedUpdate(final float pSecondsElapsed) {
			long time = System.currentTimeMillis();
			if (time - mUpdateTileIndex >= mUpdateInterVal) {
				mUpdateTileIndex = time;
				if (this.getCurrentTileIndex() == 0)
					 this.setCurrentTileIndex(1);
				else this.setCurrentTileIndex(0);
			}
			super.onManagedUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Wandering obstacle. The first touch by the crab stuns it and a second launches it as a
	 * ghost-killing projectile, which dies on reaching the border and respawns after
	 * Const.TURTLE_DEAD_DURATION.
	 */
	private class Turtle extends AnimatedSprite
	{
		private float mAngle = 0.0f, mOriginalX = 0.0f, mOriginalY = 0.0f;
		private float mLastVelocityY, mLastVelocityX;
		private int mFirstIndex, mLastIndex;
		private long mCheckCrossing = 0;
		/**
		 * isCollideWithCrab marks a stunned or launched turtle, isAttackMode a launched one, and
		 * isDead one waiting to respawn.
		 */
		private boolean isCollideWithCrab = false, isAttackMode = false, isDead = false; 
		private long mDeadDuration = 0;

		public Turtle(float pX, float pY, float pWidth, float pHeight,
				TiledTextureRegion pTiledTextureRegion) {
			super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
			mOriginalX = pX;
			mOriginalY = pY;
		}

		/**
		 * Same one-tile look-ahead, stop and center as the crab. It is called only while the
		 * turtle is calm.
		 */
		private void checkCollides() 
		{
			int row = 0, column = 0;
			float new_x = 0.0f, new_y = 0.0f;
			column = getTileIndexX(mX, getVelocityX());
			row = getTileIndexY(mY, getVelocityY());
			if(mVelocityX > 0){
				column ++;
				if (column <= Const.MAP_ARRAY_X - 2 && mHasBlock[row][column] == 1){
					mVelocityX = 0.0f;
					new_x = (column - 1) * Const.MAP_TILE_WIDTH;
					new_y = row * Const.MAP_TILE_HEIGHT;
				}
			}
			else if (mVelocityX < 0) {
				column --;
				if (column > 0 && mHasBlock[row][column] == 1){
					mVelocityX = 0.0f;
					new_x = (column + 1) * Const.MAP_TILE_WIDTH;
					new_y = row * Const.MAP_TILE_HEIGHT;
				}
			}
			else if (mVelocityY > 0){
				row ++;
				if (row <= Const.MAP_ARRAY_Y - 2 && mHasBlock[row][column] == 1){
					mVelocityY = 0.0f;
					new_x = column * Const.MAP_TILE_WIDTH;
					new_y = (row - 1) * Const.MAP_TILE_HEIGHT;
				}
			}
			else if (mVelocityY < 0) {
				row --;
				if (row > 0 && mHasBlock[row][column] == 1){
					mVelocityY = 0.0f;
					new_x = column * Const.MAP_TILE_WIDTH;
					new_y = (row + 1) * Const.MAP_TILE_HEIGHT;
				}
			}
			if (new_x != 0 && new_y != 0)
			{
				this.setPosition(new_x + Const.MAP_TILE_WIDTH / 2 - mWidth / 2,
				         		 new_y + Const.MAP_TILE_HEIGHT / 2 - mHeight / 2);
				mLastVelocityY = mLastVelocityX = -1.0f;
			}
		}

		/**
		 * Same timing rule as the ghost. Turns are chosen at random, not toward the crab.
		 */
		private void checkCrossing()
		{
			final long currentTime = System.currentTimeMillis();
			if (currentTime - mCheckCrossing > Const.CHECK_CROSSING_INTERVAL) {
				final int column = getTileIndexX(mX, getVelocityX()),
						  row = getTileIndexY(mY, getVelocityY());
				if (mVelocityX != 0)
					findUpDownCrossing(column, row);
				else if (mVelocityY != 0)
					findLeftRightCrossing(column, row);
			}
		}

		/**
		 * A launched turtle that moves outward into the border ring dies and is hidden instead of
		 * wrapping; it returns false. A calm turtle wraps like the ghost and returns true when it
		 * did.
		 */
		private boolean checkOutSide()
		{
			if (isAttackMode) {
				if ((getTileIndexX(mX, getVelocityX()) <= 0 && mVelocityX < 0) 
						|| (getTileIndexX(mX, getVelocityX()) >= Const.MAP_ARRAY_X - 2 && mVelocityX > 0)
								|| (getTileIndexY(mY, getVelocityY()) <= 0 && mVelocityY < 0)
									|| (getTileIndexY(mY, getVelocityY()) >= Const.MAP_ARRAY_Y - 2 && mVelocityY > 0)) 
				{
					isDead = true;
					mDeadDuration = System.currentTimeMillis();
					mVelocityX = mVelocityY = 0.0f;
					setVisible(false);
					return false;
				}
			}
			else {
				if(getTileIndexX(mX, getVelocityX()) <= 0 && mVelocityX < 0){
					mX = Const.MAP_WIDTH - Const.MAP_TILE_WIDTH * 1.5f;
					return true;
				}
				else if (getTileIndexX(mX, getVelocityX()) >= Const.MAP_ARRAY_X - 2 && mVelocityX > 0){
					mX = Const.MAP_TILE_WIDTH * 0.5f;
					return true;
				}
				else if (getTileIndexY(mY, getVelocityY()) <= 0 && mVelocityY < 0){
					mY = Const.MAP_HEIGHT - Const.MAP_TILE_HEIGHT * 1.5f;
					return true;
				}
				else if (getTileIndexY(mY, getVelocityY()) >= Const.MAP_ARRAY_Y - 2 && mVelocityY > 0){
					mY = Const.MAP_TILE_HEIGHT * 0.5f;
					return true;
				}
			}
			return false;
		}
		
		/**
		 * A stopped turtle picks a random free direction at the speed from column 3 of its
		 * LEVEL_INFO row, trying the next directions in cyclic order when the random one is
		 * blocked.
		 */
		private void checkStaticCrossing()
		{
			if (mVelocityX == 0 && mVelocityY == 0) 
			{
				final int column = getTileIndexX(mX, getVelocityX()),
						  row = getTileIndexY(mY, getVelocityY());
				boolean beLeftFree = false, beRightFree = false, beUpFree = false, beDownFree = false;
				if (row > 0 && row < Const.MAP_ARRAY_Y - 2
						&& column - 1 > 0 && mHasBlock[row][column - 1] == 0)
					beLeftFree = true;
				if (row > 0 && row < Const.MAP_ARRAY_Y - 2
						&& column + 1 < Const.MAP_ARRAY_X - 2 && mHasBlock[row][column + 1] == 0)
					beRightFree = true;
				if ( column > 0 && column < Const.MAP_ARRAY_X - 2
						&& row - 1 > 0 && mHasBlock[row - 1][column] == 0)
					beUpFree = true;
				if ( column > 0 && column < Const.MAP_ARRAY_X - 2
						&& row + 1 < Const.MAP_ARRAY_Y - 2 && mHasBlock[row + 1][column] == 0)
					beDownFree = true;
				final Random random = new Random();
				int	data = random.nextInt(4);
				boolean shouldBreak = false;
				while(!shouldBreak) {
					switch(data) {
					case 0:
						if (beLeftFree)
						{
							mVelocityX = -PortConst.LEVEL_INFO[level][insideIndex][3]*Const.RALE_SAMALL_VALUE;
							mVelocityY = 0.0f;
							shouldBreak = true;
						}
						break;
					case 1:
						if (beRightFree)
						{
							mVelocityX = PortConst.LEVEL_INFO[level][insideIndex][3]*Const.RALE_SAMALL_VALUE;
							mVelocityY = 0.0f;
							shouldBreak = true;
						}
						break;
					case 2:
						if (beUpFree) 
						{
							mVelocityX = 0.0f;
							mVelocityY = -PortConst.LEVEL_INFO[level][insideIndex][3] * Const.RALE_SAMALL_VALUE;
							shouldBreak = true;
						}
						break;
					case 3:
						if (beDownFree) {
							mVelocityX = 0.0f;
							mVelocityY = PortConst.LEVEL_INFO[level][insideIndex][3] * Const.RALE_SAMALL_VALUE;
							shouldBreak = true;
						}
						break;
					}
					data++;
					data %= 4;
				}	
			}
		}

		/**
		 * At a side opening it keeps going, turns left, or turns right with equal chance; a
		 * blocked choice passes on to the next option, and option 0 ends the loop.
		 */
		private void findLeftRightCrossing(int column, int row)
		{
			boolean beLeftFree = false, beRightFree = false;
			if(column - 1 > 0 && mHasBlock[row][column - 1] == 0)
				beLeftFree = true;
			if(column + 1 < Const.MAP_ARRAY_X - 2 && mHasBlock[row][column + 1] == 0)
				beRightFree = true;		
			if( beLeftFree 
					|| beRightFree)
			{
				final Random random = new Random();
				int	data = random.nextInt(3);
				boolean shouldBreak = false;
				while(!shouldBreak) {
					switch(data) {
					case 0:
						shouldBreak = true;
						break;
					case 1:
						if (beLeftFree) {
							mVelocityX = -PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
							mVelocityY = 0.0f;
							mCheckCrossing = System.currentTimeMillis();
							setPosition();
							shouldBreak = true;
						}
						break;
					case 2:
						if (beRightFree) {
							mVelocityX = PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
							mVelocityY = 0.0f;
							mCheckCrossing = System.currentTimeMillis();
							setPosition();
							shouldBreak = true;
						}
						break;
					}
					data ++;
					data %= 3;
				}	
			}
		}	

		/**
		 * Vertical counterpart of findLeftRightCrossing, choosing between staying on course,
		 * turning up and turning down.
		 */
		private void findUpDownCrossing(int column, int row)
		{
			boolean beUpFree = false, beDownFree = false;
			if(row - 1 > 0 && mHasBlock[row - 1][column] == 0)
				beUpFree = true;
			if(row + 1 < Const.MAP_ARRAY_Y - 2 && mHasBlock[row + 1][column] == 0)
				beDownFree = true;	
			if(beUpFree 
					||	
					beDownFree)
			{
				final Random random = new Random();
				int	data = random.nextInt(3);
				boolean shouldBreak = false;
				while(!shouldBreak) {
					switch(data) {
					case 0:
						shouldBreak = true;
						break;
					case 1:
						if (beUpFree) {
							mVelocityX = 0.0f;
							mVelocityY = -PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
							mCheckCrossing = System.currentTimeMillis();
							setPosition();
							shouldBreak = true;
						}
						break;
					case 2:
						if (beDownFree) {
							mVelocityX = 0.0f;
							mVelocityY = PortConst.LEVEL_INFO[level][insideIndex][2] * Const.RALE_SAMALL_VALUE;
							mCheckCrossing = System.currentTimeMillis();
							setPosition();
							shouldBreak = true;
						}
						break;
					}
					data ++;
					data %= 3;
				}	
			}
		}
		
		/**
		 * Writes mX and mY directly to the nearest tile center, so onPositionChanged is not
		 * triggered, unlike setTilePosition.
		 */
		private void setPosition()
		{
			mX = getTileX(mX) + Const.MAP_TILE_WIDTH / 2 - mWidth / 2;
			mY = getTileY(mY) + Const.MAP_TILE_HEIGHT / 2 - mHeight / 2;
		}

		/**
		 * Shows the first frame for the direction: frame 0 for right, 2 for left, and 0 rotated
		 * ±90 for vertical. It starts no animation and changes only when the velocity changes.
		 */
		private void setRotate()
		{
			if (mVelocityX != 0) {
				mFirstIndex = mVelocityX > 0 ? 0 : 2;
				mLastIndex  = mVelocityX > 0 ? 1 : 3;
				mAngle = 0;
				if (mVelocityX != mLastVelocityX) {
					mRotation = mAngle;
					setCurrentTileIndex(mFirstIndex);
					mLastVelocityY = 0.0f;
				}
				mLastVelocityX = mVelocityX;
			}
			else if(mVelocityY != 0){
				mFirstIndex = 0;
				mLastIndex  =  1;
				mAngle = mVelocityY > 0 ? 90.0f : -90.0f;
				if (mVelocityY != mLastVelocityY) {
					mRotation = mAngle;
					setCurrentTileIndex(mFirstIndex);
					mLastVelocityX = 0.0f;
				}
				mLastVelocityY = mVelocityY;
			}
		}
		
		/**
		 * Centers on the nearest tile through setPosition, so the usual position-change handling
		 * runs; setTurtleDead uses it when stunning.
		 */
		private void setTilePosition() {
			this.setPosition(getTileX(mX) + Const.MAP_TILE_WIDTH / 2 - mWidth / 2, 
							 getTileY(mY) + Const.MAP_TILE_HEIGHT / 2 - mHeight / 2);
		}
		
		/**
		 * A calm turtle does the ghost-like wall, wander, wrap and turn steps. A stunned or
		 * launched turtle only checks the border and keeps the velocity setTurtleDead gave it. A
		 * dead one respawns after Const.TURTLE_DEAD_DURATION, and its step is capped like the
		 * other movers.
		 */
		@Override
		protected void onManagedUpdate(final float pSecondsElapsed) 
		{
			if(!isDead){
				if(!isCollideWithCrab){
					checkCollides();
					checkStaticCrossing();
					if(!checkOutSide())
						checkCrossing();
					setRotate();
				}
				else checkOutSide();
			}
			else if(System.currentTimeMillis() - mDeadDuration >= Const.TURTLE_DEAD_DURATION){
				 initializeTurtle(this);
			}
			if (pSecondsElapsed > mEntityUpdateLimitedTime) 
				 super.onManagedUpdate(mEntityUpdateLimitedTime);
			else super.onManagedUpdate(pSecondsElapsed);
		}
	}
}
