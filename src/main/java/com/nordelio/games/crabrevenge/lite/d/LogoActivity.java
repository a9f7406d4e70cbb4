/*
 * Shows a splash screen: the logo sits centred on a white background, holds, fades out, and then
 * the partner logo screen or the main menu is opened. AndEngine calls onLoadEngine,
 * onLoadResources and onLoadScene in that order, so the display size and scale stored into Const
 * in the first are ready when the logo is sized in the last; other screens read the same Const
 * values. The analytics tracker started with the scene is flushed and stopped in onDestroy.
 */
package com.nordelio.games.crabrevenge.lite.d;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.nordelio.games.common.Const;
import com.nordelio.games.common.PortConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.crabrevenge.activity.MainMenuActivity;
import com.nordelio.games.crabrevenge.activity.PartnerLogoActivity;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;

public class LogoActivity extends BaseGameActivity {

	private Camera mCamera;
	
	private Texture mLogoTexture;
	private TextureRegion mLogoTextureRegion;
	
	public static LogoActivity singlon;
	
	public GoogleAnalyticsTracker tracker;
	
	private void loadSceneSize()
	{
		Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Const.CAMERA_WIDTH = display.getWidth();
		Const.CAMERA_HEIGHT = display.getHeight();
		// Scale factor used for every sprite size; a 480-pixel-wide display with a
		// CAMERA_MAX_WIDTH of 960 gives 0.5.
		Const.RALE_SAMALL_VALUE = (float)Const.CAMERA_WIDTH/Const.CAMERA_MAX_WIDTH;
	}
	
	public void loadLanguage()
	{
		Utils.LANGUAGE = this.getResources().getString(R.string.language);
	}
	
	@Override
	protected void onDestroy()
	{
		if(tracker != null)
		{
			// Pending hits are sent before stopping; tracker stays null if the scene was never
			// loaded.
			tracker.dispatch();
			tracker.stop();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Consumes the back key so the splash cannot be left early.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onLoadComplete() {
	}

	@Override
	public Engine onLoadEngine() {
		LogoActivity.singlon = this;
		// Must run before the camera is built, because the camera reads Const.CAMERA_WIDTH and
		// Const.CAMERA_HEIGHT.
		loadSceneSize();
		this.loadLanguage();
		mCamera = new Camera(0, 0, Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, 
				new RatioResolutionPolicy(Const.CAMERA_WIDTH, Const.CAMERA_HEIGHT), mCamera));
	}

	@Override
	public void onLoadResources() {
		TextureRegionFactory.setAssetBasePath(Const.TEXTURES_PATH);
		// A 512 by 512 texture with the logo placed at its origin, so the logo image must fit
		// inside it; it is loaded before onLoadScene reads the region size.
		mLogoTexture = new Texture(512, 512, TextureOptions.DEFAULT);
		mLogoTextureRegion = TextureRegionFactory.createFromAsset(mLogoTexture, this, "logo/logo.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mLogoTexture);
	}

	@Override
	public Scene onLoadScene() {
        tracker = GoogleAnalyticsTracker.getInstance();

        // Start the tracker in manual dispatch mode...
        tracker.start("UA-00000000-0", this);
        
        /* Create the Scene. */
        final Scene scene = new Scene(1);
    	scene.setBackground(new ColorBackground(1, 1, 1));
       
    	// Centres the scaled logo; an 800-wide screen with a 400-wide logo at scale 0.5 gives x =
    	// (800 - 200) / 2 = 300.
    	float x = (Const.CAMERA_WIDTH - this.mLogoTextureRegion.getWidth()*Const.RALE_SAMALL_VALUE)/2;
    	float y = (Const.CAMERA_HEIGHT - this.mLogoTextureRegion.getHeight()*Const.RALE_SAMALL_VALUE)/2;
		Sprite logo = new Sprite(x, y,
				this.mLogoTextureRegion.getWidth()*Const.RALE_SAMALL_VALUE, this.mLogoTextureRegion.getHeight()*Const.RALE_SAMALL_VALUE, this.mLogoTextureRegion);
		// Standard alpha blending, so the fading alpha lets the white background show through.
		logo.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// The listener runs once the whole sequence ends, after 3 seconds held at full alpha and 2
		// seconds fading to zero; a null or empty partner logo path goes straight to the main
		// menu.
		logo.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
			
			@Override
			public void onModifierFinished(IModifier<IShape> modifier, IShape shape) {
				if(PortConst.PARTERNERLOGO_PATH == null || PortConst.PARTERNERLOGO_PATH.length == 0)
				{
					LogoActivity.this.startActivity(new Intent(LogoActivity.this, MainMenuActivity.class));
				}else
				{
					LogoActivity.this.startActivity(new Intent(LogoActivity.this, PartnerLogoActivity.class));
				}
			}
		}, new AlphaModifier(3, 1.0f, 1.0f), new AlphaModifier(2.0f, 1.0f, 0.0f)));
		
		scene.getTopLayer().addEntity(logo);
		
        return scene;
	}

}
