/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.opengl.texture;

import java.util.LinkedHashMap;

import org.anddev.andengine.opengl.texture.source.ITextureSource;

/** An atlas: the image placed at each position; placing another at the same position replaces it. */
public class Texture {
	private final int mWidth;
	private final int mHeight;
	private final TextureOptions mTextureOptions;
	private final LinkedHashMap<String, ITextureSource> mTextureSources = new LinkedHashMap<String, ITextureSource>();

	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureOptions = pTextureOptions;
	}

	public void addTextureSource(final ITextureSource pTextureSource, final int pTexturePositionX, final int pTexturePositionY) {
		// AndEngine throws for a source that goes past the texture's bounds; this stub does not.
		this.mTextureSources.put(pTexturePositionX + "," + pTexturePositionY, pTextureSource);
	}
}
