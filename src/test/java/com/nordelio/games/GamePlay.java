package com.nordelio.games;

import static com.nordelio.games.Host.field;

import java.util.List;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.Text;

import com.nordelio.games.crabrevenge.activity.GameActivity;
import com.nordelio.games.crabrevenge.lite.d.LogoActivity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

/** Starts a level as level selection does, and plays it as a player would: dialogs, swipes and the Back key. */
public class GamePlay {
	public final Host host;
	public GameActivity game;

	public GamePlay(final Host pHost) {
		this.host = pHost;
	}

	/** Starts level n (from 0) of a mode, with the help dialog of the first play already seen. */
	public GameActivity start(final int pMode, final int pInsideIndex) {
		this.host.start(LogoActivity.class, null);
		// Writing IsFirstPlay false skips the help dialog. It needs the splash to exist as a
		// context.
		this.host.top().getSharedPreferences("CrabRevenge", Context.MODE_PRIVATE).edit().putBoolean("IsFirstPlay", false).commit();
		return this.startGame(pMode, pInsideIndex);
	}

	/**
	 * Extras as level selection passes them: LevelIndex is the mode, and SubLevelIndex is always 0
	 * here. Waits until the level's scene has loaded.
	 */
	public GameActivity startGame(final int pMode, final int pInsideIndex) {
		final Intent intent = new Intent(this.host.top(), GameActivity.class);
		intent.putExtra("LevelIndex", pMode);
		intent.putExtra("SubLevelIndex", 0);
		intent.putExtra("InsideIndex", pInsideIndex);
		this.host.start(GameActivity.class, intent);
		this.game = this.host.runUntil(GameActivity.class);
		return this.game;
	}

	/** Reads through the start hint, a page per OK. */
	public void confirmStartHint() {
		// At most five pages, so a dialog that never closes cannot loop forever.
		for (int page = 0; page < 5 && this.host.scene().hasChildScene(); page++) {
			this.answer("mSpriteOK");
		}
	}

	/** A swipe on the screen from a point by a distance, then a frame to take it. */
	public void swipe(final float pDX, final float pDY) {
		// Touches start at 400,200. The run of one 16 ms frame lets the engine act on the swipe.
		this.host.touch(MotionEvent.ACTION_DOWN, 400, 200);
		this.host.touch(MotionEvent.ACTION_MOVE, 400 + pDX, 200 + pDY);
		this.host.touch(MotionEvent.ACTION_UP, 400 + pDX, 200 + pDY);
		this.host.run(16);
	}

	public AnimatedSprite crab() {
		return (AnimatedSprite) field(this.game, "mSpriteCrab");
	}

	@SuppressWarnings("unchecked")
	public Shape actor(final String pListField, final int pIndex) {
		return ((List<Shape>) field(this.game, pListField)).get(pIndex);
	}

	/** Puts a shape, still, on a map tile (32 px tiles on the 800x480 screen), then runs a frame. */
	public void put(final Shape pShape, final int pColumn, final int pRow) {
		// Velocity is zeroed so the shape is still on the tile when the next frame checks
		// collisions.
		pShape.setVelocity(0, 0);
		// For example, column 17, row 1 is x 544, y 32.
		pShape.setPosition(pColumn * 32, pRow * 32);
		this.host.run(16);
	}

	/** Takes every stone (tile ids 8 and 9) of the shipped maps, one a frame. */
	public void takeAllStones() {
		// These three tiles hold the three stones. One put per frame means each pickup is handled
		// separately.
		this.put(this.crab(), 17, 1);
		this.put(this.crab(), 5, 9);
		this.put(this.crab(), 19, 13);
	}

	/** Loses every life to the first ghost, waiting out each respawn's invincibility. */
	public void loseAllLives() {
		// Capped at five deaths, so a life that is never lost cannot loop forever.
		for (int death = 0; death < 5 && this.intField("life") > 0; death++) {
			// Waits 9.1 s before each touch. A touch during the start or respawn invincibility
			// takes no life.
			this.host.run(9100);
			this.put(this.actor("mSpriteGhost", 0), 12, 7);
			this.put(this.crab(), 12, 7);
		}
	}

	/** The page the dialog shows, its wrapped lines joined by spaces. */
	public String dialogText() {
		// Collapses wrapped lines so callers can match the whole sentence.
		return Screens.text((Text) field(field(this.game, "mChildTextDialog"), "mChangeableText")).replaceAll("\\s+", " ").trim();
	}

	/** Taps a button of the dialog shown. */
	public void answer(final String pButtonField) {
		this.host.tapOn(field(this.game, "mChildTextDialog"), pButtonField);
	}

	public int intField(final String pName) {
		return (Integer) field(this.game, pName);
	}
}
