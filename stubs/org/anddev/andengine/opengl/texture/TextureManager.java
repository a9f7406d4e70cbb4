/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.opengl.texture;

import java.util.LinkedHashSet;

/** Records the textures the game has loaded. */
public class TextureManager {
	private final LinkedHashSet<Texture> mTexturesLoaded = new LinkedHashSet<Texture>();

	public boolean loadTexture(final Texture pTexture) {
		return this.mTexturesLoaded.add(pTexture);
	}

	public void loadTextures(final Texture... pTextures) {
		for (final Texture texture : pTextures) {
			this.loadTexture(texture);
		}
	}
}
