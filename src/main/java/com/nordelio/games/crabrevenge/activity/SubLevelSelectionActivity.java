/*
 * Builds an AndEngine screen listing the levels inside one sub-level of the current game mode as a
 * grid of tiles, each with its level number, best score, a back button and a row of page dots.
 * onLoadEngine sizes the camera from the display, and onLoadScene returns a loading scene and
 * registers an update handler. Once setLoadingScreen sets enableLoad, that handler runs
 * loadResources and then startGame. After onLoadComplete sets enableUpdate, it switches to mScene
 * and unregisters itself. Touching an enabled tile opens GameActivity with the mode, sub-level and
 * tile index; the back key or button opens LevelOptionActivity.
 */
package com.nordelio.games.crabrevenge.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.nordelio.games.common.Const;
import com.nordelio.games.common.LevelEntity;
import com.nordelio.games.common.LevelOptionActivity;
import com.nordelio.games.common.PortConst;
import com.nordelio.games.crabrevenge.lite.d.LogoActivity;
import com.nordelio.games.crabrevenge.lite.d.R;

import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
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
import org.anddev.andengine.opengl.texture.source.AssetTextureSource;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/**
 * Touches are handled by the sprites registered as touch areas, because onSceneTouchEvent always
 * returns false.
 */
public class SubLevelSelectionActivity extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	
	private Texture mLevelIndexTexture;
	/**
	 * Indexed by digit 0 to 9 and filled by loadPictures, so a level number can be drawn by
	 * picking regions digit by digit.
	 */
	private TextureRegion[] mTRLevelIndex = new TextureRegion[10];
	private Texture mSubLevelBGTexture;
	private TextureRegion mTRSubLevelEnable;
	private TextureRegion mTRSubLevelDisable;
	private Texture mBackgroundTexture;
	private TextureRegion mTRBG;
	private Texture mBackgroundFrameTexture;
	private TextureRegion mTRBGFrame;
    private Camera mCamera;
    private Scene mScene;
    private Texture mFontTexture;
	private Font mFont;
	private Texture mFontHighestScoreTexture;
	private Font mFontHighestScore;
	private Texture mButtonTexture;
	private TextureRegion mTRBack;
	
	/**
	 * Scene(3) in startGame creates the layers these indices address: Layer_Zero holds background,
	 * tiles, back button and dots, and Layer_One holds the digit sprites and score text drawn
	 * above the tiles.
	 */
	private final int Layer_Zero = 0;
	private final int Layer_One = 1;
	private final int Layer_Two = 2;

	/**
	 * Both flags are polled by the update handler from onLoadScene and start false from the
	 * constructor, so nothing loads until the loading scene exists.
	 */
	private boolean enableUpdate;
	private boolean enableLoad;
	
	/**
	 * Selects the row of PortConst.LevelInfo, the page dot that is highlighted, and part of each
	 * preference key; it is also passed to GameActivity.
	 */
	private int sublevel = 0;
	
	private Sprite[] mSpriteSubLevels;
	private int subLevelCount = 0;
	private Texture mSubPointTexture;
	private TextureRegion mTRPointEnable;
	private TextureRegion mTRPointDisable;
	private Sprite[] mSpritePoint;
	
	private Sprite mSpriteBack;
	
	private int insideLevelCount = 0;
	/**
	 * Default used when every tile fits across the screen; iniSubLevels may lower it.
	 */
	private int columnCount = 4;
	
	/**
	 * Per level, [id][0] holds the tens digit or the only digit and [id][1] the ones digit;
	 * entries stay null for disabled levels.
	 */
	private Sprite[][] mText4LevelIndex;
	private Text[] mText4LevelExplain;
	
	private ArrayList<LevelEntity> levelList;
	
	private String format_score;
	private String format_highestScore;
	
	public SubLevelSelectionActivity(){		
		super();
		this.enableUpdate = false;
		this.enableLoad = false;
	}
	
	/**
	 * Must run first in loadResources, because loadSubLevelInfos and iniSubLevels loop over
	 * insideLevelCount and fill the arrays sized here; mSpritePoint gets one dot per sub-level of
	 * the mode.
	 */
	private void LoadExtras() {
		
		this.subLevelCount = PortConst.LevelInfo[Const.GAME_MODEID].length;
		this.insideLevelCount = PortConst.LevelInfo[Const.GAME_MODEID][this.sublevel];
		this.mSpriteSubLevels = new Sprite[insideLevelCount];
		this.mText4LevelIndex = new Sprite[insideLevelCount][2];
		this.mText4LevelExplain = new Text[insideLevelCount];
		this.mSpritePoint = new Sprite[subLevelCount];
	}
	
	/**
	 * Calling finish() after starting LevelOptionActivity removes this screen, so going back from
	 * the menu does not return here.
	 */
	private void backToMenu(){
		
		LogoActivity.singlon.tracker.trackPageView("/LevelSelectionScreen");

		Intent intent = new Intent(this, LevelOptionActivity.class);
		startActivity(intent);
		
		finish();
	}
	
	private void iniBackGroud(){
    	// Background and frame both cover the full camera; the frame is added second so it is
    	// drawn over the background.
    	Sprite sprite_BG = new Sprite(0, 0, Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT, mTRBG);
		mScene.getLayer(Layer_Zero).addEntity( sprite_BG );
		
    	Sprite sprite_BG_Frame = new Sprite(0, 0, Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT, mTRBGFrame);
		mScene.getLayer(Layer_Zero).addEntity( sprite_BG_Frame );
	}
	
	private void iniSubLevels(){
		
		float SS_Width = mTRSubLevelEnable.getWidth()*Const.RALE_SAMALL_VALUE;
		float SS_Height = mTRSubLevelEnable.getHeight()*Const.RALE_SAMALL_VALUE;
		
		// Horizontal gap between tiles is a quarter of the scaled tile width.
		float SS_GapX = SS_Width/4;
		
		float SS_PosX = 0;
		float SS_PosY = 100*Const.RALE_SAMALL_VALUE;
		
		float _TempW = SS_GapX;
		// This counts how many cells fit across the screen. Each step adds one cell plus one gap
		// to a running width that starts at one gap. At the first index i that overflows, the
		// i cells before it fit, so columnCount becomes i. If nothing overflows, columnCount keeps
		// its initial 4.
		for( int i=0; i< this.insideLevelCount; i++ ){
			
			_TempW += SS_Width + SS_GapX;
			if( _TempW>Const.CAMERA_WIDTH ){
				this.columnCount = i;
				break;
			}
		}
		
		// Width of one full row: columnCount tiles and the gaps between them. With an 800 px
		// camera, scale 1 and a 128 px tile (gap 32), columnCount is 4, so this is 160*4-32 = 608
		// and SS_PosX becomes (800-608)/2 = 96.
		float _TempWs = (SS_Width + SS_GapX)*this.columnCount - SS_GapX;

		SS_PosX = (Const.CAMERA_WIDTH - _TempWs)/2;
		
		// _COL counts tiles placed in the current row; MaxScoreOfThis keeps the highest best score
		// among enabled levels.
		int _COL = 0;
		int MaxScoreOfThis = 0; 
		
		for( int id=0; id<insideLevelCount; id++ ){
			

			_COL ++;
			// A tile beyond columnCount in the row wraps to a new row that is centered the same
			// way as the first.
			if( _COL>this.columnCount ){
				
				// the item that starts a new row counts as its first column
				_COL = 1;
				
				SS_PosX = (Const.CAMERA_WIDTH - _TempWs)/2;
				// Rows are 1.5 tile heights apart, leaving half a tile height under each tile for
				// its score text.
				SS_PosY = SS_PosY + SS_Height*1.5f;
			}
			
			// The texture reflects the level's enabled flag, and the anonymous subclass makes the
			// tile start its level when touched.
			this.mSpriteSubLevels[id] = new Sprite(SS_PosX, SS_PosY, 
					mTRSubLevelEnable.getWidth()*Const.RALE_SAMALL_VALUE, 
					mTRSubLevelEnable.getHeight()*Const.RALE_SAMALL_VALUE,
					(levelList.get(id).getIsEnable()==true) ? mTRSubLevelEnable : mTRSubLevelDisable ){
				
				@Override
				public boolean onAreaTouched(TouchEvent touchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// The tile finds its own index by comparing itself with each entry of
					// mSpriteSubLevels. A disabled tile matches no enabled entry and returns true
					// without acting, and every action is consumed.
					if( touchEvent.getAction()==TouchEvent.ACTION_DOWN ){
						
						for( int id = 0; id<insideLevelCount; id++ ){
							if( this.equals(mSpriteSubLevels[id]) && levelList.get(id).getIsEnable()){
								
								// getIndex() is zero-based, so the toast shows it plus one.
								Toast.makeText(SubLevelSelectionActivity.this, "Level "+String.valueOf(levelList.get(id).getIndex()+1), Toast.LENGTH_SHORT).show();
								
								LogoActivity.singlon.tracker.trackPageView("/Level"+String.valueOf(levelList.get(id).getIndex()+1)+"Screen");
								
								// InsideIndex is the tile's position in the grid, while LevelIndex
								// carries the mode id; finish() closes this screen once the game
								// starts.
								Intent intent = new Intent(SubLevelSelectionActivity.this, GameActivity.class);
								intent.putExtra("LevelIndex", Const.GAME_MODEID);
								intent.putExtra("SubLevelIndex", sublevel);
								intent.putExtra("InsideIndex", id);
								
								startActivity(intent);				
								finish();
								return true;
							}
						}
						return true;
					}else{
						return true;
					}
				}			
			};
			
			// Digits are centered on the tile's middle, and the score text starts 10 px (unscaled)
			// below the tile's bottom edge.
			float MidX = SS_PosX + SS_Width/2;
			float MidY = SS_PosY + SS_Height/2;
			
			float TextMidX = SS_PosX + SS_Width/2;
			float TextMidY = SS_PosY + SS_Height + 10;
			
			if( levelList.get(id).getIsEnable()==true ){
				// Splits the one-based level number into digits: id 11 gives 12, so _ax=1 and
				// _ex=2; id 8 gives 9, so _ax=0 and only one digit is drawn.
				int _ex = (id+1)%10;
				int _ax = (id+1)/10;
			
				if( _ax>0 ){
				
					float wax = mTRLevelIndex[_ax].getWidth()*Const.RALE_SAMALL_VALUE;
					float hax = mTRLevelIndex[_ax].getHeight()*Const.RALE_SAMALL_VALUE;
				
					float wex = mTRLevelIndex[_ex].getWidth()*Const.RALE_SAMALL_VALUE;
					
					// The digit pair is _wI wide, with a 5 px scaled gap, and is centered on MidX.
					// The second sprite's X adds the tens width plus that gap, matching the
					// wax+_tw used for centering.
					float _tw = 5*Const.RALE_SAMALL_VALUE;
				
					float _wI = wax+_tw+wex;
					this.mText4LevelIndex[id][0] = new Sprite(MidX-_wI/2, MidY-hax/2, 
							mTRLevelIndex[_ax].getWidth()*Const.RALE_SAMALL_VALUE, 
							mTRLevelIndex[_ax].getHeight()*Const.RALE_SAMALL_VALUE, mTRLevelIndex[_ax]);
				
					this.mText4LevelIndex[id][1] = new Sprite(this.mText4LevelIndex[id][0].getX() + (mTRLevelIndex[_ax].getWidth()+5)*Const.RALE_SAMALL_VALUE, 
							MidY-hax/2, 
							mTRLevelIndex[_ex].getWidth()*Const.RALE_SAMALL_VALUE, 
							mTRLevelIndex[_ex].getHeight()*Const.RALE_SAMALL_VALUE, mTRLevelIndex[_ex]);
					
					mScene.getLayer(Layer_One).addEntity( this.mText4LevelIndex[id][0] );
					mScene.getLayer(Layer_One).addEntity( this.mText4LevelIndex[id][1] );
				}else{
				
					float wex = mTRLevelIndex[_ex].getWidth()*Const.RALE_SAMALL_VALUE;
					float hex = mTRLevelIndex[_ex].getHeight()*Const.RALE_SAMALL_VALUE;
			
					this.mText4LevelIndex[id][0] = new Sprite(MidX-wex/2, MidY-hex/2, 
							mTRLevelIndex[_ex].getWidth()*Const.RALE_SAMALL_VALUE, 
							mTRLevelIndex[_ex].getHeight()*Const.RALE_SAMALL_VALUE, mTRLevelIndex[_ex]);
				
					mScene.getLayer(Layer_One).addEntity( this.mText4LevelIndex[id][0] );
				}
			}
			

			// format_score takes the level's best score. The Text is built first so its measured
			// width can center it on TextMidX.
			String _nstr = String.format(this.format_score, levelList.get(id).getLevelScoreMax());
			this.mText4LevelExplain[id] = new Text(TextMidX, MidY, mFont, _nstr);
			this.mText4LevelExplain[id].setPosition( TextMidX-this.mText4LevelExplain[id].getWidth()/2, TextMidY);
			MaxScoreOfThis = (levelList.get(id).getIsEnable()==true && levelList.get(id).getLevelScoreMax()>MaxScoreOfThis)?levelList.get(id).getLevelScoreMax():MaxScoreOfThis;
			// Disabled levels keep their score text but dim it to 30% grey.
			if( levelList.get(id).getIsEnable()==false ) this.mText4LevelExplain[id].setColor(0.3f, 0.3f, 0.3f);
			
			// Each tile is both drawn and registered as a touch area; its labels go on Layer_One
			// so they appear on top.
			mScene.getLayer(Layer_Zero).addEntity( this.mSpriteSubLevels[id] );
			mScene.registerTouchArea( this.mSpriteSubLevels[id] );
			
			mScene.getLayer(Layer_One).addEntity( this.mText4LevelExplain[id] );
			
			// Advance to the next column: one tile width plus one gap.
			SS_PosX = SS_PosX + SS_Width + SS_GapX;
		}
	}
	
	private void iniUnderLineObj(){
			
		float BackPosX = mTRBack.getWidth()*Const.RALE_SAMALL_VALUE*0.2f;
		// The button's bottom edge sits 0.2 of its own height above the screen bottom, and its
		// left edge 0.2 of its width from the left.
		float BackPosY = Const.CAMERA_HEIGHT - mTRBack.getHeight()*Const.RALE_SAMALL_VALUE*1.2f;
		mSpriteBack = new Sprite(BackPosX, BackPosY, mTRBack.getWidth()*Const.RALE_SAMALL_VALUE, mTRBack.getHeight()*Const.RALE_SAMALL_VALUE , this.mTRBack){

			@Override
			public boolean onAreaTouched(TouchEvent touchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if( touchEvent.getAction()==TouchEvent.ACTION_DOWN ){
					backToMenu();
				}
				return true;
			}
			
		};	
		mScene.getLayer(Layer_Zero).addEntity(mSpriteBack);
		mScene.registerTouchArea(this.mSpriteBack);
		
		// First pass: sums each dot's width plus 10 px. The trailing 10 is dropped again at the
		// centering step, so dots and gaps are centered as a group.
		float PointW = 0;
		for( int i = 0; i<this.subLevelCount; i++ ){
			float _w = (levelList.get(i).getSubLevelIndex() == this.sublevel) ? 
					this.mTRPointEnable.getWidth() * Const.RALE_SAMALL_VALUE : 
						this.mTRPointDisable.getWidth() * Const.RALE_SAMALL_VALUE;
			
			PointW +=  ( _w + 10 );
		}
		
		// Dots sit 1.5 dot heights above the screen bottom, below the back button's top.
		float PointPosY = Const.CAMERA_HEIGHT - this.mTRPointEnable.getHeight()*Const.RALE_SAMALL_VALUE*1.5f;
		float PointPosX = (Const.CAMERA_WIDTH-(PointW-10))/2;
		// Second pass places dots left to right using the same widths as the first pass,
		// highlighting the dot for the current sublevel.
		for( int i = 0; i<this.subLevelCount; i++ ){
			if( i == this.sublevel ){
				this.mSpritePoint[i] = new Sprite( PointPosX, PointPosY, 
						this.mTRPointEnable.getWidth() * Const.RALE_SAMALL_VALUE, 
						this.mTRPointEnable.getHeight() * Const.RALE_SAMALL_VALUE, 
						this.mTRPointEnable );
				
				PointPosX = PointPosX + this.mTRPointEnable.getWidth() * Const.RALE_SAMALL_VALUE;
			}else{
				this.mSpritePoint[i] = new Sprite( PointPosX, PointPosY, 
						this.mTRPointDisable.getWidth() * Const.RALE_SAMALL_VALUE, 
						this.mTRPointDisable.getHeight() * Const.RALE_SAMALL_VALUE, 
						this.mTRPointDisable );
				
				PointPosX = PointPosX + this.mTRPointDisable.getWidth() * Const.RALE_SAMALL_VALUE;
			}
			
			PointPosX += 10;
			
			mScene.getLayer(Layer_Zero).addEntity(this.mSpritePoint[i]);
		}
	}
	
	private void loadButtonResources(){
		// Setting the asset base path first makes the relative "gfx/button/..." path resolve under
		// TEXTURES_PATH.
		TextureRegionFactory.setAssetBasePath(Const.TEXTURES_PATH);
		this.loadTileTextureButton();
		this.loadNormalButtonPic();
	}

	/**
	 * Each font needs its texture loaded into the texture manager and itself into the font manager
	 * before any Text uses it; the level font is white and the highest-score font red, both scaled
	 * by RALE_SAMALL_VALUE.
	 */
	private void loadFont() {
		FontFactory.setAssetBasePath(Const.FONT_PATH);
		/* create and load font for text */
		this.mFontTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFont = new Font(this.mFontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), Const.SUBLEVEL_SIZE_LEVEL * Const.RALE_SAMALL_VALUE, true, Color.WHITE);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);
		
		this.mFontHighestScoreTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFontHighestScore = new Font(this.mFontHighestScoreTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), Const.SUBLEVEL_HIGHEST_SCORE_SIZE_LEVEL * Const.RALE_SAMALL_VALUE, true, Color.RED);
		this.mEngine.getTextureManager().loadTexture(this.mFontHighestScoreTexture);
		this.mEngine.getFontManager().loadFont(this.mFontHighestScore);
	}
	
	private void loadNormalButtonPic(){
		
		
		this.mButtonTexture = new Texture(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		int GapX = 0;
		int GapY = 0;
		
		// The back arrow occupies the top-left of a 256x64 texture.
		this.mTRBack = TextureRegionFactory.createFromAsset(this.mButtonTexture, this, "gfx/button/left.png", GapX, GapY);
		GapX += 64;
		
		this.mEngine.getTextureManager().loadTextures(this.mButtonTexture);
	}
	
	private void loadPictures(){
		
		TextureRegionFactory.setAssetBasePath(Const.TEXTURES_PATH);
		this.mBackgroundTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mTRBG = TextureRegionFactory.createFromAsset(this.mBackgroundTexture, this, "levelselect/sublevelbg.png", 0, 0);
		
		this.mBackgroundFrameTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mTRBGFrame = TextureRegionFactory.createFromAsset(this.mBackgroundFrameTexture, this, "mainmenu/menu_frame.png", 0, 0);
		
		this.mSubLevelBGTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mTRSubLevelEnable = TextureRegionFactory.createFromAsset(this.mSubLevelBGTexture, this, "levelselect/sublevelpic_enable.png", 0, 0);
		// Enable and disable tile images share one texture, packed at x offsets 0 and 128; the
		// dots below are packed the same way at 0 and 32.
		this.mTRSubLevelDisable = TextureRegionFactory.createFromAsset(this.mSubLevelBGTexture, this, "levelselect/sublevelpic_disable.png", 128, 0);
		
		this.mSubPointTexture = new Texture(64, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mTRPointEnable = TextureRegionFactory.createFromAsset(this.mSubPointTexture, this, "levelselect/point_enable.png", 0, 0);
		this.mTRPointDisable = TextureRegionFactory.createFromAsset(this.mSubPointTexture, this, "levelselect/point_disable.png", 32, 0);
		
		this.mLevelIndexTexture = new Texture(512, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		for( int i=0; i<10; i++ ){
			// Names are zero-padded, so i=3 gives number/number03.png, placed at x=132 in the
			// 512-wide digit texture.
			String _str = String.format("number/number%02d.png", i);
			this.mTRLevelIndex[i] = TextureRegionFactory.createFromAsset(this.mLevelIndexTexture, this, _str, (i * 44), 0);
		}

		this.mEngine.getTextureManager().loadTextures(this.mSubLevelBGTexture, this.mBackgroundFrameTexture, this.mLevelIndexTexture, this.mBackgroundTexture, this.mSubPointTexture);
		
		this.loadButtonResources();
	}
	
	/**
	 * Order matters: array sizes first, then fonts and textures, then levelList and the format
	 * strings that iniSubLevels reads during startGame.
	 */
	private void loadResources() {
		this.LoadExtras();
		this.loadFont();
		this.loadPictures();
		this.loadSubLevelInfos();
		this.loadStringsFromXml();
	}
	
	/**
	 * Writes the display size into the shared Const fields and sets the scale to width divided by
	 * CAMERA_MAX_WIDTH. A display half that width gives 0.5, halving every scaled size and
	 * position on this screen.
	 */
	private void loadSceneSize() {
	    //get Area Size of Scene.
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		Const.CAMERA_WIDTH = display.getWidth();
		Const.CAMERA_HEIGHT = display.getHeight();
		Const.RALE_SAMALL_VALUE = (float)Const.CAMERA_WIDTH/Const.CAMERA_MAX_WIDTH;
	}
	
	private void loadStringsFromXml(){
		Resources r = this.getResources();
		format_score = r.getString(R.string.str_sublevel_sco);
		format_highestScore = r.getString(R.string.str_sublevel_highestsco);
	}

	/**
	 * Builds one LevelEntity per inside level from three preferences, keyed by inside index,
	 * sublevel and mode id, and defaulting to 0, false and 0.
	 */
	private void loadSubLevelInfos(){
		
		SharedPreferences settings = this.getSharedPreferences(Const.PERFERANCE_SUBLEVEL_NAME, MODE_WORLD_READABLE );

		this.levelList = new ArrayList<LevelEntity>();
    	for( int i=0; i<this.insideLevelCount; i++ ){
    		int ndex = settings.getInt( String.format(Const.PERFERANCE_SUBLEVEL_SUBINDEX, i, this.sublevel, Const.GAME_MODEID), 0 );
			boolean sfEnable = settings.getBoolean( String.format(Const.PERFERANCE_SUBLEVEL_ISENABLE, i, this.sublevel, Const.GAME_MODEID), false );
			int sfScoreMax = settings.getInt( String.format(Const.PERFERANCE_SUBLEVEL_MAXSCORE, i, this.sublevel, Const.GAME_MODEID), 0 );		
			
			// The first level of sub-level 0 is always enabled, whatever the stored flag says.
			sfEnable = (this.sublevel == 0 && i == 0)?true:sfEnable;
			
			this.levelList.add(i, new LevelEntity(Const.GAME_MODEID, ndex, i, sfScoreMax, sfEnable) );
    	}
	}
	
	private void loadTileTextureButton(){
		
	}
	
	/**
	 * Recomputes screen size and scale whenever the game resumes.
	 */
	@Override
	public void onGameResumed() {
		this.loadSceneSize();
	}
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// The hardware back key behaves like the on-screen back button.
		if (pKeyCode == KeyEvent.KEYCODE_BACK){
			this.backToMenu();
			return true;
		}else{
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}
	
	@Override
	public void onLoadComplete() {
		// Lets the update handler switch to mScene.
		this.enableUpdate = true;
	}
	
	@Override
	public Engine onLoadEngine() {
		
		// Sizes must be known before the camera and the ratio resolution policy are built from
		// them.
		this.loadSceneSize();

        this.mCamera = new Camera(0, 0, Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT);
        
        final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT), this.mCamera);
		return new Engine(engineOptions);		
	}
	
	/**
	 * Left empty: resources load in the update handler, so the loading scene can show first.
	 */
	@Override
	public void onLoadResources() {
		
	}
	
	@Override
	public Scene onLoadScene() {
		
		this.mEngine.registerUpdateHandler( new IUpdateHandler() {
	           // This is a loop update handler for the
            // LoadingScreen, is called each loop.

            @Override
            public void onUpdate(float secondsElapsed) {

                // enableLoad is cleared after the work, so loading and scene building run only
                // once.
                if (enableLoad) {                                               
                	loadResources();
                	
                	startGame();
                	
                    enableLoad = false;         
                }

                // After switching scenes, the handler removes itself so it stops running each
                // frame.
                if (enableUpdate) {             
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
	 * Returning false leaves touch handling to the tile and back-button touch areas.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		
		return false;
	}
	
	private Scene setLoadingScreen(){
		// A one-layer scene: full-screen loading background plus a loading-text image at (34,
		// 327), scaled.
		Scene scene = new Scene(1);
		
		String nResPath = Const.LOADING_BG_PATH;
		AssetTextureSource textureSource = new AssetTextureSource(this, nResPath);
		// Each texture is sized to its source image, so the asset needs no fixed atlas dimensions.
		Texture textureBG = TextureFactory.createForTextureSourceSize(textureSource);
		TextureRegion textureRegionBG = TextureRegionFactory.createFromSource(textureBG, textureSource, 0, 0);
		mEngine.getTextureManager().loadTexture(textureBG);
		Sprite mLoadingBackgroundSprite = new Sprite(0, 0, Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT ,textureRegionBG);
		scene.getTopLayer().addEntity(mLoadingBackgroundSprite);
		
		nResPath = Const.LOADING_TEXT_PATH;
		textureSource = new AssetTextureSource(this, nResPath);
		textureBG = TextureFactory.createForTextureSourceSize(textureSource);
		textureRegionBG = TextureRegionFactory.createFromSource(textureBG, textureSource, 0, 0);
		mEngine.getTextureManager().loadTexture(textureBG);
		  
		float PosX = 34*Const.RALE_SAMALL_VALUE;
		float PoxY = 327*Const.RALE_SAMALL_VALUE ;
		
		mLoadingBackgroundSprite = new Sprite(PosX, PoxY, 
				textureRegionBG.getWidth()*Const.RALE_SAMALL_VALUE, 
				textureRegionBG.getHeight()*Const.RALE_SAMALL_VALUE , textureRegionBG );
		
		scene.getTopLayer().addEntity(mLoadingBackgroundSprite);
		  
		// Set last, so the update handler starts loading only after the loading scene is fully
		// built.
		enableLoad = true;          
        
        return scene; 
	}

	private void startGame(){
		// Three layers match the Layer_* indices, and the build order puts the background in
		// Layer_Zero before tiles and dots.
		mScene = new Scene(3);
		
		iniBackGroud();
		iniSubLevels();
		iniUnderLineObj();
		
		mScene.setOnSceneTouchListener( this );
		
		// With binding enabled, a touch area that receives ACTION_DOWN keeps receiving the rest of
		// that gesture.
		mScene.setTouchAreaBindingEnabled(true);
	}
}
