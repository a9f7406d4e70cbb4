/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity.layer.tiled.tmx;

/** A tile layer: its tiles by column and row, and its size in pixels. */
public class TMXLayer {
	private final TMXTile[][] mTiles;
	private final int mWidth;
	private final int mHeight;

	public TMXLayer(final TMXTile[][] pTilesByRow, final int pWidth, final int pHeight) {
		this.mTiles = pTilesByRow;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public TMXTile getTMXTile(final int pTileColumn, final int pTileRow) {
		return this.mTiles[pTileRow][pTileColumn];
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}
}
