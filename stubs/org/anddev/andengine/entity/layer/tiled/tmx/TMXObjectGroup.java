/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity.layer.tiled.tmx;

import java.util.ArrayList;

public class TMXObjectGroup {
	private final ArrayList<TMXObject> mTMXObjects = new ArrayList<TMXObject>();

	public ArrayList<TMXObject> getTMXObjects() {
		return this.mTMXObjects;
	}
}
