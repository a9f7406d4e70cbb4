/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/** Repeats its modifier forever, or a number of times and then tells its listener. */
public class LoopShapeModifier implements IShapeModifier {
	private static final int LOOP_FOREVER = -1;

	private final IShapeModifierListener mShapeModifierListener;
	private final int mLoopCount;
	private final IShapeModifier mShapeModifier;
	private int mLoopsDone;

	public LoopShapeModifier(final IShapeModifier pShapeModifier) {
		this(null, LOOP_FOREVER, pShapeModifier);
	}

	public LoopShapeModifier(final IShapeModifierListener pShapeModifierListener, final int pLoopCount, final IShapeModifier pShapeModifier) {
		this.mShapeModifierListener = pShapeModifierListener;
		this.mLoopCount = pLoopCount;
		this.mShapeModifier = pShapeModifier;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		float remaining = pSecondsElapsed;
		while (!this.isFinished()) {
			final float used = this.mShapeModifier.onUpdate(remaining, pShape);
			remaining -= used;
			if (!this.mShapeModifier.isFinished()) {
				break;
			}
			this.mLoopsDone++;
			if (this.isFinished()) {
				if (this.mShapeModifierListener != null) {
					this.mShapeModifierListener.onModifierFinished(this, pShape);
				}
			} else {
				this.mShapeModifier.reset();
				if (used <= 0) {
					break;
				}
			}
		}
		return pSecondsElapsed - remaining;
	}

	@Override
	public boolean isFinished() {
		return this.mLoopCount != LOOP_FOREVER && this.mLoopsDone >= this.mLoopCount;
	}

	@Override
	public void reset() {
		this.mLoopsDone = 0;
		this.mShapeModifier.reset();
	}
}
