/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/** Goes from progress 0 to exactly 1 over its duration, then tells its listener once. */
public abstract class DurationShapeModifier implements IShapeModifier {
	private final float mDuration;
	private final IShapeModifierListener mShapeModifierListener;
	private float mSecondsElapsed;
	private boolean mFinished;

	protected DurationShapeModifier(final float pDuration, final IShapeModifierListener pShapeModifierListener) {
		this.mDuration = pDuration;
		this.mShapeModifierListener = pShapeModifierListener;
	}

	protected abstract void onSetProgress(IShape pShape, float pProgress);

	protected static float interpolate(final float pFrom, final float pTo, final float pProgress) {
		return pProgress >= 1 ? pTo : pFrom + (pTo - pFrom) * pProgress;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		if (this.mFinished) {
			return 0;
		}
		final float used = Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed);
		this.mSecondsElapsed += used;
		this.mFinished = this.mSecondsElapsed >= this.mDuration;
		this.onSetProgress(pShape, this.mFinished ? 1 : this.mSecondsElapsed / this.mDuration);
		if (this.mFinished && this.mShapeModifierListener != null) {
			this.mShapeModifierListener.onModifierFinished(this, pShape);
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mFinished = false;
	}
}
