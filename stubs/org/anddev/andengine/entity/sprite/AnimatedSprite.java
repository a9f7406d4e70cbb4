/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity.sprite;

import java.util.Arrays;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** A shape that shows one tile of a tiled region; the current tile is kept on the sprite and animate() steps it. */
public class AnimatedSprite extends Shape {
	private final TiledTextureRegion mTiledTextureRegion;
	private int mCurrentTileIndex;

	private boolean mAnimationRunning;
	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private boolean mLoop;
	private long mFrameElapsedMilliseconds;
	private float mElapsedRest;

	public AnimatedSprite(final float pX, final float pY, final float pTileWidth, final float pTileHeight, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTileWidth, pTileHeight);
		this.mTiledTextureRegion = pTiledTextureRegion;
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.mCurrentTileIndex = pTileIndex;
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		final long[] durations = new long[this.mTiledTextureRegion.getTileCount()];
		Arrays.fill(durations, pFrameDurationEach);
		this.animate(durations, 0, durations.length - 1, pLoop);
	}

	/**
	 * This stub ignores pLastTileIndex and takes the frame count from the duration array alone,
	 * whereas AndEngine requires the durations to match the tile range and throws when they don't.
	 */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		this.mFrameDurations = pFrameDurations.clone();
		this.mFirstTileIndex = pFirstTileIndex;
		this.mLoop = pLoop;
		this.mFrameElapsedMilliseconds = 0;
		this.mElapsedRest = 0;
		this.mCurrentTileIndex = pFirstTileIndex;
		this.mAnimationRunning = true;
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!this.mAnimationRunning) {
			return;
		}
		final float milliseconds = pSecondsElapsed * 1000 + this.mElapsedRest;
		this.mFrameElapsedMilliseconds += (long) milliseconds;
		this.mElapsedRest = milliseconds - (long) milliseconds;
		int frame = this.mCurrentTileIndex - this.mFirstTileIndex;
		if (frame < 0 || frame >= this.mFrameDurations.length) {
			frame = 0;
		}
		while (this.mAnimationRunning && this.mFrameElapsedMilliseconds >= this.mFrameDurations[frame]) {
			this.mFrameElapsedMilliseconds -= this.mFrameDurations[frame];
			if (frame + 1 < this.mFrameDurations.length) {
				frame++;
			} else if (this.mLoop) {
				frame = 0;
			} else {
				this.mAnimationRunning = false;
			}
			if (this.mFrameDurations[frame] <= 0) {
				break;
			}
		}
		this.mCurrentTileIndex = this.mFirstTileIndex + frame;
	}
}
