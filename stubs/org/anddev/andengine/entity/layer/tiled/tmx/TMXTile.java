/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity.layer.tiled.tmx;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** One cell of a tile layer: its global tile id (0 = empty), its pixel position and its tileset region. */
public class TMXTile {
	private final int mGlobalTileID;
	private final int mTileX;
	private final int mTileY;
	private final TextureRegion mTextureRegion;

	public TMXTile(final int pGlobalTileID, final int pTileX, final int pTileY, final TextureRegion pTextureRegion) {
		this.mGlobalTileID = pGlobalTileID;
		this.mTileX = pTileX;
		this.mTileY = pTileY;
		this.mTextureRegion = pTextureRegion;
	}

	public int getGlobalTileID() {
		return this.mGlobalTileID;
	}

	public int getTileX() {
		return this.mTileX;
	}

	public int getTileY() {
		return this.mTileY;
	}

	public TextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}
}
