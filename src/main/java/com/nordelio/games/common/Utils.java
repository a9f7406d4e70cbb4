/*
 * Static helpers for a game UI: padding text, formatting second counts, wrapping a message to a
 * pixel width in a font, measuring text, and adding a language suffix to image paths. getAutoLine
 * uses addSpace to indent and increaseExpansion with isLetter to hyphenate breaks inside words.
 */
package com.nordelio.games.common;

import org.anddev.andengine.opengl.font.Font;

public class Utils {

	/**
	 * Suffix used by getImageName; while it is empty, paths come back unchanged.
	 */
	public static String LANGUAGE = "";

	public static String addSpace(String msg, int spaceNum, boolean infront) {
		String result = " ";
		if (msg != null && !msg.equals("")) {
			result = msg;
		}

		if (infront) {
			for (int i = 0; i < spaceNum; i++) {
				result = " " + result;
			}
		} else {
			// Both branches prepend: here the text ends up spaceNum + 1 characters wide, e.g. "ab"
			// with spaceNum 5 gets four spaces.
			int spaces = spaceNum - result.length();
			for (int i = 0; i <= spaces; i++) {
				result = " " + result;
			}
		}

		return result;
	}

	public static String addZero(String msg, int zeroNum, boolean infront) {
		String result = "0";

		if (msg != null && !msg.equals("")) {
			result = msg;
		}

		// The loop runs zeros + 1 times, so "7" with zeroNum 5 gets six zeros: "0000007".
		int zeros = zeroNum - result.length() + 1;
		for (int i = 0; i <= zeros; i++) {
			if (infront) {
				result = "0" + result;
			} else {
				result += "0";
			}
		}

		return result;
	}

	public static String getAutoLine(Font f, String msg, int maxLen,
			boolean addSpaceInfront, int spaceNum) {
		String result = "";

		if (msg != null && !msg.equals("")) {

			char ch;

			// drop existing line breaks before wrapping
			msg = msg.replaceAll("\n", "");
			msg = msg.replaceAll("\r", "");

			if (addSpaceInfront) {
				msg = addSpace(msg, spaceNum, true);
			}

			int strLen = msg.length();

			int strPWidth = f.getStringWidth(msg);

			if (strPWidth <= maxLen) {
				result += msg + "\n";
			} else {
				// One line per started maxLen: 250 px at maxLen 100 gives three lines.
				int count = strPWidth / maxLen;
				if (count == 1) {
					if (strPWidth % maxLen != 0) {
						// Splits at two thirds of the characters, not the pixels: 30 characters
						// give pos 21.
						int pos = strLen * 2 / 3 + 1;
						String sub1 = msg.substring(0, pos);
						ch = msg.charAt(pos);
						sub1 = increaseExpansion(sub1, ch);
						result += sub1 + "\n";
						String sub2 = msg.substring(pos, strLen);
						result += sub2 + "\n";
					} else {
						result += msg + "\n";
					}
				} else {
					if (strPWidth % maxLen != 0) {
						count++;
					}
					int start = 0;
					int end = 0;
					for (int i = 0; i < count - 1; i++) {

						// Chunks end at even character positions plus one: 30 characters over 3
						// lines break at 11 and 21.
						end = (i + 1) * strLen / count + 1;

						String sub1 = msg.substring(start, end);

						start = end;

						if (start < msg.length()) {
							ch = msg.charAt(start);
							sub1 = Utils.increaseExpansion(sub1, ch);
						}
						result += sub1 + "\n";
					}
					String sub2 = msg.substring(start, strLen);
					result += sub2 + "\n";
				}
			}
		}

		return result;
	}

	public static String getImageName(String imagePath) {
		String retStr = imagePath;
		// E.g. "menu/bg.png" with LANGUAGE "de" becomes "menu/bg_de.png"; without ".png",
		// substring throws on index -1 and the path is returned as given.
		if (!LANGUAGE.equals("") && LANGUAGE != null) {
			int index;
			try {
				index = imagePath.indexOf(".png");
				retStr = imagePath.substring(0, index) + "_";
				retStr += LANGUAGE;
				retStr += ".png";
			} catch (Exception e) {
			}
		}
		return retStr;
	}

	public static int getLineHight(Font font, String detailMsg) {
		int height = font.getLineHeight();
		if (detailMsg != null && !detailMsg.equals("")) {
			String[] temp = detailMsg.split("\n");
			// Counts pieces minus one, so single-line text gives 0 and "a\nb" one line height.
			height = temp.length - 1;
			if (height > 0)
				height = height * font.getLineHeight();

		}
		return height;
	}

	public static int getMaxCharacterLens(Font tmpFont, String msg) {
		int result = 0;
		int maxindex = 0;
		String[] temp = msg.split("\n");
		for (int i = 0; i < temp.length; i++) {
			// Keeps the first line with the most characters and measures that one, which need not
			// be the widest in pixels.
			if (result < temp[i].length()) {
				result = temp[i].length();
				maxindex = i;
			}
		}
		return tmpFont.getStringWidth(temp[maxindex]);
	}

	public static String getSecondIniFormat(String mSeconds) {
		int length = mSeconds.length();
		String result = mSeconds;
		// Left-pads to four characters: "12" becomes "0012.00".
		for (int i = 0; i <= 3 - length; i++) {
			result = "0" + result;
		}
		result += ".00";
		return result;
	}

	public static String getSencondTimeFormat(String mSeconds) {
		String retStr;
		// "12345" pads to "0012345", which splits after three characters into "001.2345".
		retStr = addZero(mSeconds, 5, true);
		String left, right;
		left = retStr.substring(0, 3);
		right = retStr.substring(3);
		retStr = left + "." + right;
		return retStr;
	}

	public static String increaseExpansion(String str, char ch) {
		String result = "";
		if (str != null && !str.equals("")) {
			// Hyphenates only between two ASCII letters; null or empty str gives "".
			if (isLetter(str.charAt(str.length() - 1)) && isLetter(ch)) {
				result = str + "-";
			} else
				result = str;
		}
		return result;
	}

	public static boolean isLetter(char ch) {
		boolean result = false;
		if (('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z')) {
			result = true;
		}
		return result;
	}
}
