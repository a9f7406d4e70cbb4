/*
 * Walks through the app's first screens with Host: the logo splash, the optional partner logos,
 * and the main menu with its sliding side buttons, music switch, about panel, page link and exit
 * dialog. Host runs the frames and starts each activity the app asks for. The checks read the top
 * activity, sprite fields through reflection, and saved preferences. Statics set on one screen
 * steer what later screens do, such as GAME_MUSIC_ON and PARTERNERLOGO_PATH, both of which AppTest
 * resets before each test.
 */
package com.nordelio.games;

import static com.nordelio.games.Host.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import com.nordelio.games.common.Const;
import com.nordelio.games.common.LevelOptionActivity;
import com.nordelio.games.common.ParallaxLayer;
import com.nordelio.games.common.PortConst;
import com.nordelio.games.common.Utils;
import com.nordelio.games.crabrevenge.activity.MainMenuActivity;
import com.nordelio.games.crabrevenge.activity.PartnerLogoActivity;
import com.nordelio.games.crabrevenge.lite.d.LogoActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

/** The splash, the partner logos, the main menu with its side buttons, about panel and exit. */
public class MenuJobsTest extends AppTest {
	/**
	 * Starts the app and waits until the main menu's scene has loaded.
	 */
	private MainMenuActivity startMenu() {
		this.host.start(LogoActivity.class, null);
		return this.host.runUntil(MainMenuActivity.class);
	}

	@Test
	public void splashHoldsThenFadesThenOpensTheMenu() {
		// By the time the logo activity has started, it has set the 800x480 camera, English as the
		// language and a tracker.
		final LogoActivity logo = this.host.start(LogoActivity.class, null);
		assertEquals(800, Const.CAMERA_WIDTH);
		assertEquals(480, Const.CAMERA_HEIGHT);
		assertEquals("en", Utils.LANGUAGE);
		assertNotNull(logo.tracker);
		// The splash sprite is the first entity of the top layer. It stays fully opaque for about
		// 3 s and has begun to fade by 4 s. At 5.1 s the menu is on top and the sprite is fully
		// transparent.
		final Sprite sprite = (Sprite) ((Layer) this.host.scene().getTopLayer()).getEntity(0);
		this.host.run(2900);
		assertSame(logo, this.host.top());
		assertEquals(1f, (Float) field(sprite, "mAlpha"), 0f);
		this.host.run(1100);
		assertTrue((Float) field(sprite, "mAlpha") < 1f);
		this.host.run(1100);
		assertTrue(this.host.top() instanceof MainMenuActivity);
		assertEquals(0f, (Float) field(sprite, "mAlpha"), 0f);
	}

	@Test
	@Config(instrumentedPackages = "com.nordelio")
	public void partnerLogosShowInTurnThenTheMenu() {
		// Two logo paths make the app show a partner logo activity after the splash, with the
		// second image about 3 s after the first.
		PortConst.PARTERNERLOGO_PATH = new String[] { "logo/logo.png", "mainmenu/title_en.png" };
		this.host.start(LogoActivity.class, null);
		this.host.run(5200);
		final PartnerLogoActivity partner = (PartnerLogoActivity) this.host.top();
		final Object region = field(partner, "mLogoTextureRegion");
		// The same region object shows the first image and then the second.
		assertEquals("textures/logo/logo.png", Screens.image(region));
		this.host.run(3100);
		assertEquals("textures/mainmenu/title_en.png", Screens.image(region));
		// frames go on until Android pauses the finishing screen: the menu is still started once
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		// Host's follow does not run here, so the started intents stay queued. There is exactly
		// one, for the menu, and the partner activity is finishing.
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertEquals(MainMenuActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		assertNull(app.getNextStartedActivity());
		assertTrue(partner.isFinishing());
	}

	@Test
	public void menuShowsLoadingThenItsSceneAndPlayOpensModeSelection() {
		this.host.start(LogoActivity.class, null);
		// Runs single frames only until the menu is on top, so its loading screen can be seen
		// before its scene loads.
		for (int frame = 0; frame < 400 && !(this.host.top() instanceof MainMenuActivity); frame++) {
			this.host.run(16);
		}
		final MainMenuActivity menu = (MainMenuActivity) this.host.top();
		assertTrue(Screens.describe(this.host).contains("loading_text.png"));
		this.host.runUntil(MainMenuActivity.class);
		final String screen = Screens.describe(this.host);
		// The loaded menu shows the title, the crab, a bubble, a blank button and the Play text.
		// Play opens mode selection and finishes the menu.
		for (final String part : new String[] { "title_en.png", "menu_crab.png", "bubble.png", "menu_blank.png", "Text \"Play\"" }) {
			assertTrue(part + " in " + screen, screen.contains(part));
		}
		this.host.tapOn("mSpritePlay");
		assertTrue(this.host.top() instanceof LevelOptionActivity);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void arrowSlidesTheButtonsAndMusicSettingIsSavedAndReadBack() {
		MainMenuActivity menu = this.startMenu();
		final Sprite about = (Sprite) field(menu, "mAboutSprite");
		final AnimatedSprite arrow = (AnimatedSprite) field(menu, "mArrowSprite");
		final float aboutHome = about.getX();
		// The arrow slides the side buttons 222 px to the left in about a second and switches to
		// frame 1. A second tap slides them back and shows frame 0.
		this.host.tapOn("mArrowSprite");
		this.host.run(1100);
		assertEquals(aboutHome - 222, about.getX(), 0.01f);
		assertEquals(1, arrow.getCurrentTileIndex());

		final Music music = (Music) field(menu, "mBGMusic");
		assertTrue(music.isPlaying());
		// The music switch stops the music, clears GAME_MUSIC_ON and shows frame 1.
		this.host.tapOn("mMusicSprite");
		assertFalse(music.isPlaying());
		assertFalse(Const.GAME_MUSIC_ON);
		assertEquals(1, ((AnimatedSprite) field(menu, "mMusicSprite")).getCurrentTileIndex());

		this.host.tapOn("mArrowSprite");
		this.host.run(1100);
		assertEquals(aboutHome, about.getX(), 0f);
		assertEquals(0, arrow.getCurrentTileIndex());

		// Leaving through Play saves the music setting. A new menu then reads it back, even after
		// the static has been forced to true.
		this.host.tapOn("mSpritePlay");
		assertFalse(menu.getSharedPreferences("CrabRevenge", Context.MODE_PRIVATE).getBoolean("IsMusicOn", true));
		Const.GAME_MUSIC_ON = true;
		this.host.start(MainMenuActivity.class, null);
		menu = this.host.runUntil(MainMenuActivity.class);
		assertFalse(Const.GAME_MUSIC_ON);
		assertFalse(((Music) field(menu, "mBGMusic")).isPlaying());
		assertEquals(1, ((AnimatedSprite) field(menu, "mMusicSprite")).getCurrentTileIndex());
	}

	@Test
	public void aboutPanelScrollsByItselfAndByDragAndCloses() {
		final MainMenuActivity menu = this.startMenu();
		// The side buttons must slide out before the about sprite can be tapped.
		this.host.tapOn("mArrowSprite");
		this.host.run(1100);
		this.host.tapOn("mAboutSprite");
		assertTrue(this.host.scene().hasChildScene());
		this.host.run(600);
		// Layer 3 of the about child scene holds the text, whose parallax value falls as it
		// scrolls on its own.
		final Scene about = (Scene) field(menu, "mChildScene");
		final ParallaxLayer text = (ParallaxLayer) about.getLayer(3);
		final float scrolled = text.getParallaxValue();
		this.host.run(500);
		assertTrue(text.getParallaxValue() < scrolled);

		// Dragging 60 px down holds the text at a parallax value of 60 while the finger stays
		// down. After the release, it scrolls on again.
		this.host.touch(MotionEvent.ACTION_DOWN, 200, 200);
		this.host.touch(MotionEvent.ACTION_MOVE, 200, 260);
		this.host.run(500);
		assertEquals(60f, text.getParallaxValue(), 0f);
		this.host.touch(MotionEvent.ACTION_UP, 200, 260);
		this.host.run(100);
		assertTrue(text.getParallaxValue() < 60f);

		// A tap at x 300 leaves the panel open, while a tap at x 700 closes it. The back sprite
		// closes it too.
		this.host.tap(300, 200);
		this.host.run(600);
		assertTrue(this.host.scene().hasChildScene());
		this.host.tap(700, 200);
		this.host.run(600);
		assertFalse(this.host.scene().hasChildScene());

		this.host.tapOn("mAboutSprite");
		this.host.run(600);
		this.host.tapOn("mbackSprite");
		this.host.run(600);
		assertFalse(this.host.scene().hasChildScene());
	}

	@Test
	public void facebookOpensThePageAndBackAsksToExit() {
		final MainMenuActivity menu = this.startMenu();
		this.host.tapOn("mArrowSprite");
		this.host.run(1100);
		// The page link asks for another app, so Host records its view intent instead of building
		// an activity.
		this.host.tapOn("mFaceBookSprite");
		final Intent page = this.host.mOtherApps.get(0);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("http://www.facebook.com/"));

		// Back asks whether to leave. The negative button keeps both the menu and
		// LogoActivity.singlon; the positive button finishes both.
		this.host.key(KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you want to leave the game?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		this.host.run(16);
		assertFalse(menu.isFinishing());
		assertFalse(LogoActivity.singlon.isFinishing());

		this.host.key(KeyEvent.KEYCODE_BACK);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		this.host.run(16);
		assertTrue(menu.isFinishing());
		assertTrue(LogoActivity.singlon.isFinishing());
	}
}
