/*
 * Runs the game's main menu on AndEngine. A loading screen is shown first, and the first engine
 * update after it loads fonts, strings, textures and music, lays out the sprites and builds the
 * menu scene. That scene replaces the loading screen once onLoadComplete has set enableUpdate. The
 * menu shows a title with an animated crab, a play button that opens level selection, and an arrow
 * that slides a row of buttons in from the right edge; the about button attaches a CameraScene
 * child whose panel of scrolling, draggable text slides in from the left. Sizes and positions are
 * multiplied by Const.RALE_SAMALL_VALUE, which loadSceneSize derives from the screen width, so
 * that method must run before any loading or layout.
 */
package com.nordelio.games.crabrevenge.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.nordelio.games.common.Const;
import com.nordelio.games.common.LevelOptionActivity;
import com.nordelio.games.common.ParallaxLayer;
import com.nordelio.games.common.Utils;
import com.nordelio.games.crabrevenge.lite.d.LogoActivity;
import com.nordelio.games.crabrevenge.lite.d.R;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveXModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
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
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class MainMenuActivity extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	/**
	 * Menu scene built by startGame; it only becomes the engine's scene once loading has run and
	 * enableUpdate is set, and until then the scene from setLoadingScreen is shown.
	 */
	private Scene mScene;
	
	/**
	 * Camera covering the whole screen, created in onLoadEngine and shared with the about child
	 * scene.
	 */
	private Camera mCamera;
	
	private Texture 		mTextureTitle,mTextureBG, mTextureMenuBlank;
	private TextureRegion 	mTRBG, mTRTitle, mTRMenuBlank;
	private TiledTextureRegion mTRCrab;
	private Sprite 			mSpriteTitle,mSpritePlay;
	private AnimatedSprite mSpriteCrab;
	
	/**
	 * One region per sea-star image, filled by loadImages along the bottom strip of
	 * mMoveEntityTexture; the length is fixed by Const.SEASTAR_TYPE_COUNT.
	 */
	private TextureRegion[] mTRSeaStar=new TextureRegion[Const.SEASTAR_TYPE_COUNT];	
	
	private Music mBGMusic;					//背景音
	
	/**
	 * Title, crab and play positions are computed by iniPosition from region sizes, so they hold
	 * zero until loadImages has run.
	 */
	private float title_original_x ;
	
	private float title_original_y;
	private float play_original_x = 0 ;
	private float play_original_y = 0 ;

	private Text mTextPlay;
	

	private Texture 		mFontTexturePlay;
	private Texture mFontTextureAbout, mFontTextureAboutTitle;
	private Font mFontPlay, mFontAbout, mFontAbout_Title;
	
	private String mStrPlay;
	private String mStrExitTitle;
	private String mStrExitContent;
	private String mStrYes;
	private String mStrNo;
	private String mStrAboutTitle;

	private String mStrAbout;
	
	private Texture mObjectTexture;
	private TiledTextureRegion mTTRBubble;

	private Texture mMoveEntityTexture;
		
	/**
	 * Gates the arrow button's touch handler; while false, taps on the arrow neither open nor
	 * close the menu row.
	 */
	private boolean isEnable = true;
	
	/**
	 * Set by onLoadComplete; the load update handler swaps in mScene only once this is true.
	 */
	private boolean enableUpdate = false;

	/**
	 * Set by setLoadingScreen and cleared right after the one-time load in onLoadScene's update
	 * handler, so the heavy loading runs on a single engine update.
	 */
	private boolean enableLoad = false;

 
	/**
	 * About panel pieces: a translucent full-screen gray layer, the white frame, and the dark
	 * green inner frame that takes drag touches.
	 */
	private Rectangle mRectIndistinctLayer;
	private Rectangle mRectBlank, mRectDarkGreen;
	
	private TiledTextureRegion mMusicRegion;
	
	private AnimatedSprite mMusicSprite;
	
	/**
	 * Each *_target_x of a row button is its *_original_x shifted left by the total row width in
	 * setSpritePosition, so the buttons slide from off-screen right into view.
	 */
	private float music_original_x ;

	private float music_original_y ;

	private float music_target_x;

	private float music_target_y;

	

	private Sprite mAboutSprite;
	
	private TextureRegion mAboutRegion;

	private float about_original_x;

	private float about_original_y;

	private float about_target_x ;
	private float about_target_y ;

		
	private Texture mButtonTexture;
	private TiledTextureRegion mTTRArrowRegion;
	

	
	private Text mAboutTitle, mAboutText;

	/**
	 * The about title and text slide only in x, between a start left of the camera and a target
	 * centred on a quarter of the camera width; their y never changes.
	 */
	private float aboutTextTitle_original_x, aboutTextTitle_original_y;
	private float aboutTextTitle_target_x, aboutTextTitle_target_y;

	private float aboutText_original_x, aboutText_original_y;
	private float aboutText_target_x, aboutText_target_y;



	private TextureRegion mOptionRegion;
	private Sprite mOptionSprite;
	
	private float aboutpic_original_x;

	private float aboutpic_original_y;

	private float aboutpic_target_x;
	private float aboutpic_target_y ;

	/**
	 * Panel size: the Const.GAME_ABOUT_SCALE fraction of the screen width and the full screen
	 * height, set in setSpritePosition.
	 */
	float AboutFrameWidth;

	float AboutFrameHeight;

	private TextureRegion mFaceBookRegion;

	private TextureRegion mTwitterRegion;

	private Sprite mFaceBookSprite;

	private Sprite mTwitterSprite;

	private float menu_original_x;

	private float menu_original_y;

	private float menu_target_x;

	private float menu_Width;

	private float menu_Height;

	private AnimatedSprite mArrowSprite;

	private float facebook_original_x;

	private float facebook_original_y;

	private float twitter_original_x;

	private float twitter_original_y;

	private float option_original_x;

	private float option_original_y;

	private float option_target_x;

	private float option_target_y;

	private float facebook_target_x;

	private float facebook_target_y;

	private float twitter_target_x;

	private float twitter_target_y;
	
	private TextureRegion mbackRegion;
	private Sprite mbackSprite;

	private float backpic_original_x;

	private float backpic_original_y;

	private float backpic_target_x;

	private float backpic_target_y;

	/**
	 * Built once in initAboutScene, then attached to mScene on each open and detached when each
	 * close finishes.
	 */
	private CameraScene mChildScene;

	private float crab_original_x;

	private float crab_original_y;

	/**
	 * Bubble position in base coordinates, multiplied by Const.RALE_SAMALL_VALUE when the bubble
	 * is placed.
	 */
	private float[] mBubblePosition = {170,280};
	
	private boolean mStopAout = false;   //阻止关于自动滚动
	
	private float mLastY; //最后的Y
	
	/**
	 * Stretches the background region over the whole camera on the bottom layer, then adds the
	 * bubble; needs mTRBG and mTTRBubble loaded first.
	 */
	private void iniBackGroud(){
		Sprite bg = new Sprite(0, 0, Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT, this.mTRBG);
		this.mScene.getBottomLayer().addEntity(bg);
		iniEntity();
	}
	
	private void iniEntity(){
		// With a scale of 0.6 the bubble sits at (102, 168), and its size is each tile dimension
		// times 0.6.
		AnimatedSprite bubble = new AnimatedSprite(mBubblePosition[0] * Const.RALE_SAMALL_VALUE, 
				mBubblePosition[1] * Const.RALE_SAMALL_VALUE,
				mTTRBubble.getTileWidth() * Const.RALE_SAMALL_VALUE,
				mTTRBubble.getTileHeight() * Const.RALE_SAMALL_VALUE,
				mTTRBubble);
		// Shows each bubble tile for 300 ms and loops forever.
		bubble.animate(300, true);
		this.mScene.getLayer(1).addEntity(bubble);
	}

	/**
	 * Builds the option sprite at its start position and scaled region size, with a handler that
	 * consumes every touch.
	 */
	private void iniOptionSprite(Scene aScene, int aLayerIndex){
		this.mOptionSprite = new Sprite(this.option_original_x, this.option_original_y, 
				this.mOptionRegion.getWidth() * Const.RALE_SAMALL_VALUE, 
				this.mOptionRegion.getHeight() * Const.RALE_SAMALL_VALUE,
				this.mOptionRegion){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				return true;
			};
		};
	}
	
	/**
	 * Lays out the title, crab and play button relative to one another; called from initFrame
	 * after the regions are loaded and the scale is set.
	 */
	private void iniPosition(){
		// Centres the title horizontally; its top sits 100 base units down.
		this.title_original_x = (Const.CAMERA_WIDTH - mTRTitle.getWidth() * Const.RALE_SAMALL_VALUE) / 2;
		this.title_original_y = 100 * Const.RALE_SAMALL_VALUE;
		
		// Puts the crab's left edge three fifths of the way across the title.
		this.crab_original_x = this.title_original_x + mTRTitle.getWidth() * Const.RALE_SAMALL_VALUE * 3 / 5;
		// Subtracting half the tile height before scaling centres the crab on the title's top
		// edge: with a 60-pixel tile and scale 0.5, y = (100 - 30) * 0.5 = 35, the crab spans 35
		// to 65, and the title top is at 50.
		this.crab_original_y = 100 -mTRCrab.getTileHeight() / 2;
		this.crab_original_y *= Const.RALE_SAMALL_VALUE;
		
		// Centres the play button horizontally and places it 10 base units below the title's
		// bottom edge.
		this.play_original_x = (Const.CAMERA_WIDTH - mTRMenuBlank.getWidth() * Const.RALE_SAMALL_VALUE) / 2;
		this.play_original_y = 
			this.title_original_y + (mTRTitle.getHeight() + 10) * Const.RALE_SAMALL_VALUE;
	}
	
	/**
	 * Builds the about child scene with four layers, back to front: gray veil and white frame,
	 * dark green frame, back button, and a ParallaxLayer holding the title and text. Positions
	 * come from setSpritePosition, fonts from loadFonts and strings from loadStrings, so those
	 * must run first.
	 */
	private void initAboutScene(){
		this.mChildScene = new CameraScene(4, this.mCamera);
		this.mChildScene.setOnSceneTouchListener(this);
		// A drag of the green frame gets its up event even where the finger leaves the frame.
		this.mChildScene.setTouchAreaBindingEnabled(true);
		// On each update, unless a drag is in progress, advances the text scroll through
		// updateAbout.
		mChildScene.registerUpdateHandler(new IUpdateHandler() {

			public void onUpdate(float pSecondsElapsed) {
				if( !mStopAout )
					updateAbout();
			}

			public void reset() {
			}
		});
		this.mRectIndistinctLayer = new Rectangle(0, 0, Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					// The veil starts at the origin and spans the camera, so local x equals screen
					// x; a touch-down on the right half of the screen closes the panel.
					if(pTouchAreaLocalX > Const.CAMERA_WIDTH / 2){
						showAboutSceneMoveAnimation(false);
						LogoActivity.singlon.tracker.trackPageView("/AboutRectScreen");
					}
				}
				// Returning true consumes the touch wherever it lands, so taps on the left half of
				// the veil do nothing.
				return true;
			};
		};
		
		// White frame with the full panel size, starting half a screen width left of the origin.
		this.mRectBlank = new Rectangle(this.aboutpic_original_x, this.aboutpic_original_y,
				this.AboutFrameWidth, this.AboutFrameHeight);
		this.mRectBlank.setColor(1.0f, 1.0f, 1.0f);
		//绿色框开始位置
		final float DarkGreenFrame_Width = 5.0f * Const.RALE_SAMALL_VALUE; 
		final float DarkGreenFrame_Height = 5.0f * Const.RALE_SAMALL_VALUE;
		
		// The green frame is inset 5 scaled units on each side of the white one;
		// showAboutSceneMoveAnimation applies the same 5-unit offset so the two stay aligned while
		// sliding.
		final float DarkGreenFrame_Original_x = this.aboutpic_original_x + DarkGreenFrame_Width;
		final float DarkGreenFrame_Original_y = this.aboutpic_original_y +  DarkGreenFrame_Height;
		//绿框的长度
		final float DarkGreenFrame_Target_Width = this.AboutFrameWidth - DarkGreenFrame_Width * 2;
		final float DarkGreenFrame_Target_Height = this.AboutFrameHeight - DarkGreenFrame_Height * 2;
		this.mRectDarkGreen = new Rectangle(DarkGreenFrame_Original_x, DarkGreenFrame_Original_y,
				DarkGreenFrame_Target_Width, DarkGreenFrame_Target_Height){
			// True between a touch-down on the green frame and the matching up; it is mirrored
			// into mStopAout to pause the auto-scroll during a drag.
			boolean mGrabbed = false;
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				LogoActivity.singlon.tracker.trackPageView("/AboutBackGroupScreen");
				float tagTouchY = pSceneTouchEvent.getY();
				
				switch(pSceneTouchEvent.getAction())
				{
				case TouchEvent.ACTION_DOWN:
					// Only the down event records mLastY, so every move below measures the
					// distance from where the drag began, not from the previous move.
					mLastY = tagTouchY;
					mGrabbed = true;
					mStopAout = mGrabbed;
					break;
					
				case TouchEvent.ACTION_UP:
					if( mGrabbed )
					{
						mGrabbed = false;
						mStopAout = mGrabbed;
					}
					break;
					
				case TouchEvent.ACTION_MOVE:
					if( mGrabbed )
					{
						// Example at scale 1: a drag that began at y = 200 and is now at y = 260
						// gives 60, past the 10-unit dead zone, so the parallax value becomes 60;
						// moving back to y = 205 gives 5, which is ignored and leaves 60 in place.
						final float UPDATE = tagTouchY - mLastY;			
						if( Math.abs(UPDATE) > 10 * Const.RALE_SAMALL_VALUE )
						{
							ParallaxLayer bKLayer = (ParallaxLayer)mChildScene.getLayer(3);
							// The drag sets the value outright rather than adding to it, replacing
							// whatever offset the auto-scroll had reached.
							bKLayer.setParallaxValue(UPDATE);
						}
					}
					break;
					
				}
				return true;
			};
		};
		this.mRectDarkGreen.setColor(Const.RectColor.red, Const.RectColor.green, Const.RectColor.blue);
			
		this.mbackSprite = new Sprite(this.backpic_original_x, this.backpic_original_y, 
				this.mbackRegion.getWidth()*Const.RALE_SAMALL_VALUE, 
				this.mbackRegion.getHeight()*Const.RALE_SAMALL_VALUE, 
				this.mbackRegion){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					showAboutSceneMoveAnimation(false);		
					LogoActivity.singlon.tracker.trackPageView("/AboutBackScreen");
				}
				return true;
			};
		};

		// Only the back button, the green frame and the gray veil are registered as touch areas;
		// the white frame and the text layer take no touches.
		this.mChildScene.getLayer(2).addEntity(this.mbackSprite);
		this.mChildScene.registerTouchArea(this.mbackSprite);
		this.mChildScene.getLayer(1).addEntity(this.mRectDarkGreen);
		this.mChildScene.registerTouchArea(this.mRectDarkGreen);
		this.mRectIndistinctLayer.setColor(Const.GrayColor.red, Const.GrayColor.green, Const.GrayColor.blue);
		this.mRectIndistinctLayer.setAlpha(Const.GrayColor.alpha);
		this.mChildScene.getLayer(0).addEntity(this.mRectIndistinctLayer);
		mChildScene.registerTouchArea(this.mRectIndistinctLayer);
		
		this.mChildScene.getLayer(0).addEntity(this.mRectBlank);
		
		// The title and text share this layer, so one parallax value scrolls both together.
		ParallaxLayer bgParallaxLayer = new ParallaxLayer(2);

		//添加文字
		String tagString = this.mStrAboutTitle;
		// Centres the title on x = W/4; its start x is two string widths left of the origin, fully
		// off-screen.
		this.aboutTextTitle_target_x = Const.CAMERA_WIDTH / 4 - this.mFontAbout_Title.getStringWidth(tagString) / 2;
		this.aboutTextTitle_original_x = 0 - this.mFontAbout_Title.getStringWidth(tagString) * 2;
		this.aboutTextTitle_original_y = this.aboutTextTitle_target_y = 30 * Const.RALE_SAMALL_VALUE;

		this.mAboutTitle = new Text(this.aboutTextTitle_target_x, 
				this.aboutTextTitle_target_y
				, this.mFontAbout_Title, tagString, HorizontalAlign.CENTER);
		
		tagString = mStrAbout;
		
		// The text is centred on the same x using Utils.getMaxCharacterLens for its width, and
		// starts one such width left of the origin.
		this.aboutText_target_x = Const.CAMERA_WIDTH / 4 - Utils.getMaxCharacterLens(this.mFontAbout, tagString) / 2;
		this.aboutText_original_x = 0 - Utils.getMaxCharacterLens(this.mFontAbout, tagString) ;
		// The text begins directly below the title: the title's y plus its scaled height.
		this.aboutText_original_y = this.aboutText_target_y = this.aboutTextTitle_target_y + mAboutTitle.getHeightScaled();

		this.mAboutText = new Text(this.aboutText_target_x, this.aboutText_target_y, this.mFontAbout, 
				tagString, HorizontalAlign.CENTER);
		
		bgParallaxLayer.addEntity(mAboutTitle);
		bgParallaxLayer.addEntity(mAboutText);
		
		// Installs the parallax layer at index 3; with the background off, the menu stays visible
		// wherever the panel does not cover it.
		this.mChildScene.setLayer(3, bgParallaxLayer);
		mChildScene.setBackgroundEnabled(false);
	}
	
	/**
	 * Adds the about button to the given layer as a touch area; a touch-down attaches the about
	 * child scene and slides the panel in.
	 */
	@SuppressWarnings("deprecation")
	private void initAboutSprite(Scene aScene, int aLayerIndex){
		this.mAboutSprite = new Sprite(this.about_original_x, this.about_original_y, 
				this.mAboutRegion.getWidth()*Const.RALE_SAMALL_VALUE, 
				this.mAboutRegion.getHeight()*Const.RALE_SAMALL_VALUE, 
				this.mAboutRegion){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// setChildScene is called with modal draw off, so the menu is still drawn beneath
				// the panel, and modal update and touch on, so the child scene takes the updates
				// and touches.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					LogoActivity.singlon.tracker.trackPageView("/aboutScreen");
					//传递一个子canmeraScene
					mScene.setChildScene(mChildScene, false, true, true);
					showAboutSceneMoveAnimation(true);
					
				}
				return true;
			};
		};
		aScene.getLayer(aLayerIndex).addEntity(this.mAboutSprite);
		
		aScene.getLayer(aLayerIndex).registerTouchArea(this.mAboutSprite);
	}


	/**
	 * Adds the Facebook button; a touch-down opens Const.URL_FACEBOOK through an ACTION_VIEW
	 * intent, leaving the choice of app to the system.
	 */
	@SuppressWarnings("deprecation")
	private void initFacebookSprite(Scene aScene, int aLayerIndex){
		this.mFaceBookSprite = new Sprite(this.facebook_original_x, this.facebook_original_y, 
				this.mFaceBookRegion.getWidth()*Const.RALE_SAMALL_VALUE, 
				this.mFaceBookRegion.getHeight()*Const.RALE_SAMALL_VALUE, 
				this.mFaceBookRegion){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					LogoActivity.singlon.tracker.trackPageView("/FacebookScreen");
					Uri uri = Uri.parse(Const.URL_FACEBOOK);
					Intent it  = new Intent(Intent.ACTION_VIEW,uri);   
					startActivity(it); 					
				}
				return true;
			};
		};
		aScene.getLayer(aLayerIndex).registerTouchArea(this.mFaceBookSprite);
		aScene.getLayer(aLayerIndex).addEntity(this.mFaceBookSprite);
	}

	/**
	 * Runs iniPosition, then builds the title, the looping crab and the play button with its
	 * centred label; the label goes on layer 3 so it is drawn above the button on layer 2.
	 */
	private void initFrame(){
		iniPosition();
		
		this.mSpriteTitle = new Sprite(this.title_original_x , this.title_original_y
				, this.mTRTitle.getWidth()*Const.RALE_SAMALL_VALUE
				, this.mTRTitle.getHeight()*Const.RALE_SAMALL_VALUE, 
				this.mTRTitle);
		
		mSpriteCrab = new AnimatedSprite(this.crab_original_x , this.crab_original_y
				, this.mTRCrab.getTileWidth()*Const.RALE_SAMALL_VALUE
				, this.mTRCrab. getTileHeight()*Const.RALE_SAMALL_VALUE, 
				this.mTRCrab);
		// Two crab tiles, each shown for 500 ms, looping.
		mSpriteCrab.animate(500, true);
		mScene.getLayer(2).addEntity(mSpriteCrab);
		
		
		this.mSpritePlay = new Sprite(this.play_original_x , this.play_original_y, 
				this.mTRMenuBlank.getWidth()*Const.RALE_SAMALL_VALUE, 
				this.mTRMenuBlank.getHeight()*Const.RALE_SAMALL_VALUE, 
				this.mTRMenuBlank){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					LogoActivity.singlon.tracker.trackPageView("/PlayGameScreen");
					// Opening level selection also finishes this activity, which saves the music
					// setting through finish.
					startActivity(new Intent(MainMenuActivity.this , LevelOptionActivity.class));
					MainMenuActivity.this.finish();
				}
				return true;
			};
		};
		
		this.mTextPlay = new Text(0, 0, this.mFontPlay, this.mStrPlay);
		// Centres the label in the button: button position plus half the scaled button size, minus
		// half the text size.
		this.mTextPlay.setPosition(	this.play_original_x + this.mTRMenuBlank.getWidth() * Const.RALE_SAMALL_VALUE / 2 - this.mTextPlay.getWidth() /2, 
				this.play_original_y + this.mTRMenuBlank.getHeight() * Const.RALE_SAMALL_VALUE / 2 - this.mTextPlay.getHeight() /2);
		
		this.mScene.getLayer(2).addEntity(this.mSpriteCrab);
		mScene.getLayer(2).addEntity(this.mSpriteTitle);
		this.mScene.getLayer(2).addEntity(this.mSpritePlay);
		this.mScene.registerTouchArea(this.mSpritePlay);
		this.mScene.getLayer(3).addEntity(mTextPlay);
	}
	
	/**
	 * Builds the row buttons and the about scene before the arrow, since the arrow's handler
	 * animates all of them.
	 */
	private void initMenuSprites(){
		initMusicSprite(mScene, 2);
		initAboutSprite(mScene, 2);
		initAboutScene();
		iniOptionSprite(mScene, 2);
		initFacebookSprite(mScene, 2);
		initTwitterSprite(mScene, 2);
		
		this.mArrowSprite = new AnimatedSprite(menu_original_x, menu_original_y, menu_Width, 
				menu_Height, this.mTTRArrowRegion ){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					LogoActivity.singlon.tracker.trackPageView("/ArrowScreen");
					if(isEnable){
						// The arrow reacts only when it rests exactly at one end of its slide, so
						// taps during a slide are ignored. Opening removes the pulsing scale loop
						// and resets the scale to 1; closing restarts the loop when its slide
						// ends.
						if( getX() == MainMenuActivity.this.menu_original_x ){
							clearShapeModifiers();
							MainMenuActivity.this.mArrowSprite.setScale(1.0f);
							showMenuItmesMoveAnimation(true);
						}
						else if( getX() == MainMenuActivity.this.menu_target_x ){
							showMenuItmesMoveAnimation(false);
						}
					}
				}
				return true;
			};
		};
		// Starts the pulse while the row is closed.
		menuItmeAnimation();
		mScene.getLayer(2).addEntity(mArrowSprite);
		
		mScene.getLayer(2).registerTouchArea(mArrowSprite);
	}
	
	/**
	 * Adds the music toggle; tile 0 means on and tile 1 off. A touch-down flips playback based on
	 * whether mBGMusic is actually playing, updates Const.GAME_MUSIC_ON to match, and shows the
	 * matching tile.
	 */
	@SuppressWarnings("deprecation")
	private void initMusicSprite(Scene aScene, int aLayerIndex){
		this.mMusicSprite = new AnimatedSprite(this.music_original_x, this.music_original_y, 
				this.mMusicRegion.getTileWidth()*Const.RALE_SAMALL_VALUE, 
				this.mMusicRegion.getTileHeight()*Const.RALE_SAMALL_VALUE, 
				this.mMusicRegion){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					if(mBGMusic.isPlaying()){
						LogoActivity.singlon.tracker.trackPageView("/MusicPauseScreen");
						setCurrentTileIndex(1);
						Const.GAME_MUSIC_ON = false;
						mBGMusic.pause();
					}else{
						LogoActivity.singlon.tracker.trackPageView("/MusicPlayScreen");
						setCurrentTileIndex(0);
						Const.GAME_MUSIC_ON = true;
						mBGMusic.resume();
					}
				}
				return true;
			};
		};
		// The starting tile follows the flag that loadPreferences read.
		if( Const.GAME_MUSIC_ON )
			this.mMusicSprite.setCurrentTileIndex(0);
		else
			this.mMusicSprite.setCurrentTileIndex(1);
		aScene.getLayer(aLayerIndex).addEntity(this.mMusicSprite);
		aScene.getLayer(aLayerIndex).registerTouchArea(this.mMusicSprite);
	}
	
	
	/**
	 * Builds the Twitter button at its start position and scaled region size, with a handler that
	 * consumes every touch.
	 */
	@SuppressWarnings("deprecation")
	private void initTwitterSprite(Scene aScene, int aLayerIndex){
		this.mTwitterSprite = new Sprite(this.twitter_original_x, this.twitter_original_y, 
				this.mTwitterRegion.getWidth()*Const.RALE_SAMALL_VALUE, 
				this.mTwitterRegion.getHeight()*Const.RALE_SAMALL_VALUE, 
				this.mTwitterRegion){
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {


				return true;
			};
		};

	}
	
	/**
	 * 加载背景音乐
	 */
	private void loadAudioResources(){
		// Loads the looping background music from the audio asset path; a failure is logged rather
		// than thrown.
		try {
			MusicFactory.setAssetBasePath(Const.AUDIO_PATH);
			this.mBGMusic 	= MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, Const.Music.BACKGROUND);
			this.mBGMusic.setLooping(true);			
		} catch (Exception e) {
			Log.e("LoadStartActivity", e.toString());
		}
	}

	/**
	 * Sets the texture asset path, then loads the tiled buttons followed by the single-image
	 * buttons.
	 */
	private void loadButtonResources(){
		TextureRegionFactory.setAssetBasePath(Const.TEXTURES_PATH);
		
		this.loadTileTextureButton();
		
		this.loadNormalButtonPic();
	}
	
	/**
	 * load文字
	 */
	private void loadFonts(){
		// Builds three fonts, each on its own 256x256 texture, with point sizes multiplied by the
		// screen scale so text grows with the screen; each texture is handed to the texture
		// manager along with its font.
		FontFactory.setAssetBasePath(Const.FONT_PATH);
		this.mFontTexturePlay = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFontPlay = FontFactory.createFromAsset(this.mFontTexturePlay, this, 
				Const.START_FONT_PLAY, Const.RALE_SAMALL_VALUE * Const.START_SIZE_PLAY, true, 
				Color.WHITE );
		
		this.mEngine.getTextureManager().loadTexture(this.mFontTexturePlay);
		this.mEngine.getFontManager().loadFont(this.mFontPlay);
		
		this.mFontTextureAbout = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFontAbout = FontFactory.createFromAsset(mFontTextureAbout, this, 
				Const.START_FONT_ABOUT, Const.RALE_SAMALL_VALUE * Const.START_SIZE_ABOUT, true, 
				Color.WHITE);
		
		this.mFontTextureAboutTitle = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFontAbout_Title = FontFactory.createFromAsset(mFontTextureAboutTitle, this, 
				Const.START_FONT_ABOUT_TITLE, Const.RALE_SAMALL_VALUE * Const.START_SIZE_ABOUT_TITLE, true, Color.WHITE);
		
		this.mEngine.getTextureManager().loadTextures(mFontTextureAbout, mFontTextureAboutTitle);
		this.mEngine.getFontManager().loadFonts(this.mFontAbout, mFontAbout_Title);
	}

	/**
	 * 载入图片
	 */
	private void loadImages(){
		// Loads the menu graphics into shared textures at fixed offsets, so each image must fit
		// its texture at its offset. All of these textures go to the texture manager in one call,
		// and the button textures are loaded afterwards by loadButtonResources.
		TextureRegionFactory.setAssetBasePath(Const.TEXTURES_PATH);
		//starSprite
		{
			// One 512x256 texture holds the two-tile crab strip at the top left and the sea stars
			// along the row at y = 192.
			this.mMoveEntityTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.mTRCrab = TextureRegionFactory.createTiledFromAsset(mMoveEntityTexture, 
					this, "mainmenu/menu_crab.png", 0 , 0 , 2, 1);
			
			for (int i = 0; i < this.mTRSeaStar.length; i++) {
				// Sea-star file numbers start at 1 while the array starts at 0, and star i's left
				// edge sits at 64 * i, so with four types the stars start at x = 0, 64, 128 and
				// 192.
				this.mTRSeaStar[i] = TextureRegionFactory.createFromAsset(this.mMoveEntityTexture,
						this, String.format(Const.SEASTAR_PNG_PATH, (i+1)), 64 * i , 192 );
				
			}
		}
		
		//气泡
		{
			// Bubble strip of four tiles side by side, animated in iniEntity.
			this.mObjectTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			this.mTTRBubble = TextureRegionFactory.createTiledFromAsset(this.mObjectTexture, 
					this, "mainmenu/bubble.png", 0 , 0 , 4, 1);
		}
		
		//标题
		this.mTextureTitle = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		this.mTRTitle = TextureRegionFactory.createFromAsset(mTextureTitle, this
				, Utils.getImageName("mainmenu/title.png"), 0 , 0);
		
		//背景
		mTextureBG = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mTRBG = TextureRegionFactory.createFromAsset(mTextureBG, this, "bg.png", 0, 0);
	
		//空格
		this.mTextureMenuBlank = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mTRMenuBlank = TextureRegionFactory.createFromAsset(mTextureMenuBlank
				, this, "mainmenu/menu_blank.png", 0 , 0);

		mEngine.getTextureManager().loadTextures(this.mTextureTitle
				,this.mObjectTexture, this.mTextureBG, this.mTextureMenuBlank
				, this.mMoveEntityTexture);
		
		loadButtonResources();
		
		
	}
	
	/**
	 * Packs the five single-image buttons into one 512x64 texture in 64-pixel slots along the top
	 * row: about, menu, Facebook, Twitter, then the back arrow at x = 256.
	 */
	private void loadNormalButtonPic(){
		this.mButtonTexture = new Texture(512, 64, TextureOptions.DEFAULT);
		
		int tagWidth = 64;
		
		this.mAboutRegion = TextureRegionFactory.createFromAsset(mButtonTexture, 
				this, "gfx/button/about.png", 0, 0);
		this.mOptionRegion = TextureRegionFactory.createFromAsset(mButtonTexture, 
				this, "gfx/button/menu.png", tagWidth, 0);
		this.mFaceBookRegion = TextureRegionFactory.createFromAsset(mButtonTexture, 
				this, "gfx/button/facebook.png", 2 * tagWidth, 0);
		this.mTwitterRegion = TextureRegionFactory.createFromAsset(mButtonTexture, 
				this, "gfx/button/twitter.png", 3 * tagWidth, 0);
		
		this.mbackRegion = TextureRegionFactory.createFromAsset(mButtonTexture, 
				this, "gfx/button/left.png", 4 * tagWidth, 0);
		
		
		this.mEngine.getTextureManager().loadTextures(mButtonTexture);
	}
	
	/**
	 * 设置游戏关启动的大小
	 */
	private void loadSceneSize(){
		// Reads the display size into Const and derives the scale from the width: a 480-pixel-wide
		// display with a CAMERA_MAX_WIDTH of 800 gives 0.6. Runs from onLoadEngine and again on
		// every resume.
		Display d = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Const.CAMERA_WIDTH = d.getWidth();
		Const.CAMERA_HEIGHT = d.getHeight();
		Const.RALE_SAMALL_VALUE = ((float)Const.CAMERA_WIDTH) / Const.CAMERA_MAX_WIDTH;
	}

	/**
	 * Reads the menu, exit-dialog and about texts from resources; initFrame and initAboutScene use
	 * them, so this runs before startGame.
	 */
	private void loadStrings(){
		Resources res = this.getResources();
		this.mStrPlay = res.getString(R.string.str_startGame);
		this.mStrExitTitle = res.getString(R.string.exit_game_dialog_title);
		this.mStrExitContent = res.getString(R.string.exit_game_dialog_content);
		this.mStrYes = res.getString(R.string.exit_game_dialog_yes);
		this.mStrNo = res.getString(R.string.exit_game_dialog_no);
		
		this.mStrAboutTitle = res.getString(R.string.str_gameaboutTilte);
		this.mStrAbout = res.getString(R.string.str_gameabout);
		
	}

	/**
	 * Both two-tile strips share one 256x64 texture: the arrow at x = 0 and the music toggle at x
	 * = 128.
	 */
	private void loadTileTextureButton(){
		this.mTileTexture = new Texture(256, 64, TextureOptions.DEFAULT);
		this.mTTRArrowRegion = TextureRegionFactory.createTiledFromAsset(mTileTexture, 
				this, "gfx/button/left_right.png", 0, 0, 2, 1);
		this.mMusicRegion = TextureRegionFactory.createTiledFromAsset(mTileTexture, 
				this, "gfx/button/musicOnOff.png", 128, 0, 2, 1);
		mEngine.getTextureManager().loadTextures(mTileTexture);
	}
	
	/**
	 * Adds an endless pulse to the arrow, scaling from START_MENU_SCALE_FROM to
	 * START_MENU_SCALE_TO and back, each leg taking START_MENU_SCALETIME.
	 */
	private void menuItmeAnimation(){

		this.mArrowSprite.addShapeModifier(new LoopShapeModifier(
				new SequenceShapeModifier(
						new ScaleModifier(Const.START_MENU_SCALETIME, Const.START_MENU_SCALE_FROM, Const.START_MENU_SCALE_TO),
						new ScaleModifier(Const.START_MENU_SCALETIME, Const.START_MENU_SCALE_TO, Const.START_MENU_SCALE_FROM))));
	}

	
	
	/**
	 * Texture for the arrow and music tile strips, filled by loadTileTextureButton.
	 */
	private Texture mTileTexture;

	/**
	 * Builds the single-layer loading scene from two textures sized to their asset images: a
	 * full-screen background and a scaled loading label. Setting enableLoad at the end makes the
	 * next engine update do the real loading while this scene is shown.
	 */
	private Scene setLoadingScreen(){
		Scene ret = new Scene(1);
		//背景
		AssetTextureSource atsBackGound = new AssetTextureSource(this
				,  Const.LOADING_BG_PATH);
		Texture textureBackGound = TextureFactory.createForTextureSourceSize(atsBackGound);
		TextureRegion trBackGound = TextureRegionFactory.createFromSource(textureBackGound
				, atsBackGound, 0, 0);
		mEngine.getTextureManager().
			loadTexture(textureBackGound);
		Sprite bg = new Sprite(0, 0, Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT, trBackGound);
		ret.getTopLayer().addEntity(bg);
		
		AssetTextureSource atsText = new AssetTextureSource(this
				,  Const.LOADING_TEXT_PATH);
		Texture textureText = TextureFactory.createForTextureSourceSize(atsText);
		TextureRegion textRegion = TextureRegionFactory.createFromSource(textureText
				, atsText, 0, 0);
		mEngine.getTextureManager().loadTexture(textureText);
		Sprite sLoadingText = new Sprite(34 * Const.RALE_SAMALL_VALUE, 327 * Const.RALE_SAMALL_VALUE
				, textRegion.getWidth() * Const.RALE_SAMALL_VALUE, 
				textRegion.getHeight() * Const.RALE_SAMALL_VALUE, 
				textRegion);
		ret.getTopLayer().addEntity(sLoadingText);
		
		this.enableLoad = true;
		return ret;
				
	}
	/**
	 * Computes the start and target positions for the menu row and the about panel from region
	 * sizes; needs the button regions loaded and must run before startGame.
	 */
	private void setSpritePosition(){
		final float tabMargin = 10 * Const.RALE_SAMALL_VALUE;

		this.menu_Width = this.mTTRArrowRegion.getTileWidth() * Const.RALE_SAMALL_VALUE;
		this.menu_Height = this.mTTRArrowRegion.getTileHeight() * Const.RALE_SAMALL_VALUE;
		// The arrow rests at the bottom right, 0.3 of its width in from the right edge and one
		// margin above the bottom.
		this.menu_original_x = Const.CAMERA_WIDTH - this.menu_Width * 1.3f;
		this.menu_original_y = Const.CAMERA_HEIGHT - this.menu_Height - tabMargin;
		
		// Vertical centre of the arrow; each row button is centred on it.
		float tempDoubleY = this.menu_original_y + this.menu_Height / 2;
		
		// Row buttons start just past the right edge, laid out left to right as about, music,
		// Facebook with one margin between them; tempDoubleX accumulates the row width, including
		// a trailing margin.
		this.about_original_x = Const.CAMERA_WIDTH + 0;
		this.about_original_y = tempDoubleY - this.mAboutRegion.getHeight() * Const.RALE_SAMALL_VALUE / 2;
		
		float tempDoubleX = 0 + this.mAboutRegion.getWidth() * Const.RALE_SAMALL_VALUE + tabMargin;
		this.music_original_x = Const.CAMERA_WIDTH + tempDoubleX;
		this.music_original_y = tempDoubleY - this.mMusicRegion.getTileHeight() * Const.RALE_SAMALL_VALUE /2;
		
		tempDoubleX += this.mMusicRegion.getTileWidth() * Const.RALE_SAMALL_VALUE + tabMargin;
		this.facebook_original_x = Const.CAMERA_WIDTH + tempDoubleX;
		this.facebook_original_y = tempDoubleY - this.mFaceBookRegion.getHeight() * Const.RALE_SAMALL_VALUE /2;
		tempDoubleX += this.mFaceBookRegion.getWidth() * Const.RALE_SAMALL_VALUE + tabMargin;

		// Every row element, the arrow included, moves left by the same total, so the row keeps
		// its spacing. Example at scale 1 with 64-wide buttons and 10-unit margins: the total is 3
		// * 74 = 222, so about goes from W to W - 222 and music from W + 74 to W - 148.
		this.about_target_x = this.about_original_x - tempDoubleX;
		this.music_target_x = this.music_original_x - tempDoubleX;
		this.facebook_target_x = this.facebook_original_x - tempDoubleX;
		this.menu_target_x = this.menu_original_x - tempDoubleX;

		//关于相关的基本属性的实现
		this.aboutpic_original_x = -Const.CAMERA_WIDTH / 2;
		// The panel slides from half a screen width left of the origin to x = 0.
		this.aboutpic_original_y = 0;
		
		this.aboutText_original_x = this.aboutpic_original_x;
		this.aboutpic_target_x = 0;
		//最左边按钮向右移位即可
		this.backpic_original_x = -this.mbackRegion.getWidth() * Const.RALE_SAMALL_VALUE;
		// The back button starts just off the left edge at four fifths of the screen height and
		// ends straddling the panel's right edge, half of its width beyond it.
		this.backpic_original_y = Const.CAMERA_HEIGHT * 4 / 5;

		this.AboutFrameWidth = Const.CAMERA_WIDTH * Const.GAME_ABOUT_SCALE;
		this.AboutFrameHeight = Const.CAMERA_HEIGHT ;
		this.backpic_target_x = this.AboutFrameWidth - this.mbackRegion.getWidth() * Const.RALE_SAMALL_VALUE / 2;

	}
	
	/**
	 * Slides each about-panel piece between its start and target x over Const.GAME_ABOUT_MOVETIME;
	 * isOn true opens and false closes. The child scene is detached only when the text's closing
	 * slide finishes, so the panel is seen leaving before it disappears.
	 */
	private void showAboutSceneMoveAnimation(final boolean isOn){
		this.mbackSprite.addShapeModifier(
				new MoveXModifier(
						Const.GAME_ABOUT_MOVETIME, 
						isOn ? this.backpic_original_x : this.backpic_target_x, 
						isOn ? this.backpic_target_x : this.backpic_original_x));

		this.mRectBlank.addShapeModifier(
				new MoveXModifier(
						Const.GAME_ABOUT_MOVETIME, 
						isOn ? this.aboutpic_original_x : this.aboutpic_target_x, 
						isOn ? this.aboutpic_target_x : this.aboutpic_original_x));
		
		// Same 5-unit inset as the green frame's creation in initAboutScene.
		this.mRectDarkGreen.addShapeModifier(
				new MoveXModifier(
						Const.GAME_ABOUT_MOVETIME, 
						isOn ? this.aboutpic_original_x + Const.RALE_SAMALL_VALUE * 5.0f : this.aboutpic_target_x + Const.RALE_SAMALL_VALUE * 5.0f, 
						isOn ? this.aboutpic_target_x + Const.RALE_SAMALL_VALUE * 5.0f : this.aboutpic_original_x  + Const.RALE_SAMALL_VALUE * 5.0f));
		
		this.mAboutTitle.addShapeModifier(
				new MoveXModifier(
						Const.GAME_ABOUT_MOVETIME, 
						isOn ? this.aboutTextTitle_original_x : this.aboutTextTitle_target_x, 
						isOn ? this.aboutTextTitle_target_x : this.aboutTextTitle_original_x));
		
		this.mAboutText.addShapeModifier(
				new MoveXModifier(
						Const.GAME_ABOUT_MOVETIME, 
						isOn ? this.aboutText_original_x : this.aboutText_target_x, 
						isOn ? this.aboutText_target_x : this.aboutText_original_x,
						new IShapeModifier.IShapeModifierListener() {
							
							public void onModifierFinished(
									IModifier<IShape> pModifier, IShape pItem) {
								if( !isOn ){
									// Only the closing slide detaches the child scene; opening
									// leaves it attached.
									mScene.clearChildScene();
								}
							}

						}));

	}
	
	/**
	 * Slides the arrow and each row button between their start and target x over
	 * START_MENU_MOVETIME, opening when isOn is true; when the arrow's slide ends it shows the
	 * tile for the new state and, on close, resumes the pulse.
	 */
	private void showMenuItmesMoveAnimation(final boolean isOn){
		this.mArrowSprite.addShapeModifier(
				new MoveXModifier(
						Const.START_MENU_MOVETIME, 
						isOn ? this.menu_original_x : this.menu_target_x, 
						isOn ? this.menu_target_x : this.menu_original_x,
						new IShapeModifier.IShapeModifierListener() {
							
							// The right arrow is shown while the menu is open and the left arrow
							// while it is closed.
							public void onModifierFinished(
									IModifier<IShape> pModifier, IShape pItem) {
								if(isOn){
									mArrowSprite.setCurrentTileIndex(Const.ARROW_RIGHT);
								}else {
									mArrowSprite.setCurrentTileIndex(Const.ARROW_LEFT);
									menuItmeAnimation();
								}
							}
						}));
		this.mAboutSprite.addShapeModifier(
				new MoveXModifier(
						Const.START_MENU_MOVETIME, 
						isOn ? this.about_original_x : this.about_target_x, 
						isOn ? this.about_target_x : this.about_original_x));
		this.mMusicSprite.addShapeModifier(
				new MoveXModifier(
						Const.START_MENU_MOVETIME, 
						isOn ? this.music_original_x : this.music_target_x, 
						isOn ? this.music_target_x : this.music_original_x));
		this.mOptionSprite.addShapeModifier(
				new MoveXModifier(
						Const.START_MENU_MOVETIME, 
						isOn ? this.option_original_x : this.option_target_x, 
						isOn ? this.option_target_x : this.option_original_x));
		this.mFaceBookSprite.addShapeModifier(
				new MoveXModifier(
						Const.START_MENU_MOVETIME, 
						isOn ? this.facebook_original_x : this.facebook_target_x, 
						isOn ? this.facebook_target_x : this.facebook_original_x));
		this.mTwitterSprite.addShapeModifier(
				new MoveXModifier(
						Const.START_MENU_MOVETIME, 
						isOn ? this.twitter_original_x : this.twitter_target_x, 
						isOn ? this.twitter_target_x : this.twitter_original_x));

	}
	
	/**
	 * Creates the four-layer menu scene and fills it; initMenuSprites also builds the about child
	 * scene, and initFrame adds the title, crab and play button last.
	 */
	private void startGame(){
		this.mScene = new Scene(4);
		// Touch areas are tested front to back, so a button drawn over another gets the touch
		// first.
		this.mScene.setOnAreaTouchTraversalFrontToBack();
		
		iniBackGroud();
		initMenuSprites();
		initFrame();
		
		mScene.setOnSceneTouchListener(this);
		// With binding on, move and up events go to the area that received the down, even after
		// the finger leaves it.
		mScene.setTouchAreaBindingEnabled(true); 
	}
	
	/**
	 * 关于界面的游动
	 */
	private void updateAbout(){
		// Moves the about text by Const.START_ABOUT_MOVESPEED on each update call; the elapsed
		// time is not used, so the scroll speed follows the frame rate.
		ParallaxLayer bKLayer = (ParallaxLayer)mChildScene.getLayer(3);
		bKLayer.setParallaxValue(bKLayer.getParallaxValue() + Const.START_ABOUT_MOVESPEED);
	}
	
	/**
	 * Saves the music setting on every finish, including the play button and exit dialog paths.
	 */
	@Override
	public void finish() {
		saveMusicSettings();
		super.finish();
	}
	
	public void loadPreferences(){
		// 载入声音设置
		SharedPreferences gamePreferences = getSharedPreferences(Const.NAME_PREFERENCES, MODE_WORLD_READABLE);
		// Defaults to music on when nothing has been saved under the key.
		Const.GAME_MUSIC_ON = gamePreferences.getBoolean(Const.MUSIC_SETTINGS_PREFERENCES, true);		
	}
	
	/**
	 * Pauses the music only if the setting has it on; the null check covers a pause before loading
	 * has created mBGMusic.
	 */
	@Override
	public void onGamePaused() {

		if(Const.GAME_MUSIC_ON)
			if(mBGMusic != null)
				this.mBGMusic.pause();
	}

	/**
	 * Re-reads the display size, restarts the music if it is enabled and not playing, and makes
	 * the toggle's tile match the flag; the null checks cover a resume before loading has
	 * finished.
	 */
	@Override
	public void onGameResumed() {
		this.loadSceneSize();
		if(Const.GAME_MUSIC_ON){
			if(mBGMusic != null && !this.mBGMusic.isPlaying()){
				this.mBGMusic.play();
			}
		}
		if(this.mMusicSprite != null){
			if( Const.GAME_MUSIC_ON )
				this.mMusicSprite.setCurrentTileIndex(0);
			else
				this.mMusicSprite.setCurrentTileIndex(1);
		}
	}

	/**
	 * Back opens a yes/no exit dialog and consumes the key; yes finishes LogoActivity.singlon and
	 * this activity, and no just closes the dialog. Other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;

		if( keyCode == KeyEvent.KEYCODE_BACK ){
			AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(
					this.mStrExitTitle).setMessage(this.mStrExitContent)
					.setPositiveButton(this.mStrYes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									LogoActivity.singlon.finish();
									finish();
								}
							})
					.setNegativeButton(this.mStrNo,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();

			alertDialog.show();
			returnValue = true;
		}
		else{
			returnValue =  super.onKeyDown(keyCode, event);
		}
		return returnValue;	}

	/**
	 * Opens the gate that lets the load handler switch to the menu scene.
	 */
	@Override
	public void onLoadComplete() {
		this.enableUpdate  = true;
	}

	/**
	 * Sets the size statics first, since the camera, the resolution policy and all later layout
	 * read them; the engine runs in landscape with sound and music enabled.
	 */
	@Override
	public Engine onLoadEngine() {
		//将尺寸设置到静态变量中去
		loadSceneSize();
		
		
		this.mCamera = new Camera(0, 0, Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT);
		
		final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT), mCamera);
		
		//声音的使能
		engineOptions.setNeedsSound(true);
		//音乐的使能
		engineOptions.setNeedsMusic(true);
		
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {
	}

	/**
	 * Returns the loading scene at once and defers the real loading to an update handler, so the
	 * loading screen is visible while resources load.
	 */
	@Override
	public Scene onLoadScene() {
		
		mEngine.registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {				
			}
			
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Order matters here: preferences before the music tile and playback, fonts and
				// strings before the about scene, images before setSpritePosition, and positions
				// before startGame builds the sprites.
				if( MainMenuActivity.this.enableLoad ){
					MainMenuActivity.this.loadPreferences();
					/*
					 * 加载文字信息
					 * 提示文字以及标识
					 * */
					MainMenuActivity.this.loadFonts();
					//字符串信息初始化
					MainMenuActivity.this.loadStrings();
					
					/*加载图片的长度-图片的各种信息*/
					MainMenuActivity.this.loadImages();
					//声音信息初始化
					MainMenuActivity.this.loadAudioResources();
					
					MainMenuActivity.this.setSpritePosition();
					
					startGame();
					
					if( Const.GAME_MUSIC_ON )
						MainMenuActivity.this.mBGMusic.play();
					
					// Clearing the flag keeps the load from repeating while the handler waits for
					// enableUpdate.
					MainMenuActivity.this.enableLoad  = false;
				}
				
				// enableLoad is set before any update runs, so by the time this passes the load
				// has happened; the handler then shows the menu and removes itself so these checks
				// stop.
				if( MainMenuActivity.this.enableUpdate ){
					mEngine.setScene(MainMenuActivity.this.mScene);
					MainMenuActivity.this.mEngine.unregisterUpdateHandler(this);
				}
			}
		});
		
		return setLoadingScreen();
	}

	/**
	 * Returning false leaves scene-level touches unhandled here; the buttons handle their own
	 * through registered touch areas.
	 */
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return false;
	}

	/**
	 * 保存音效设置
	 */
	public void saveMusicSettings(){
		// Writes Const.GAME_MUSIC_ON under the same key that loadPreferences reads; commit writes
		// it synchronously.
		SharedPreferences gamePreferences = getSharedPreferences(Const.NAME_PREFERENCES, MODE_WORLD_READABLE);
		SharedPreferences.Editor gamePreferencesEditor = gamePreferences.edit();
		
		gamePreferencesEditor.putBoolean(Const.MUSIC_SETTINGS_PREFERENCES, Const.GAME_MUSIC_ON);
		gamePreferencesEditor.commit();
	}
}
