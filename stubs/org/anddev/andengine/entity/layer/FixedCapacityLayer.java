/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity.layer;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

public class FixedCapacityLayer extends Layer {
	public FixedCapacityLayer(final int pCapacity) {
		super(pCapacity);
	}

	/** Drawing is the renderer's part, and there is none: nothing calls this. */
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
	}
}
