package com.nordelio.games;

import static org.junit.Assert.assertEquals;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.junit.After;
import org.junit.Test;

import com.nordelio.games.common.Utils;

import android.graphics.Color;
import android.graphics.Typeface;

/** The text helpers the screens and dialogs rest on. */
public class UtilsTest extends AppTest {
	/** Ten pixels a character, so that the widths the wrapping works from are exact on every machine. */
	private final Font font = new Font(new Texture(256, 256, TextureOptions.DEFAULT), Typeface.MONOSPACE, 20, true, Color.WHITE) {
		@Override
		public int getStringWidth(final String pText) {
			return 10 * pText.length();
		}
	};

	@After
	public void noLanguage() {
		// Utils.LANGUAGE is static, so it is reset after each test to keep the suffix from leaking
		// into the next one.
		Utils.LANGUAGE = "";
	}

	@Test
	public void autoLineKeepsShortTextAndCutsLongTextIntoEqualChunksWithHyphensInsideWords() {
		assertEquals("", Utils.getAutoLine(this.font, "", 100, false, 0));
		// Newlines in the input are dropped, and every line out ends with "\n".
		assertEquals("abcd\n", Utils.getAutoLine(this.font, "ab\ncd", 1000, false, 0));
		// With true and 2, each line gets two leading spaces.
		assertEquals("  ab\n", Utils.getAutoLine(this.font, "ab", 1000, true, 2));
		// between one and two widths: two thirds of the characters, then the rest
		assertEquals("abcdefg-\nhi\n", Utils.getAutoLine(this.font, "abcdefghi", 60, false, 0));
		// Here the cut falls just after a space, so no hyphen is added.
		assertEquals("abc def \nghi\n", Utils.getAutoLine(this.font, "abc def ghi", 80, false, 0));
		// two and a half widths: a chunk for each started width
		assertEquals("abcd-\nefg-\nhij\n", Utils.getAutoLine(this.font, "abcdefghij", 40, false, 0));
		// an exact multiple of the width keeps its tail too
		assertEquals("abcdefg-\nhijkl\n", Utils.getAutoLine(this.font, "abcdefghijkl", 60, false, 0));
	}

	@Test
	public void paddingAndTimeFormats() {
		// The count is not the result length: "7" with 5 gives seven characters, and null with 1
		// gives "000".
		assertEquals("0000007", Utils.addZero("7", 5, true));
		assertEquals("7000000", Utils.addZero("7", 5, false));
		assertEquals("000", Utils.addZero(null, 1, true));
		assertEquals("   ab", Utils.addSpace("ab", 4, false));
		assertEquals("    ab", Utils.addSpace("ab", 4, true));
		assertEquals("  ", Utils.addSpace("", 1, true));
		// The whole seconds are padded to at least four digits and ".00" is added. A longer value
		// is kept as it is.
		assertEquals("0005.00", Utils.getSecondIniFormat("5"));
		assertEquals("12345.00", Utils.getSecondIniFormat("12345"));
		assertEquals("000.0012", Utils.getSencondTimeFormat("12"));
	}

	@Test
	public void imageNamesTakeTheLanguageBeforeTheExtension() {
		assertEquals("textures/mode/mode_1.png", Utils.getImageName("textures/mode/mode_1.png"));
		Utils.LANGUAGE = "en";
		assertEquals("textures/mode/mode_1_en.png", Utils.getImageName("textures/mode/mode_1.png"));
		// A font file keeps its name even with a language set.
		assertEquals("font/a.ttf", Utils.getImageName("font/a.ttf"));
	}

	@Test
	public void lineHeightAndWidestLine() {
		final int line = this.font.getLineHeight();
		// An empty text gives one line height, a single line gives 0, and three lines give two
		// heights.
		assertEquals(line, Utils.getLineHight(this.font, ""));
		assertEquals(0, Utils.getLineHight(this.font, "one"));
		assertEquals(2 * line, Utils.getLineHight(this.font, "one\ntwo\nthree"));
		// The widest line, "three", is 5 characters at 10 px each, which is 50.
		assertEquals(50, Utils.getMaxCharacterLens(this.font, "one\nthree\ntwo"));
	}
}
