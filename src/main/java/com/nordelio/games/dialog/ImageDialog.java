/*
 * Shows a modal, paged image viewer over a parent scene. setChildScene() works out the positions,
 * then builds a two-layer CameraScene: a gray overlay on layer 0, and the page image with a "next"
 * button on layer 1. Touching either one advances a page. Each advance reloads the shared texture
 * from an asset path built with the format string. After the last page both child scenes are
 * cleared and onDialogOK is called. The Context must implement both F2FDialog and
 * Scene.IOnAreaTouchListener, because it is cast to each. setInsideChildScene() can also put a
 * child scene on a second scene, which is cleared when the viewer closes.
 */
package com.nordelio.games.dialog;

import android.content.Context;

import com.nordelio.games.common.Const;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;

public class ImageDialog {
	private Context mContext;
	private Camera mCamera;
	private Scene mParentScene, mParentInsideScene;
	private CameraScene mChildScene;
	private Scene mInsideScene;
	private Texture mImageTexture;
	private TextureRegion mTRImage, mTROk;
	private Sprite mSpriteImage, mSpriteNext;
	private Rectangle mSpriteOutsideIndistinctLayer,
			mSpriteInsideIndistinctLayer;
	private float mParentWidth, mParentHeight;
	private String mPathFormat;
	private int mPageCount;

	private float mScale = 1f;// 缩放比例
	private int index = 0;// 当前页的下标(0..?)

	/**
	 * Layout coordinates filled in by iniPosition() before any entity is built.
	 */
	float indistinctLayer_target_x,indistinctLayer_target_y,
			indistinctLayer_original_x,indistinctLayer_original_y,
			image_x,image_y,
			next_x,next_y;

	/**
	 * fp is a format string that receives a 1-based page number; pc is the total number of pages.
	 */
	public ImageDialog(Context context, Camera camera, Scene parentScene,String fp,int pc,
			float parentWidth,float parentHeight,
			Texture imageTexture, TextureRegion trImage,
			TextureRegion trButtonOK, float scale) {

		//赋入新的引用
		mContext = context;
		mCamera = camera;
		mParentScene = parentScene;
		mImageTexture = imageTexture;
		mPathFormat = fp;
		mPageCount = pc;
		
		mParentWidth = parentWidth;
		mParentHeight = parentHeight;

		mTRImage = trImage;
		mTROk = trButtonOK;
		mScale = scale;

	}
	
	//初始化坐标。
	private void iniPosition() {

		indistinctLayer_original_x = -mParentWidth;
		indistinctLayer_original_y = 0;
		indistinctLayer_target_x = 0;
		indistinctLayer_target_y = 0;

		// This centres the scaled image in the parent, e.g. a parent 800 wide, an image 400 wide
		// and scale 1 give image_x = 200.
		image_x = (mParentWidth - mTRImage.getWidth() * mScale) / 2;
		image_y = (mParentHeight - mTRImage.getHeight() * mScale) / 2;

		// The button straddles the image's top-right corner. For example, image_x 200, image width
		// 400, button width 60 and scale 1 give next_x = 600 - 35 = 565, and next_y is half a
		// button height above the image's top.
		next_x = image_x + mTRImage.getWidth() * mScale - (mTROk.getWidth()+10)
				* mScale / 2;
		next_y = image_y - (mTROk.getHeight()) * mScale / 2;
	}
	
	//更换为下一篇。
	private void setCurrentHelp()
	{
		// Index is raised before the check, so with pc = 3 the first two taps load pages 2 and 3
		// and the third tap closes. The index is never reset.
		index++;
		if (index >= mPageCount) {
			mParentScene.clearChildScene();
			if (mParentInsideScene != null) {
				mParentInsideScene.clearChildScene();
			}
			((F2FDialog) mContext).onDialogOK();
		} else {

			// Loads the page into the existing texture at 0,0, so the sprite, which uses a region
			// of that same texture, shows the new image. The page for index 1 is file number 2,
			// because page 1 is the image already passed in.
			TextureRegionFactory.createFromAsset(mImageTexture,
					mContext,
							String.format(mPathFormat, index + 1), 0, 0);
		}
	}

	//显示对话框。
	public void setChildScene() {

		iniPosition();

		// Two layers: 0 holds the overlay and 1 holds the image and the button.
		mChildScene = new CameraScene(2, mCamera);
		mChildScene
				.setOnAreaTouchListener((Scene.IOnAreaTouchListener) mContext);

		mSpriteOutsideIndistinctLayer = new Rectangle(indistinctLayer_target_x,
				indistinctLayer_target_y, mParentWidth, mParentHeight);
		mSpriteOutsideIndistinctLayer.setColor(Const.GrayColor.red,
				Const.GrayColor.green, Const.GrayColor.blue, Const.GrayColor.alpha);

		mChildScene.getLayer(0).addEntity(mSpriteOutsideIndistinctLayer);

		mSpriteImage = new Sprite(image_x, image_y, mTRImage.getWidth()
				* mScale, mTRImage.getHeight() * mScale, mTRImage.clone()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Only ACTION_DOWN advances, so one tap counts once. Returning true consumes every
				// action.
				if (pTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					setCurrentHelp();
				}
				return true;
			}

		};
		
		mSpriteNext = new Sprite(next_x, next_y, mTROk.getWidth() * mScale
				* 1.2f, mTROk.getHeight() * mScale * 1.2f, mTROk) {
			@Override
			public boolean onAreaTouched(final TouchEvent pTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					setCurrentHelp();
				}
				return true;
			}

		};

		mChildScene.getLayer(1).addEntity(mSpriteImage);

		mChildScene.getLayer(1).addEntity(mSpriteNext);

		mChildScene.registerTouchArea(mSpriteNext);
		mChildScene.registerTouchArea(mSpriteImage);
		mChildScene.setBackgroundEnabled(false);

		// In AndEngine's setChildScene the flags are modal draw, update and touch: the parent is
		// still drawn, but its updates and touches are blocked while the viewer is shown.
		mParentScene.setChildScene(mChildScene, false, true, true);
	}

	//为另一界面设置防止点击层。
	public void setInsideChildScene(Camera camera, Scene childScene, float w,
			float h) {
		// Kept so that finishing the viewer also clears the child scene set on this other scene.
		mParentInsideScene = childScene;
		mInsideScene = new CameraScene(1, camera);
		mSpriteInsideIndistinctLayer = new Rectangle(0, 0, w, h);
		mSpriteInsideIndistinctLayer.setColor(Const.GrayColor.red, Const.GrayColor.green,
				Const.GrayColor.blue, Const.GrayColor.alpha);
		mInsideScene.setBackgroundEnabled(false);
		mParentInsideScene.setChildScene(mInsideScene, false, true, true);
	}
}
