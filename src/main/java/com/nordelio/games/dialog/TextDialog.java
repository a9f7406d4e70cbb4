/*
 * Shows a modal text dialog with a title, a paged body and an OK button, plus an optional Cancel
 * button. The body text is split into pages at Const.SPLIT_CHAPTER. setChildScene() lays out the
 * box, shows page 0 and moves index to 1. Without a cancel region, each OK press calls next(),
 * which shows the following page and, after the last one, closes and calls onDialogOK. With a
 * cancel region the dialog is a single confirm: OK calls onDialogOK and Cancel calls
 * onDialogCancel, and both clear the child scenes first. The Context must implement F2FDialog and
 * Scene.IOnAreaTouchListener.
 */
package com.nordelio.games.dialog;

import android.content.Context;

import com.nordelio.games.common.Const;
import com.nordelio.games.common.Utils;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.CameraScene;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class TextDialog {
	private Context mContext;
	private Camera mCamera;
	private Scene mParentScene, mParentInsideScene;
	private CameraScene mChildScene;
	private Scene mInsideScene;
	private Font mTitleFont;
	private Font mTextFont;
	private TextureRegion mTRBG, mTROk, mTRCancel;
	private ChangeableText mTextTitle, mChangeableText;
	private Sprite mSpriteTextRect, mSpriteOK, mSpriteCancel;
	private Rectangle mSpriteOutsideIndistinctLayer,
			mSpriteInsideIndistinctLayer;
	private float mParentWidth, mParentHeight, mChildWidth, mChildHeight;
	private String[] mStreams;// 多篇文本
	private int pageCount;// 多篇文本页数
	private String mStrTitle;

	private float mScale = 1f;// 缩放比例
	private int index = 0;// 当前页的下标(0..?)

	/**
	 * mDistanceY is the unscaled gap from the box's top to the body text, before the title height
	 * is added.
	 */
	float indistinctLayer_target_x, indistinctLayer_target_y,
			indistinctLayer_original_x, indistinctLayer_original_y,
			rect_x, rect_y, text_x, text_y, mDistanceY = 100,
			textRect_width, textRect_height,
			ok_x, ok_y,
			cancel_x, cancel_y;

	public TextDialog(Context context, Camera camera, Scene parentScene,
			String title, String streamText, Font titleFont, Font textFont,
			float parentWidth, float parentHeight, float childWidth,
			float childHeight, TextureRegion trBG, TextureRegion trOk,
			TextureRegion trCancel, float scale) {

		// 赋入新的引用
		mContext = context;
		mCamera = camera;
		mParentScene = parentScene;
		mStrTitle = title;
		// String.split takes a regular expression and drops trailing empty strings. An empty
		// streamText still yields one empty page.
		mStreams = streamText.split(Const.SPLIT_CHAPTER);
		pageCount = mStreams.length;
		mTitleFont = titleFont;
		mTextFont = textFont;
		mParentWidth = parentWidth;
		mParentHeight = parentHeight;
		mChildWidth = childWidth;
		mChildHeight = childHeight;
		mTRBG = trBG;
		mTROk = trOk;
		mTRCancel = trCancel;

		mScale = scale;

	}

	// 初始化坐标。
	private void iniPosition() {
		indistinctLayer_original_x = -mParentWidth;
		indistinctLayer_original_y = 0;
		indistinctLayer_target_x = 0;
		indistinctLayer_target_y = 0;

		// The box is the background region scaled by mScale and centred in the parent.
		textRect_width = mTRBG.getWidth() * mScale;
		textRect_height = mTRBG.getHeight() * mScale;
		rect_x = (mParentWidth - textRect_width) / 2;
		rect_y = (mParentHeight - textRect_height) / 2;
		// These are placeholder text coordinates; setChildScene() and next() work out the real
		// ones.
		text_x = rect_x + 10;
		text_y = rect_y + 10;

		// With OK only, the scaled button sits 0.72 of its own width in from the box's right edge,
		// because its left edge is 1.92 widths in and it is 1.2 wide, and it straddles the bottom
		// edge.
		if (mTRCancel == null) {
			ok_x = rect_x + textRect_width - mTROk.getWidth() * 1.2f * mScale
					* 1.6f;
			ok_y = rect_y + textRect_height - mTROk.getHeight() * 1.2f * mScale
					/ 2;
		} else {
			// With two buttons and widths w, OK spans from centre - 1.8w to centre - 0.6w and
			// Cancel starts at centre + 0.6w. For equal widths the pair is symmetric about the
			// box's centre.
			ok_x = rect_x + textRect_width / 2 - mTROk.getWidth() * 1.2f
					* mScale * 1.5f;
			ok_y = rect_y + textRect_height - mTROk.getHeight() * 1.2f * mScale
					/ 2;
			cancel_x = rect_x + textRect_width / 2 + mTRCancel.getWidth()
					* 1.2f * mScale / 2;
			cancel_y = rect_y + textRect_height - mTRCancel.getHeight() * 1.2f
					* mScale / 2;
		}
	}

	/**
	 * Index always points at the next page to show, and it is at least 1 here. With pageCount 2,
	 * the first OK shows page 1 and makes index 2, and the second OK closes the dialog.
	 */
	private void next() {
		if (index >= pageCount) {
			mParentScene.clearChildScene();
			if (mParentInsideScene != null) {
				mParentInsideScene.clearChildScene();
			}
			((F2FDialog) mContext).onDialogOK();
		} else {

			// The text is wrapped to the box width less a margin of 80 times scale on each side.
			String autoLine = Utils.getAutoLine(mTextFont,
					mStreams[index],
					(int) (textRect_width - 80 * 2 * mScale), false, 0);
			mChangeableText.setText(autoLine);

			int len = Utils.getMaxCharacterLens(mTextFont, autoLine);
			// The body is centred horizontally on the pixel width of its widest wrapped line.
			text_x = rect_x + (textRect_width - len) / 2;
			// The vertical place is measured from the box's top, not from the title: the scaled
			// mDistanceY plus the title height.
			text_y = (rect_y + mDistanceY * mScale + mTextTitle.getHeight());

			mChangeableText.setPosition(text_x, text_y);
			index++;
		}
	}

	// 显示对话框。
	public void setChildScene() {

		iniPosition();

		// Only layers 0 and 1 are filled: the overlay on 0 and the box contents on 1.
		mChildScene = new CameraScene(3, mCamera);
		mChildScene
				.setOnAreaTouchListener((Scene.IOnAreaTouchListener) mContext);

		mSpriteOutsideIndistinctLayer = new Rectangle(indistinctLayer_target_x,
				indistinctLayer_target_y, mParentWidth, mParentHeight);
		mSpriteOutsideIndistinctLayer.setColor(Const.GrayColor.red,
				Const.GrayColor.green, Const.GrayColor.blue, Const.GrayColor.alpha);

		mSpriteTextRect = new Sprite(rect_x, rect_y, textRect_width,
				textRect_height, mTRBG);

		mSpriteOK = new Sprite(ok_x, ok_y, mTROk.getWidth() * 1.2f * mScale,
				mTROk.getHeight() * 1.2f * mScale, mTROk) {
			@Override
			public boolean onAreaTouched(final TouchEvent pTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					// The same button advances pages in the OK-only layout, but confirms at once
					// when a Cancel button exists.
					if (mTRCancel == null) {
						next();
					} else {
						mParentScene.clearChildScene();
						if (mParentInsideScene != null) {
							mParentInsideScene.clearChildScene();
						}
						((F2FDialog) mContext).onDialogOK();
					}
				}
				return true;
			}

		};

		if (mTRCancel != null) {
			mSpriteCancel = new Sprite(cancel_x, cancel_y, mTRCancel.getWidth()
					* 1.2f * mScale, mTRCancel.getHeight() * 1.2f * mScale,
					mTRCancel) {
				@Override
				public boolean onAreaTouched(final TouchEvent pTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					if (pTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						mParentScene.clearChildScene();
						if (mParentInsideScene != null) {
							mParentInsideScene.clearChildScene();
						}
						((F2FDialog) mContext).onDialogCancel();
					}
					return true;
				}

			};
		}

		// The title is built at the origin first so its measured width can centre it, 50 times
		// scale below the box's top.
		mTextTitle = new ChangeableText(0, 0, mTitleFont, mStrTitle);
		text_x = rect_x + textRect_width / 2 - mTextTitle.getWidth() / 2;
		text_y = rect_y + 50 * mScale;
		mTextTitle.setPosition(text_x, text_y);

		String autoLine = Utils.getAutoLine(mTextFont,
				mStreams[index],
				(int) (textRect_width - 80 * 2 * mScale), false, 0);

		int len = Utils.getMaxCharacterLens(mTextFont, autoLine);
		text_x = rect_x + (textRect_width - len) / 2;
		text_y = (rect_y + mDistanceY * mScale + mTextTitle.getHeight());
		// The last argument sets the text's capacity from the first page's width plus eight "0"
		// glyphs. Pages shown later through setText must fit in it.
		mChangeableText = new ChangeableText(text_x, text_y, mTextFont,
				autoLine, mTextFont.getStringWidth(autoLine + "00000000"));

		// Page 0 is already on screen, so the first next() call shows page 1.
		index++;

		// Within layer 1, entities are drawn in the order they are added: the box first, then the
		// title, the body and the buttons on top.
		mChildScene.getLayer(1).addEntity(mSpriteTextRect);

		mChildScene.getLayer(0).addEntity(mSpriteOutsideIndistinctLayer);

		mChildScene.getLayer(1).addEntity(mTextTitle);

		mChildScene.getLayer(1).addEntity(mChangeableText);

		mChildScene.getLayer(1).addEntity(mSpriteOK);

		// Cancel is only added and made touchable when its region was given.
		if (mTRCancel != null) {
			mChildScene.getLayer(1).addEntity(mSpriteCancel);
			mChildScene.registerTouchArea(mSpriteCancel);
		}

		mChildScene.registerTouchArea(mSpriteOK);

		mChildScene.setBackgroundEnabled(false);

		mParentScene.setChildScene(mChildScene, false, true, true);
	}

	// 为另一界面设置防止点击层。
	public void setInsideChildScene(Camera camera, Scene childScene, float w,
			float h) {
		// This mirrors ImageDialog: the scene passed in is remembered so that closing the dialog
		// also clears its child scene.
		mParentInsideScene = childScene;
		mInsideScene = new CameraScene(1, camera);
		mSpriteInsideIndistinctLayer = new Rectangle(0, 0, w, h);
		mSpriteInsideIndistinctLayer.setColor(Const.GrayColor.red, Const.GrayColor.green,
				Const.GrayColor.blue, Const.GrayColor.alpha);
		mInsideScene.setBackgroundEnabled(false);
		mParentInsideScene.setChildScene(mInsideScene, false, true, true);
	}
}
