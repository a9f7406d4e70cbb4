/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity;

public interface IEntity {
	void onUpdate(float pSecondsElapsed);
}
