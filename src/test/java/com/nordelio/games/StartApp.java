package com.nordelio.games;

import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.nordelio.games.crabrevenge.activity.MainMenuActivity;
import com.nordelio.games.crabrevenge.lite.d.LogoActivity;

/**
 * The start: Robolectric is the host. On an 800x480 landscape screen it launches LogoActivity, runs the frames,
 * follows each activity the app starts and prints each screen it reaches, until the main menu has loaded.
 * Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {
	@Test
	public void start() {
		final Host host = new Host();
		host.start(LogoActivity.class, null);
		Object shown = null;
		// The loop runs at most 1200 frames of 16 ms, about 20 seconds of engine time. It stops
		// early once the main menu is on top and loaded.
		for (int frame = 0; frame < 20 * 60 && !(host.top() instanceof MainMenuActivity && host.loaded()); frame++) {
			host.run(16);
			// For a game activity the scene identifies the screen, so a scene change inside one
			// activity prints again.
			final Object screen = host.top() instanceof BaseGameActivity ? host.scene() : host.top();
			if (screen != shown) {
				shown = screen;
				System.out.println(Screens.describe(host));
			}
		}
	}
}
