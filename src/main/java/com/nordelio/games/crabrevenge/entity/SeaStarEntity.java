/*
 * Wraps one scene item: it keeps a type, an unscaled position, a target layer and either a plain
 * or a tiled texture, builds the matching sprite in createEntity and adds it to that layer. The
 * constructor must match the type, since a Const.Type.POWER item reads the tiled region and other
 * positive types read the plain one. removeSprite detaches whatever was attached, and getmBonus
 * looks up the score by type.
 */
package com.nordelio.games.crabrevenge.entity;

import com.nordelio.games.common.Const;

import java.util.Random;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class SeaStarEntity {
	private TextureRegion mTextureRegion;
	private TiledTextureRegion mTiledTextureRegion;
	private Scene mScene;
	public int mLayer;
	private float mX;
	private float mY;
	public Sprite mSpriteEntity = null;
	public AnimatedSprite mASEntity = null;
	public int mType;

	/**
	 * Random delay between 1000 and 3999 inclusive, since nextInt(3000) yields 0 to 2999.
	 */
	public long interval = new Random().nextInt(3000)+1000;
	public long updateTime = 0;
	
	
	public boolean isInitialPosition = true;
	public SeaStarEntity(int type, float x,float y, TextureRegion textureRegion, Scene scene,int layer)
	{
		this.mTextureRegion = textureRegion;
		this.mScene = scene;
		this.mLayer = layer;
		this.mX = x;
		this.mY = y;
		this.mType = type;
	}
	
	public SeaStarEntity(int type, float x,float y, TiledTextureRegion textureRegion, Scene scene,int layer)
	{
		this.mTiledTextureRegion = textureRegion;
		this.mScene = scene;
		this.mLayer = layer;
		this.mX = x;
		this.mY = y;
		this.mType = type;
	}
	public void createEntity()
	{
		// Types of zero or below build no sprite, so removeSprite later finds both fields null and
		// does nothing.
		if(this.mType > 0)
		{
			// type 10 is an animated, spinning entity; other types use a static sprite
			if(this.mType == Const.Type.POWER)
			{
				// Position and size are multiplied by Const.RALE_SAMALL_VALUE, so with a scale of
				// 0.5 an item at x 200 lands at 100. The tiled region is cloned so this sprite's
				// current frame does not move the frames of others built from the same region.
				mASEntity = new AnimatedSprite(mX * Const.RALE_SAMALL_VALUE, mY*Const.RALE_SAMALL_VALUE, mTiledTextureRegion.getTileWidth()*Const.RALE_SAMALL_VALUE, mTiledTextureRegion.getTileHeight()*Const.RALE_SAMALL_VALUE, mTiledTextureRegion.clone());
				// Spins one full turn every 3 seconds without end, while animate(500, true)
				// advances a frame every 500 ms in a loop.
				mASEntity.addShapeModifier(new LoopShapeModifier(new SequenceShapeModifier(
						new RotationModifier(3, 0, 360)
						)));
				mASEntity.animate(500, true);
				this.mScene.getLayer(this.mLayer).addEntity(mASEntity);
			}else
			{
				mSpriteEntity = new Sprite(this.mX * Const.RALE_SAMALL_VALUE, this.mY * Const.RALE_SAMALL_VALUE,
						this.mTextureRegion.getWidth()*Const.RALE_SAMALL_VALUE, 
						this.mTextureRegion.getHeight()*Const.RALE_SAMALL_VALUE, this.mTextureRegion);
				this.mScene.getLayer(this.mLayer).addEntity(mSpriteEntity);
			}
		}
	}
	
	public int getmBonus()
	{
		// mType indexes the score table directly, so it must stay within the bounds of
		// Const.Type.Score.SCORE.
		return Const.Type.Score.SCORE[mType];
	}

	public void removeSprite()
	{
		if(this.mSpriteEntity != null)
		{
			this.mScene.getLayer(this.mLayer).removeEntity(mSpriteEntity);
		}else
		{
			if(this.mASEntity != null)
			{
				this.mScene.getLayer(this.mLayer).removeEntity(mASEntity);
			}
		}
	}
}
