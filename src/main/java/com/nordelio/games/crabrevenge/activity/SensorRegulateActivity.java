/*
 * Accelerometer calibration screen built on AndEngine: it shows a loading scene, then builds a
 * scene where a dot moves inside a circle as the device tilts, offset by a saved horizon. An
 * update handler does the heavy work on the engine thread: the loading screen sets enableLoad, the
 * handler loads textures, fonts and strings and builds the scene, and once onLoadComplete sets
 * enableUpdate it swaps that scene in. Tapping the location button stores the current reading as
 * the new horizon, both in shared preferences and in static Const fields. The display size and
 * scale factor also live in Const and must be set by loadSceneSize before any sprite is placed.
 */
package com.nordelio.games.crabrevenge.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.nordelio.games.common.Const;
import com.nordelio.games.crabrevenge.lite.d.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnAreaTouchListener;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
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
 * Touches are handled by the two button sprites' own onAreaTouched overrides rather than by the
 * listener methods of this class.
 */
public class SensorRegulateActivity extends BaseGameActivity implements
		IOnSceneTouchListener, IOnAreaTouchListener {
	// Picture related
	private Texture mTextureBG, mButtonTexture, mCircleTexture, mTextureLocationBlank;
	private Texture mFontTextureTitle, mFontTextureLocation;
	/**
	 * The circle and sensor regions share one texture, and the other regions each own one.
	 */
	private TextureRegion mTRBG, mTRBack, mTRCircle, mTRSensor, mTRLocationBlank;
	private Sprite mSpriteBack, mSpriteCircle, mSpriteSensor, mSpriteLocation;
	private Camera mCamera;
	private Scene mScene;
	// Font related
	private Font mFontTitle, mFontLocation;
	private Text mTitleText, mLocationText;
	private String titleValue, locationValue;
	
	/**
	 * A reading of MaxValue moves the dot Radius_OutSide pixels, so the scale is 90 / 10 = 9 px
	 * per unit of acceleration.
	 */
	private final float Radius_OutSide = 90;
	private final float MaxValue = 10f;
	private final float SensorPositionScale = (Radius_OutSide / MaxValue);
	
	float title_original_x;
	float title_original_y;
	float back_original_x;
	float back_original_y;
	float resetV_original_x;
	float resetV_original_y;
	float locationV_original_x;
	float locationV_original_y;
	float location_original_x;
	float location_original_y;
	
	/**
	 * Last rounded accelerometer reading, written by the sensor listener and copied by the
	 * location button when the user calibrates.
	 */
	private float x, y, z;
	/**
	 * Top-left position that puts the dot at the screen centre when the reading equals the saved
	 * horizon.
	 */
	private float center_x, center_y;
	// calibrated horizon position
	private float location_x,location_y,location_z;

	private SensorManager sensorMgr;
	private Sensor sensor;

	/**
	 * enableLoad is raised by setLoadingScreen and enableUpdate by onLoadComplete; the update
	 * handler polls both.
	 */
	private boolean enableUpdate = false, enableLoad = false;

	@Override
	public Engine onLoadEngine() {
		// Must run before the camera is built, since the camera and resolution policy read the
		// sizes it writes into Const.
		loadSceneSize();

		this.mCamera = new Camera(0, 0, Const.CAMERA_WIDTH,
				Const.CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT), this.mCamera);
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {
		// do not use this function
	}

	@Override
	public Scene onLoadScene() {
		// Because enableLoad is checked before enableUpdate within the same update, the scene is
		// always built before it is shown, even if both flags are already set. Unregistering stops
		// the handler after the switch.
		this.mEngine.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void onUpdate(float pSecondsElapsed) {
				if (enableLoad) {
					loadResources();
					startGame();
					enableLoad = false;
				}
				if (enableUpdate) {
					mEngine.setScene(mScene);
					mEngine.unregisterUpdateHandler(this);
				}
			}

			@Override
			public void reset() {
				// Do nothing
			}
		});

		// Shown until the handler swaps in mScene.
		return setLoadingScreen();
	}

	@Override
	public void onLoadComplete() {
		enableUpdate = true;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Every scene touch is consumed, whatever its action.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {

		}
		return true;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		// Returns false, so no touch is consumed here.
		return false;
	}

	@Override
	public void onGameResumed() {
		// Only the shared sizes are recomputed on resume. Sprites already placed keep their
		// positions. The sensor listener dropped on pause is registered again.
		loadSceneSize();
		if (sensorMgr != null) {
			sensorMgr.registerListener(sensorListener, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onGamePaused() {
		if (sensorMgr != null) {
			sensorMgr.unregisterListener(sensorListener);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed and returns to the menu; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMenu();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void finish()
	{
		// Stops accelerometer callbacks before the activity ends, so the listener no longer moves
		// the dot of a finished screen.
		if ((sensorMgr != null) && (sensorListener != null)) {
			sensorMgr.unregisterListener(sensorListener);
		}
		super.finish();
	}
	
	private void backToMenu()
	{
		final Intent Intent_MainMenu = new Intent(this, MainMenuActivity.class);
		startActivity(Intent_MainMenu);
		// Ends this screen so it is not left on the back stack behind the menu.
		finish();
	}

	private Scene setLoadingScreen() {
		// One layer is enough for the static background and the loading text.
		final Scene scene = new Scene(1);

		final AssetTextureSource bgBackgroundTextureSource = new AssetTextureSource(
				this, Const.LOADING_BG_PATH);
		final Texture bgBackgroundTexture = TextureFactory
				.createForTextureSourceSize(bgBackgroundTextureSource);
		final TextureRegion bgTRLoadingBack = TextureRegionFactory
				.createFromSource(bgBackgroundTexture,
						bgBackgroundTextureSource, 0, 0);

		mEngine.getTextureManager().loadTexture(bgBackgroundTexture);
		scene.getTopLayer().addEntity(
				new Sprite(0, 0, Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT,
						bgTRLoadingBack));

		final AssetTextureSource bgTextLoadingTextureSource = new AssetTextureSource(
				this, Const.LOADING_TEXT_PATH);
		final Texture bgTextLoadingTexture = TextureFactory
				.createForTextureSourceSize(bgTextLoadingTextureSource);
		final TextureRegion bgTRTextLoading = TextureRegionFactory
				.createFromSource(bgTextLoadingTexture,
						bgTextLoadingTextureSource, 0, 0);

		mEngine.getTextureManager().loadTexture(bgTextLoadingTexture);
		// Positions and size are multiplied by the scale factor, so with a factor of 0.5 the text
		// sits at (17, 163.5) and is drawn at half its texture size.
		final Sprite sTextLoading = new Sprite(34 * Const.RALE_SAMALL_VALUE,
				327 * Const.RALE_SAMALL_VALUE, bgTRTextLoading.getWidth()
						* Const.RALE_SAMALL_VALUE, bgTRTextLoading.getHeight()
						* Const.RALE_SAMALL_VALUE, bgTRTextLoading);
		scene.getTopLayer().addEntity(sTextLoading);

		// Arms the update handler to load resources and build the calibration scene on its next
		// update.
		enableLoad = true;

		return scene;
	}

	private void startGame() {
		// Two layers: layer 1 holds the dot and the button label so they draw above the circle and
		// button on layer 0.
		mScene = new Scene(2);

		// Order matters: positions need the loaded regions, and the buttons and dot read the
		// positions computed here.
		iniPosition();
		iniBackGroud();
		iniTitleText();
		iniButtons();
		iniCircleAndSensor();

		// The saved horizon is read back, so the dot keeps the last calibration.
		final SharedPreferences settings = getSharedPreferences(Const.PERFERANCE_GAME_SETTINGS, MODE_WORLD_READABLE);
		// The current field value is the default, which is 0 on a first run before any
		// calibration. Reading happens before the listener is registered, so even the first event
		// uses the saved horizon.
		location_x = settings.getFloat(Const.PERFERANCE_SENSOR_X, location_x);
		location_y = settings.getFloat(Const.PERFERANCE_SENSOR_Y, location_y);

		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Registered again in onGameResumed and dropped in onGamePaused and finish.
		sensorMgr.registerListener(sensorListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	private void loadResources() {
		loadPicture();
		loadFont();
		loadStringsFromXml();
	}

	private void loadPicture() {
		// Every asset name below is relative to this base path.
		TextureRegionFactory.setAssetBasePath(Const.TEXTURES_PATH);
		// BG
		mTextureBG = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTRBG = TextureRegionFactory.createFromAsset(mTextureBG, this,
				"background.png", 0, 0);
		// Back button
		mButtonTexture = new Texture(256, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTRBack = TextureRegionFactory.createFromAsset(mButtonTexture, this,
				"gfx/button/left.png", 0, 0);
		// Circle and sensor
		mCircleTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTRCircle = TextureRegionFactory.createFromAsset(mCircleTexture, this,
				"circle/circle.png", 0, 0);
		// Placed at x = 180 in the same 256-pixel texture as the circle, so the two images sit
		// side by side in one atlas.
		mTRSensor = TextureRegionFactory.createFromAsset(mCircleTexture, this,
				"circle/sensor.png", 180, 0);
		// Location button
		mTextureLocationBlank = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTRLocationBlank = TextureRegionFactory.createFromAsset(
				mTextureLocationBlank, this, "mainmenu/menu_blank.png", 0, 0);

		// Regions only reference their textures; the images reach the GPU only once the textures
		// are loaded here.
		mEngine.getTextureManager().loadTextures(mTextureLocationBlank,
				mCircleTexture, mButtonTexture, mTextureBG);
	}

	private void loadFont() {
		FontFactory.setAssetBasePath(Const.FONT_PATH);
		mFontTextureTitle = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Font size follows the display scale, so text shrinks with the rest of the layout.
		mFontTitle = FontFactory.createFromAsset(mFontTextureTitle, this,
				Const.SENSOR_FONT_TITLE, Const.RALE_SAMALL_VALUE * Const.SENSOR_SIZE_TITLE, true,
				Const.SENSOR_COLOR_TITLE);
		
		mFontTextureLocation = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontLocation = FontFactory.createFromAsset(mFontTextureLocation, this,
				Const.SENSOR_FONT_LOCATION, Const.RALE_SAMALL_VALUE * Const.SENSOR_SIZE_LOCATION, true,
				Const.SENSOR_COLOR_LOCATION);

		mEngine.getTextureManager().loadTextures(mFontTextureTitle,
				mFontTextureLocation);
		mEngine.getFontManager().loadFonts(mFontTitle, mFontLocation);
	}

	private void loadStringsFromXml() {
		final Resources res = getResources();
		titleValue = res.getString(R.string.str_sensor_title);
		locationValue = res.getString(R.string.str_sensor_location);
	}

	private void iniPosition() {
		// Centring the dot's top-left by its own size: for an 800 x 480 display and a 40 px dot
		// this gives (380, 220).
		center_x = (Const.CAMERA_WIDTH - mTRSensor.getWidth()) / 2;
		center_y = (Const.CAMERA_HEIGHT - mTRSensor.getHeight()) / 2;

		// Left margin is 20% of the scaled button width; the top sits 1.2 button heights above the
		// bottom edge, leaving 0.2 heights of margin below.
		back_original_x = mTRBack.getWidth() * Const.RALE_SAMALL_VALUE * 0.2f;
		back_original_y = Const.CAMERA_HEIGHT
				- mTRBack.getHeight() * Const.RALE_SAMALL_VALUE * 1.2f;
		
		// The margin constants are added before scaling, so the gap to the right and bottom edges
		// shrinks along with the button.
		location_original_x = Const.CAMERA_WIDTH - (Const.BUTTON_DISTANCE_X + mTRLocationBlank.getWidth()) * Const.RALE_SAMALL_VALUE;
		location_original_y = Const.CAMERA_HEIGHT - (Const.BUTTON_DISTANCE_Y + mTRLocationBlank.getHeight()) * Const.RALE_SAMALL_VALUE;
	}

	private void iniBackGroud() {
		Sprite spriteBg = new Sprite(0, 0, Const.CAMERA_WIDTH,
				Const.CAMERA_HEIGHT, mTRBG);
		mScene.getBottomLayer().addEntity(spriteBg);
	}

	private void iniTitleText() {
		// Created at the origin first because its width is needed to centre it horizontally.
		mTitleText = new Text(0, 0, mFontTitle, titleValue);

		title_original_x = (Const.CAMERA_WIDTH - mTitleText.getWidth()) / 2;
		title_original_y = Const.CAMERA_HEIGHT * 0.15f;

		mTitleText.setPosition(title_original_x, title_original_y);
		mScene.getLayer(0).addEntity(mTitleText);
	}

	private void iniButtons() {
		mSpriteBack = new Sprite(back_original_x, back_original_y, Const.RALE_SAMALL_VALUE * mTRBack.getWidth(),
				Const.RALE_SAMALL_VALUE * mTRBack.getHeight(), mTRBack)
				{
					@Override
					public boolean onAreaTouched(
							TouchEvent pTouchEvent,
							float pTouchAreaLocalX,
							float pTouchAreaLocalY) {
						if (pTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
						{
							backToMenu();
						}
						return true;
					}
				};
		
		mSpriteLocation = new Sprite(
				location_original_x,
				location_original_y,
				Const.RALE_SAMALL_VALUE* mTRLocationBlank.getWidth(),
				Const.RALE_SAMALL_VALUE* mTRLocationBlank.getHeight(),
				mTRLocationBlank)
		{
			@Override
			public boolean onAreaTouched(
					TouchEvent pTouchEvent,
					float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				if (pTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					// Calibration copies the latest reading, so the dot jumps back to the circle
					// centre on the next sensor event.
					location_x = x;
					location_y = y;
					location_z = z;
					saveSensorInfo();
				}
				return true;
			}
		};
		
		mLocationText = new Text(0, 0, mFontLocation, locationValue);
		// Centres the label on the button: a button at x 500 with width 200 and a 100 px label
		// puts the label at 550.
		float LocationText_x = mSpriteLocation.getX() + mSpriteLocation.getWidth() / 2 - mLocationText.getWidth() / 2;
		float LocationText_y = mSpriteLocation.getY() + mSpriteLocation.getHeight() / 2 - mLocationText.getHeight() / 2;
		mLocationText.setPosition(LocationText_x, LocationText_y);
		
		mScene.getLayer(0).addEntity(mSpriteBack);
		mScene.getLayer(0).registerTouchArea(mSpriteBack);
		
		// Only the location button is tinted with the gray colour and alpha from Const.
		mSpriteLocation.setColor(Const.GrayColor.red, Const.GrayColor.green, Const.GrayColor.blue);
		mSpriteLocation.setAlpha(Const.GrayColor.alpha);
		mScene.getLayer(0).addEntity(mSpriteLocation);
		mScene.getLayer(0).registerTouchArea(mSpriteLocation);
		
		mScene.getLayer(1).addEntity(mLocationText);
	}

	private void iniCircleAndSensor() {
		// Centres the circle on the screen by its own size; it is drawn unscaled, like the dot.
		float x = Const.CAMERA_WIDTH / 2 - mTRCircle.getWidth() / 2;
		float y = Const.CAMERA_HEIGHT / 2 - mTRCircle.getHeight() / 2;
		mSpriteCircle = new Sprite(x, y, mTRCircle);
		mScene.getLayer(0).addEntity(mSpriteCircle);

		mSpriteSensor = new Sprite(center_x, center_y, mTRSensor);
		mScene.getLayer(1).addEntity(mSpriteSensor);
	}

	private void loadSceneSize() {
		final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();

		Const.CAMERA_WIDTH = display.getWidth();
		Const.CAMERA_HEIGHT = display.getHeight();

		// Scale factor relative to the widest supported layout; a display half as wide as
		// CAMERA_MAX_WIDTH gives 0.5.
		Const.RALE_SAMALL_VALUE = ((float) Const.CAMERA_WIDTH)
				/ Const.CAMERA_MAX_WIDTH;
	}

	private SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor pSensor, int pAccuracy) {
			// intentionally left empty
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Readings are rounded to one decimal before being stored, so the dot moves in 0.9 px
			// steps and a calibration always saves rounded values. For example, 9.81 becomes 9.8.
			// The point is always a dot, whatever the locale, so that parseFloat reads it back.
			final DecimalFormat decimalFormat = new DecimalFormat("##.#", DecimalFormatSymbols.getInstance(Locale.US));
			final String sax = decimalFormat.format(event.values[0]);
			final String say = decimalFormat.format(event.values[1]);
			final String saz = decimalFormat.format(event.values[2]);

			x = Float.parseFloat(sax);
			y = Float.parseFloat(say);
			z = Float.parseFloat(saz);

			// The sensor's y axis drives the horizontal offset and x the vertical one. With y =
			// 2.5 and a saved location_y of 0.5, the dot moves (2.5 - 0.5) * 9 = 18 px right of
			// centre.
			mSpriteSensor.setPosition(center_x + (y - location_y)
					* SensorPositionScale, center_y + (x - location_x)
					* SensorPositionScale);
		}
	};
	
	private void saveSensorInfo()
	{
		SharedPreferences mGameSettings = getSharedPreferences(Const.PERFERANCE_GAME_SETTINGS, MODE_WORLD_READABLE);
		SharedPreferences.Editor mSettingsEditor = mGameSettings.edit();
		// Also published in Const so other screens can use the new horizon without reading
		// preferences again.
		Const.HORIZON_POSITION_X = location_x;
		Const.HORIZON_POSITION_Y = location_y;
		mSettingsEditor.putFloat(Const.PERFERANCE_SENSOR_X, location_x);
		mSettingsEditor.putFloat(Const.PERFERANCE_SENSOR_Y, location_y);
		// z is saved but not read back in startGame, so only x and y survive a restart of this
		// screen.
		mSettingsEditor.putFloat(Const.PERFERANCE_SENSOR_Z, location_z);
		mSettingsEditor.commit();
	}
}
