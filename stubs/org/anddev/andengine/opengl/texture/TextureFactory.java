/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

public class TextureFactory {
	/** A texture of the smallest power-of-two size that holds the source. */
	public static Texture createForTextureSourceSize(final ITextureSource pTextureSource) {
		return new Texture(nextPowerOfTwo(pTextureSource.getWidth()), nextPowerOfTwo(pTextureSource.getHeight()), TextureOptions.DEFAULT);
	}

	private static int nextPowerOfTwo(final int pValue) {
		int result = 1;
		while (result < pValue) {
			result <<= 1;
		}
		return result;
	}
}
