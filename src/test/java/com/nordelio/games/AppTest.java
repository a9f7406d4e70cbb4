package com.nordelio.games;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.nordelio.games.common.Const;
import com.nordelio.games.common.PortConst;

/** Tests run on the 800x480 landscape screen the art is made for; the game's statics start as at a fresh start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public abstract class AppTest {
	protected final Host host = new Host();

	/**
	 * Statics survive from one test to the next in the same JVM, so reset the ones tests change.
	 * Test order then does not matter.
	 */
	@Before
	public void freshStatics() {
		Const.GAME_MUSIC_ON = true;
		Const.GAME_MODEID = 0;
		// With no partner logos, the splash goes straight to the main menu.
		PortConst.PARTERNERLOGO_PATH = new String[] {};
	}
}
