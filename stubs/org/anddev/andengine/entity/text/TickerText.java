/* Stand-in for the 2D engine (org.anddev.andengine, GLES1 era) that the game is built on: no renderer, only the behaviour the game relies on. */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

/** Text whose characters appear one after another at a given rate. */
public class TickerText extends Text {
	private final float mCharactersPerSecond;
	private final int mCharacterCount;
	private float mSecondsElapsed;
	private int mCharactersVisible;

	public TickerText(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign, final float pCharactersPerSecond) {
		super(pX, pY, pFont, pText, pHorizontalAlign);
		this.mCharactersPerSecond = pCharactersPerSecond;
		this.mCharacterCount = pText.length();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		this.mSecondsElapsed += pSecondsElapsed;
		this.mCharactersVisible = Math.min(this.mCharacterCount, (int) (this.mSecondsElapsed * this.mCharactersPerSecond));
	}
}
