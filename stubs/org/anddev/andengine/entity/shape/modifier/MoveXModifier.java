/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveXModifier extends DurationShapeModifier {
	private final float mFrom;
	private final float mTo;

	public MoveXModifier(final float pDuration, final float pFrom, final float pTo) {
		this(pDuration, pFrom, pTo, null);
	}

	public MoveXModifier(final float pDuration, final float pFrom, final float pTo, final IShapeModifierListener pShapeModifierListener) {
		super(pDuration, pShapeModifierListener);
		this.mFrom = pFrom;
		this.mTo = pTo;
	}

	@Override
	protected void onSetProgress(final IShape pShape, final float pProgress) {
		pShape.setPosition(interpolate(this.mFrom, this.mTo, pProgress), pShape.getY());
	}
}
