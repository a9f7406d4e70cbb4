/* Stand-in for the 2D engine's (org.anddev.andengine) audio: a sound device is not rebuilt. The asset is opened, nothing is decoded or played aloud; the playing, paused and looping state is kept. */
package org.anddev.andengine.audio.music;

import java.util.ArrayList;

/** Records the music the game has created. */
public class MusicManager {
	private final ArrayList<Music> mMusics = new ArrayList<Music>();

	public void add(final Music pMusic) {
		this.mMusics.add(pMusic);
	}
}
