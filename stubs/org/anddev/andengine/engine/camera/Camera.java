/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.engine.camera;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.shape.IShape;

/** The visible part of the scene; with a chase shape it centres on that shape every frame. */
public class Camera {
	private float mMinX;
	private float mMinY;
	private final float mWidth;
	private final float mHeight;

	private IShape mChaseShape;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mMinX = pX;
		this.mMinY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getMinX() {
		return this.mMinX;
	}

	public float getMinY() {
		return this.mMinY;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public void setChaseShape(final IShape pChaseShape) {
		this.mChaseShape = pChaseShape;
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
		pHUD.setCamera(this);
	}

	/** Centres the camera on the chase shape's centre; a smooth camera gets there at its own pace. */
	protected void chase(final float pCenterX, final float pCenterY, final float pSecondsElapsed) {
		this.mMinX = pCenterX - this.mWidth / 2;
		this.mMinY = pCenterY - this.mHeight / 2;
	}

	protected float getCenterX() {
		return this.mMinX + this.mWidth / 2;
	}

	protected float getCenterY() {
		return this.mMinY + this.mHeight / 2;
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (this.mChaseShape != null) {
			this.chase(this.mChaseShape.getX() + this.mChaseShape.getWidth() / 2,
					this.mChaseShape.getY() + this.mChaseShape.getHeight() / 2, pSecondsElapsed);
		}
		if (this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
	}
}
