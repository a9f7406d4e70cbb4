/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.engine.camera;

/** A camera that moves towards its target at a limited speed and, with bounds enabled, stays inside them. */
public class SmoothCamera extends Camera {
	private float mMaxVelocityX;
	private float mMaxVelocityY;
	private float mBoundsMinX;
	private float mBoundsMaxX;
	private float mBoundsMinY;
	private float mBoundsMaxY;
	private boolean mBoundsEnabled;

	/**
	 * pMaxZoomFactorChange is ignored, as there is no zoom here; the engine's smooth camera limits
	 * zoom changes by it.
	 */
	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight,
			final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMaxVelocityY = pMaxVelocityY;
	}

	public void setMaxVelocityX(final float pMaxVelocityX) {
		this.mMaxVelocityX = pMaxVelocityX;
	}

	public void setMaxVelocityY(final float pMaxVelocityY) {
		this.mMaxVelocityY = pMaxVelocityY;
	}

	public void setBounds(final float pMinX, final float pMaxX, final float pMinY, final float pMaxY) {
		this.mBoundsMinX = pMinX;
		this.mBoundsMaxX = pMaxX;
		this.mBoundsMinY = pMinY;
		this.mBoundsMaxY = pMaxY;
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	@Override
	protected void chase(final float pCenterX, final float pCenterY, final float pSecondsElapsed) {
		final float stepX = this.mMaxVelocityX * pSecondsElapsed;
		final float stepY = this.mMaxVelocityY * pSecondsElapsed;
		float x = this.getCenterX() + Math.max(-stepX, Math.min(stepX, pCenterX - this.getCenterX()));
		float y = this.getCenterY() + Math.max(-stepY, Math.min(stepY, pCenterY - this.getCenterY()));
		if (this.mBoundsEnabled) {
			x = Math.max(this.mBoundsMinX + this.getWidth() / 2, Math.min(this.mBoundsMaxX - this.getWidth() / 2, x));
			y = Math.max(this.mBoundsMinY + this.getHeight() / 2, Math.min(this.mBoundsMaxY - this.getHeight() / 2, y));
		}
		super.chase(x, y, pSecondsElapsed);
	}
}
