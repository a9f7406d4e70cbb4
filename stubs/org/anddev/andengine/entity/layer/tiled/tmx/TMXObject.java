/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity.layer.tiled.tmx;

public class TMXObject {
	private final String mName;
	private final String mType;
	private final int mX;
	private final int mY;

	public TMXObject(final String pName, final String pType, final int pX, final int pY) {
		this.mName = pName;
		this.mType = pType;
		this.mX = pX;
		this.mY = pY;
	}

	public String getName() {
		return this.mName;
	}

	public String getType() {
		return this.mType;
	}

	public int getX() {
		return this.mX;
	}

	public int getY() {
		return this.mY;
	}
}
