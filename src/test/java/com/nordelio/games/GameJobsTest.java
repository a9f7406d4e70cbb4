/*
 * Drives whole levels through GamePlay and Host and checks what a player sees, what happens at a
 * level's end, and what the in-game menu does. Each test starts from the logo activity and
 * launches GameActivity with a mode and a level index. From then on it acts only through taps,
 * swipes, the Back key and simulated time, and reads private fields by reflection to check the
 * state. The only state carried between activities is in SharedPreferences and in the statics that
 * AppTest resets.
 */
package com.nordelio.games;

import static com.nordelio.games.Host.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.annotation.Config;

import com.nordelio.games.common.Const;
import com.nordelio.games.crabrevenge.activity.GameActivity;
import com.nordelio.games.crabrevenge.activity.SubLevelSelectionActivity;
import com.nordelio.games.crabrevenge.lite.d.LogoActivity;
import com.nordelio.games.crabrevenge.lite.d.R;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

/** Playing a level, its end, and the in-game menu. */
@Config(instrumentedPackages = "com.nordelio")
public class GameJobsTest extends AppTest {
	private final GamePlay play = new GamePlay(this.host);

	/**
	 * These tests read hasChildScene on the HUD to tell whether a dialog or the menu is open.
	 */
	private HUD hud() {
		return (HUD) field(this.play.game, "mHud");
	}

	@Test
	public void levelLoadsWithHelpAndStartHintThenSwipesSteerTheCrab() {
		// The test calls startGame rather than start, so the help dialog of a first play still
		// shows. The logo activity is started first because startGame builds its intent from the
		// top activity.
		this.host.start(LogoActivity.class, null);
		final GameActivity game = this.play.startGame(1, 2);
		final String screen = Screens.describe(this.host);
		// Each part is a texture path or a text that must appear in the description of the first
		// level's screen.
		for (final String part : new String[] { "Crab textures/gameentity/crab.png", "Ghost textures/ghost/ghost3.png", "Turtle", "Snake", "Sprite tmx/tiles.png at",
				"tmx/tiles.png@224,0", "powerstone.png", "help/help1.png" }) {
			assertTrue(part + " in " + screen, screen.contains(part));
		}
		// Tapping Next on the help dialog leads to the start hint, whose first page shows a Start
		// text.
		this.host.tapOn(field(game, "mChildImageDialog"), "mSpriteNext");
		assertTrue(Screens.describe(this.host).contains("Text \"Start\""));
		this.play.answer("mSpriteOK");
		assertTrue(this.play.dialogText().startsWith("Pick up every stone"));
		// The hint's wrapped text must stay narrower than 480 px.
		assertTrue(((Text) field(field(game, "mChildTextDialog"), "mChangeableText")).getWidth() < 480);
		this.play.confirmStartHint();
		assertFalse(this.hud().hasChildScene());

		final AnimatedSprite crab = this.play.crab();
		final float x = crab.getX();
		// A 60 px swipe to the right sets the crab's x speed to 130 px/s. After 500 ms it has
		// moved more than 50 px, since 130 × 0.5 = 65.
		this.play.swipe(60, 0);
		this.host.run(500);
		assertEquals(130f, crab.getVelocityX(), 0f);
		assertTrue(crab.getX() > x + 50);
		// The ad view is visible during play and is hidden after 30 more seconds.
		final View ad = game.findViewById(R.id.ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		this.host.run(30000);
		assertEquals(View.INVISIBLE, ad.getVisibility());
	}

	@Test
	public void theLastLevelOfEachModeLoadsItsMapAndShowsItsNumber() {
		this.host.start(LogoActivity.class, null);
		// Each pair is a mode and its last level index: index 4 in mode 0, and index 9 in modes 1
		// and 2. Index 9 is drawn as the digits 1 and 0 at x 200 and 245. Index 4 is drawn as a
		// single 5 at x 210, together with a changeable text reading 200.
		for (final int[] level : new int[][] { { 0, 4 }, { 1, 9 }, { 2, 9 } }) {
			this.play.startGame(level[0], level[1]);
			final String screen = Screens.describe(this.host);
			for (final String part : new String[] { "Crab textures/gameentity/crab.png", "Sprite tmx/tiles.png at", "tmx/tiles.png@224,0",
					"Sprite tmx/tiles.png@64,0", level[1] == 9 ? "number/number01.png at 200,406" : "number/number05.png at 210,406",
					level[1] == 9 ? "number/number00.png at 245,406" : "ChangeableText \"200\"" }) {
				assertTrue(part + " in " + screen, screen.contains(part));
			}
			// Every one of these maps has a total of 3, matching the three tiles that
			// takeAllStones visits.
			assertEquals(3, this.play.intField("mValuableTotal"));
		}
	}

	@Test
	public void passingOffersTheNextLevelOrTheList() {
		// start marks the first play as done, so the start hint comes without the help dialog.
		this.play.start(0, 0);
		this.play.confirmStartHint();
		this.play.takeAllStones();
		assertTrue(this.hud().hasChildScene());
		// OK on the pass dialog starts GameActivity again with InsideIndex 1. Host's follow builds
		// that activity on the next frame.
		this.play.answer("mSpriteOK");
		final GameActivity next = (GameActivity) this.host.top();
		assertEquals(1, next.getIntent().getIntExtra("InsideIndex", -1));
		// Waits until the new activity's scene has loaded before playing it.
		this.play.game = this.host.runUntil(GameActivity.class);
		this.play.confirmStartHint();
		this.play.takeAllStones();
		// Cancel on the second pass dialog returns to the level list instead.
		this.play.answer("mSpriteCancel");
		assertTrue(this.host.top() instanceof SubLevelSelectionActivity);
	}

	@Test
	public void gameOverOffersReplayOrTheList() {
		this.play.start(0, 0);
		this.play.confirmStartHint();
		this.play.loseAllLives();
		// On game over, Cancel replays the same level: the start hint shows again and the lives
		// are back to 3. OK on the next game over opens the level list.
		assertTrue(this.play.dialogText().startsWith("Game over. Try again?"));
		this.play.answer("mSpriteCancel");
		assertTrue(Screens.describe(this.host).contains("\"Start\""));
		this.play.confirmStartHint();
		assertEquals(3, this.play.intField("life"));
		this.play.loseAllLives();
		this.play.answer("mSpriteOK");
		assertTrue(this.host.top() instanceof SubLevelSelectionActivity);
	}

	@Test
	public void backOpensTheMenuWhichPausesTheWorld() {
		final GameActivity game = this.play.start(0, 0);
		this.play.confirmStartHint();
		// The first ghost's position is recorded while the menu is open, to show that the world is
		// paused.
		final Shape ghost = this.play.actor("mSpriteGhost", 0);
		this.host.key(KeyEvent.KEYCODE_BACK);
		// Each 600 ms wait after Back or a menu button lets the menu finish opening or closing
		// before the HUD is checked.
		this.host.run(600);
		assertTrue(this.hud().hasChildScene());
		final float ghostX = ghost.getX(), ghostY = ghost.getY();
		this.host.run(1000);
		assertEquals(ghostX, ghost.getX(), 0f);
		assertEquals(ghostY, ghost.getY(), 0f);

		// The music switch stops the music and clears the shared GAME_MUSIC_ON flag; a second tap
		// plays the music again.
		final Music music = game.mBGMusic;
		this.host.tapOn("mMusicSprite");
		assertFalse(music.isPlaying());
		assertFalse(Const.GAME_MUSIC_ON);
		this.host.tapOn("mMusicSprite");
		assertTrue(music.isPlaying());

		this.host.tapOn("mSpriteMenuBack");
		this.host.run(600);
		assertFalse(this.hud().hasChildScene());
		this.host.run(1000);
		// Once the menu has closed, the ghost moves again, so its position one second later
		// differs.
		assertNotEquals(ghostX + "," + ghostY, ghost.getX() + "," + ghost.getY());

		this.host.key(KeyEvent.KEYCODE_BACK);
		this.host.run(600);
		this.host.tapOn("mSpriteMenuHelp");
		assertTrue(Screens.describe(this.host).contains("help/help1.png"));
		this.host.tapOn(field(game, "mChildImageDialog"), "mSpriteNext");
		assertFalse(this.hud().hasChildScene());

		// Tile 17,1 holds a stone, so the score is no longer 0 when Replay resets it.
		this.play.put(this.play.crab(), 17, 1);
		this.host.key(KeyEvent.KEYCODE_BACK);
		this.host.run(600);
		this.host.tapOn("mReplaySprite");
		assertEquals(0, this.play.intField("score"));
		this.play.confirmStartHint();
		this.play.put(this.play.crab(), 17, 1);
		this.host.key(KeyEvent.KEYCODE_BACK);
		this.host.run(600);
		// Leaving through More opens the level list and saves that stone's 5 points as the level's
		// best score.
		this.host.tapOn("mSpriteMenuMore");
		assertSame(SubLevelSelectionActivity.class, this.host.top().getClass());
		assertEquals(5, game.getSharedPreferences("SubLevelPerferance", Context.MODE_PRIVATE).getInt("MaxScore0_SubLevel0_Level0", 0));
	}
}
