package com.nordelio.games.common;

/**
 * Asks whether the player may go on; F2FConfirm answers it.
 */
public interface PointsConfirm {
	/**
	 * A true result lets the player go on. ispermissive is passed as the caller gives it.
	 */
	public boolean confirm(boolean ispermissive);
}
