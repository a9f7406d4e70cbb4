/* Stand-in for the 2D engine's (org.anddev.andengine) audio: a sound device is not rebuilt. The asset is opened, nothing is decoded or played aloud; the playing, paused and looping state is kept. */
package org.anddev.andengine.audio.sound;

public class Sound {
	private boolean mPlaying;
	private boolean mLooping;

	public void play() {
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}
}
