/* Stand-in for the 2D engine's (org.anddev.andengine) audio: a sound device is not rebuilt. The asset is opened, nothing is decoded or played aloud; the playing, paused and looping state is kept. */
package org.anddev.andengine.audio.sound;

import java.util.ArrayList;

/** Records the sounds the game has created. */
public class SoundManager {
	private final ArrayList<Sound> mSounds = new ArrayList<Sound>();

	public void add(final Sound pSound) {
		this.mSounds.add(pSound);
	}
}
