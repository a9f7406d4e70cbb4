/*
 * Shows a short-lived speech bubble: a background sprite with ticker text that types itself out,
 * holds, and then fades out with the bubble. The constructor only stores the inputs, and create()
 * builds both entities and attaches them to two neighbouring layers of the parent scene. The
 * getters return null until create() has run. Once the text's fade has ended, isRemove() turns
 * true, so an owner that polls it knows when the entities can be taken off the scene.
 */
package com.nordelio.games.dialog;

import android.opengl.GLES10;

import com.badlogic.gdx.math.Vector2;
import com.nordelio.games.common.Const;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.text.TickerText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class F2FDialogBox {

	private Scene mParentScene;
	private String mStr;
	private TextureRegion mTRDialog;
	private Font mFont;
	private int mLayer;
	private float mX;
	private float mY;
	
	private Text mText;
    private Sprite mSpriteDialog;
    private boolean isRemove = false;
    
	public F2FDialogBox(Scene pScene,Vector2 point,String str,Font font,int layer,TextureRegion tRDialog){
		mParentScene = pScene;
		mStr = str;
		mFont = font;
		mLayer = layer;
		mX = point.x;
		mY = point.y;
		mTRDialog = tRDialog;
	}
	public void create(){

		// The bubble is drawn at the region size scaled by Const.RALE_SAMALL_VALUE, while the text
		// offsets below use the unscaled region size.
		mSpriteDialog = new Sprite(mX, mY,mTRDialog.getWidth()*Const.RALE_SAMALL_VALUE, mTRDialog.getHeight()*Const.RALE_SAMALL_VALUE,mTRDialog);
		// GL_SRC_ALPHA with GL_ONE blends additively, so the bubble brightens what lies beneath it
		// instead of covering it.
		mSpriteDialog.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE);
		
		mText = new TickerText(mX+mTRDialog.getWidth()/12,mY+mTRDialog.getHeight()/4, mFont, mStr, HorizontalAlign.LEFT, Const.TICKER_DIALOGBOX_PERSECOND);
		mText.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE);
		
		// The ticker's typing time: one second per started block of ten characters, e.g. 25
		// characters gives 2 + 1 = 3 seconds, 30 gives 3.
		int mod = mStr.length()%Const.TICKER_DIALOGBOX_PERSECOND;
		float duration = mStr.length()/Const.TICKER_DIALOGBOX_PERSECOND + (mod==0?0:1);
		// A scale from 1 to 1 changes nothing and acts only as a wait of `duration` seconds. The
		// 2-second fade from alpha 1 to 0 follows it, and the listener fires after the whole
		// sequence.
		mText.addShapeModifier(new SequenceShapeModifier(new IShapeModifier.IShapeModifierListener() {
			 
			@Override
			public void onModifierFinished(IModifier<IShape> pShapeModifier,
					IShape pShape) {
				isRemove = true;
			}
		},new ScaleModifier(duration, 1f, 1f), new AlphaModifier(2f, 1, 0)));
		
		// The bubble gets the same timing so it fades together with the text. It has no listener,
		// so isRemove follows only the text's sequence.
		mSpriteDialog.addShapeModifier(new SequenceShapeModifier(new ScaleModifier(duration, 1f, 1f), new AlphaModifier(2f, 1, 0)));
		
		// The text goes on layer mLayer+1 so it is drawn above the bubble on mLayer. Both layer
		// indexes must exist in the parent scene.
		mParentScene.getLayer(mLayer+1).addEntity(mText);
		mParentScene.getLayer(mLayer).addEntity(mSpriteDialog);
	}
	
	public Sprite getmSpriteDialog() {
		return mSpriteDialog;
	}
	public Text getmText() {
		return mText;
	}
	/**
	 * Stays false until the text's fade sequence finishes, and it is never reset.
	 */
	public boolean isRemove() {
		return isRemove;
	}
	
}
