/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

/** Runs its modifiers one after another; the listener hears once, when the last one ends. */
public class SequenceShapeModifier implements IShapeModifier {
	private final IShapeModifierListener mShapeModifierListener;
	private final IShapeModifier[] mShapeModifiers;
	private int mCurrentIndex;

	public SequenceShapeModifier(final IShapeModifier... pShapeModifiers) {
		this(null, pShapeModifiers);
	}

	public SequenceShapeModifier(final IShapeModifierListener pShapeModifierListener, final IShapeModifier... pShapeModifiers) {
		this.mShapeModifierListener = pShapeModifierListener;
		this.mShapeModifiers = pShapeModifiers;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IShape pShape) {
		float remaining = pSecondsElapsed;
		while (!this.isFinished()) {
			final IShapeModifier current = this.mShapeModifiers[this.mCurrentIndex];
			remaining -= current.onUpdate(remaining, pShape);
			if (!current.isFinished()) {
				break;
			}
			this.mCurrentIndex++;
			if (this.isFinished() && this.mShapeModifierListener != null) {
				this.mShapeModifierListener.onModifierFinished(this, pShape);
			}
		}
		return pSecondsElapsed - remaining;
	}

	@Override
	public boolean isFinished() {
		return this.mCurrentIndex >= this.mShapeModifiers.length;
	}

	@Override
	public void reset() {
		this.mCurrentIndex = 0;
		for (final IShapeModifier modifier : this.mShapeModifiers) {
			modifier.reset();
		}
	}
}
