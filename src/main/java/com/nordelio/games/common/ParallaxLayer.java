/*
 * Draws a layer's entities shifted vertically by a parallax value scaled by mParallaxFactorY. When
 * repeating is on, it draws copies stacked one segment apart until the camera height is covered.
 * setParallaxValue stores the value that the next onManagedDraw reads.
 */
package com.nordelio.games.common;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.layer.FixedCapacityLayer;
import org.anddev.andengine.entity.shape.Shape;

public class ParallaxLayer extends FixedCapacityLayer {
	// ===========================================================
	// Fields
	// ===========================================================

	float mParallaxFactorY = 1.5f;
	Boolean mRepeatY = true;
	Boolean mShouldCull = false;
	float mParallaxValueY = 0f;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ParallaxLayer(int pCapacity) {
		super(pCapacity);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	private float getHeightScaled() {
		// Heights are summed, treating the entities as stacked, while the width below takes the
		// maximum.
		float heights = 0;
		for (int i = 0; i < getEntityCount(); i++) {
			Shape shape = (Shape) getEntity(i);
			heights += shape.getHeightScaled();
		}
		return heights;
	}

	private float getWidthScaled() {
		float widths = 0.f;
		for (int i = 0; i < getEntityCount(); i++) {
			Shape shape = (Shape) getEntity(i);
			widths = (widths < shape.getWidthScaled()) ? shape.getWidthScaled() : widths;
		}
		return widths;
	}

	public float getParallaxValue() {
		return mParallaxValueY;
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {

		pGL.glPushMatrix();
		float yOffsetTop = 0f;
		float cameraW = pCamera.getWidth();
		float cameraH = pCamera.getHeight();
		float entitiesW = getWidthScaled();
		float entitiesH = getHeightScaled();
		// A segment is at least the camera height, so one copy never leaves a gap within a single
		// screen.
		float segmentHeight = (entitiesH > cameraH) ? entitiesH : cameraH;
		yOffsetTop = mParallaxValueY * mParallaxFactorY;

		if (mRepeatY) {
			// Java's float remainder keeps the sign, so the loop only moves positive results below
			// zero. Value 1000 with factor 1.5 and segment 800 gives 1500 % 800 = 700, then -100;
			// value -200 gives -300, which stays.
			yOffsetTop %= segmentHeight;

			// when moving forward (up)
			while (yOffsetTop > 0) {
				yOffsetTop -= segmentHeight;
			}

		}

		pGL.glTranslatef(0, yOffsetTop, 0);

		super.onManagedDraw(pGL, pCamera);

		if (mRepeatY) {
			float yOffset = yOffsetTop;

			// Each pass shifts down one segment and draws again until the copies reach the camera
			// height; for an offset of -100, a segment of 800 and a camera 480 high, one extra
			// copy at 700 is enough.
			do {
				pGL.glTranslatef(0, segmentHeight, 0);
				yOffset += segmentHeight;
				super.onManagedDraw(pGL, pCamera);
			} while (yOffset < cameraH);
			// reset matrix for next layer
			pGL.glTranslatef(0, -yOffset + yOffsetTop, 0);
		}
		// Popping restores the matrix saved at the start, so later layers draw unshifted.
		pGL.glPopMatrix();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void setParallaxValue(float pY) {
		mParallaxValueY = pY;
	}

}
