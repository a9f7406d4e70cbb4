/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.CameraScene;

/** A camera scene over the game scene; its camera is the one it is set on. */
public class HUD extends CameraScene {
	public HUD(final int pLayerCount) {
		super(pLayerCount, null);
	}

	public void setCamera(final Camera pCamera) {
		this.mCamera = pCamera;
	}
}
