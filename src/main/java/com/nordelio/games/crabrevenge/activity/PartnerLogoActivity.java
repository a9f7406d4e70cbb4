/*
 * Shows partner logos one after another, centred on a white screen, each for an equal share of a
 * total time, then opens the main menu and finishes. The engine calls onLoadEngine,
 * onLoadResources and onLoadScene in that order: the first writes the display size and scale
 * factor into shared Const fields that the other two read, the second loads the first logo, and
 * the third builds the sprite and a per-frame handler that swaps logos by wall-clock time. The
 * back key is swallowed, so the sequence cannot be left early.
 */
package com.nordelio.games.crabrevenge.activity;

import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.nordelio.games.common.Const;
import com.nordelio.games.common.PortConst;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class PartnerLogoActivity extends BaseGameActivity {

	private Camera mCamera;

	private float mCenterX;

	private float mCenterY;

	private Scene mScene;

	private final int mPartnerLogoCount = PortConst.PARTERNERLOGO_PATH.length;

	private int mLogoIndex = 0;

	private Sprite mSpriteLogo;

	private Texture mLogoTexture;

	private TextureRegion mLogoTextureRegion;

	/**
	 * Per-logo display time in ms; integer division drops any remainder, e.g. 3000 over 3 logos
	 * gives 1000.
	 */
	final long TIME_OPER_DURATIN = PortConst.PARTERNERLOGO_TIME
			/ PortConst.PARTERNERLOGO_PATH.length;

	/**
	 * Wall-clock start of the current logo, reset on each switch.
	 */
	private long lastTime = 0;

	private void loadSceneSize() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		Const.CAMERA_WIDTH = display.getWidth();
		Const.CAMERA_HEIGHT = display.getHeight();
		// Scale factor for all sprites: a 640 px wide display against a max width of 1280 gives
		// 0.5.
		Const.RALE_SAMALL_VALUE = ((float) Const.CAMERA_WIDTH) / Const.CAMERA_MAX_WIDTH;
	}

	@Override
	public void onLoadResources() {
		TextureRegionFactory.setAssetBasePath(Const.TEXTURES_PATH);
		// Each logo image must fit in this 512 by 512 texture at its origin.
		this.mLogoTexture = new Texture(512, 512, TextureOptions.DEFAULT);
		this.mLogoTextureRegion = TextureRegionFactory.createFromAsset(
				this.mLogoTexture, this, PortConst.PARTERNERLOGO_PATH[mLogoIndex], 0, 0);
		this.mEngine.getTextureManager().loadTexture(mLogoTexture);
	}

	@Override
	public Scene onLoadScene() {

		this.mScene = new Scene(1);
		this.mScene.setBackground(new ColorBackground(1, 1, 1));

		// Centres the logo at its scaled size.
		mCenterX = (Const.CAMERA_WIDTH - mLogoTextureRegion.getWidth() * Const.RALE_SAMALL_VALUE) / 2;

		mCenterY = (Const.CAMERA_HEIGHT - mLogoTextureRegion
				.getHeight() * Const.RALE_SAMALL_VALUE) / 2;

		// Sprite size is fixed from the first logo's region, so later logos are drawn within those
		// bounds.
		mSpriteLogo = new Sprite(mCenterX, mCenterY,
				mLogoTextureRegion.getWidth() * Const.RALE_SAMALL_VALUE,
				mLogoTextureRegion.getHeight() * Const.RALE_SAMALL_VALUE,
				mLogoTextureRegion);

		mSpriteLogo.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.mScene.getTopLayer().addEntity(mSpriteLogo);

		this.mScene.registerUpdateHandler(new IUpdateHandler() {
			public void reset() {
			}

			public void onUpdate(float pSecondsElapsed) {
				updatePartnerLogo();
			}
		});

		// The timer starts once the scene exists, so resource loading does not shorten the first
		// logo's time.
		lastTime = System.currentTimeMillis();

		return this.mScene;
	}

	private void updatePartnerLogo() {
		if (System.currentTimeMillis() - lastTime >= TIME_OPER_DURATIN) {
			// After the last logo the main menu opens once and this activity finishes; the handler
			// is dropped, as frames may still run before finishing completes.
			if (mLogoIndex >= mPartnerLogoCount - 1) {
				this.mScene.clearUpdateHandlers();
				Intent mainActivity = new Intent(PartnerLogoActivity.this,
						MainMenuActivity.class);
				startActivity(mainActivity);
				finish();
			} else {
				// The region created below is dropped; the sprite keeps drawing the same texture
				// area, which now holds the new image.
				mLogoIndex++;
				// reload the next logo image into the same texture
				TextureRegionFactory.createFromAsset(this.mLogoTexture, this,
						PortConst.PARTERNERLOGO_PATH[mLogoIndex], 0, 0);
				lastTime = System.currentTimeMillis();
			}
		}
	}

	@Override
	public Engine onLoadEngine() {
		// Must run before the camera is made, as it sets the sizes used here.
		this.loadSceneSize();
		this.mCamera = new Camera(0, 0, Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true,
				ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT), this.mCamera));
	}

	@Override
	public void onLoadComplete() {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
