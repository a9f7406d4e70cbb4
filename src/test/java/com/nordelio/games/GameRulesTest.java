/*
 * Checks the rules of play one at a time, mostly on level 0 of mode 0. Each test places the crab
 * or an enemy on a chosen tile with GamePlay.put and advances simulated time with Host.run.
 * Results are read from private fields of GameActivity and its sprites, from the dialog text, and
 * from the progress preferences, whose keys combine the level inside a sub-level, the sub-level
 * and the mode. Several tests wait out fixed times, such as the 6.1 s before a ghost first costs a
 * life or the power stone's six seconds.
 */
package com.nordelio.games;

import static com.nordelio.games.Host.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.robolectric.annotation.Config;

import android.content.SharedPreferences;
import android.content.Context;

/** The rules a level rests on: passing, saving progress, lives, the countdown, power, turtles, walls and edges. */
@Config(instrumentedPackages = "com.nordelio")
public class GameRulesTest extends AppTest {
	private final GamePlay play = new GamePlay(this.host);

	/**
	 * The preferences file in which finished levels store their best score and unlock the next
	 * level.
	 */
	private SharedPreferences progress() {
		return this.play.game.getSharedPreferences("SubLevelPerferance", Context.MODE_PRIVATE);
	}

	@Test
	public void takingTheLastStonePassesAndAWinUnlocksTheNextLevel() {
		this.play.start(0, 0);
		this.play.confirmStartHint();
		// Only tiles 17,1, 5,9 and 19,13 hold stones. After the third put, one stone is left and
		// no dialog is open; taking the last stone opens the pass dialog.
		this.play.put(this.play.crab(), 3, 1);
		this.play.put(this.play.crab(), 17, 1);
		this.play.put(this.play.crab(), 5, 9);
		assertEquals(1, this.play.intField("mValuableRemain"));
		assertFalse(this.host.scene().hasChildScene());
		this.play.put(this.play.crab(), 19, 13);
		assertEquals("Well done! Go on to the next stage?", this.play.dialogText());
		// The win saves 17 as the best score and sets both the enable flag and the index of level
		// 1.
		assertEquals(17, this.progress().getInt("MaxScore0_SubLevel0_Level0", 0));
		assertTrue(this.progress().getBoolean("Enable1_SubLevel0_Level0", false));
		assertEquals(1, this.progress().getInt("InsideIndex1_SubLevel0_Level0", 0));
	}

	@Test
	public void aLossKeepsABetterScoreButUnlocksNothingAndTheLastLevelOpensTheNextSubLevel() {
		// Index 4 is the last level of its sub-level, so winning it unlocks level 0 of sub-level
		// 1.
		this.play.start(0, 4);
		this.play.confirmStartHint();
		this.play.put(this.play.crab(), 17, 1);
		// A loss after one stone saves that stone's 5 points as the best score but unlocks
		// nothing.
		this.play.loseAllLives();
		assertEquals(5, this.progress().getInt("MaxScore4_SubLevel0_Level0", 0));
		assertFalse(this.progress().getBoolean("Enable0_SubLevel1_Level0", false));

		// Cancel on game over replays the level. The win that follows unlocks the next sub-level
		// and raises the best score to 16.
		this.play.answer("mSpriteCancel");
		this.play.confirmStartHint();
		this.play.takeAllStones();
		assertTrue(this.play.dialogText().startsWith("You have passed"));
		assertTrue(this.progress().getBoolean("Enable0_SubLevel1_Level0", false));
		assertEquals(16, this.progress().getInt("MaxScore4_SubLevel0_Level0", 0));
	}

	@Test
	public void aGhostTakesALifeUnlessTheRespawnedCrabIsInvincible() {
		this.play.start(0, 0);
		this.play.confirmStartHint();
		final Sprite[] stars = (Sprite[]) field(this.play.game, "mSpriteStars");
		final Shape ghost = this.play.actor("mSpriteGhost", 0);
		// A ghost touch right after the start costs no life, but the same touch 6.1 s later costs
		// one.
		this.play.put(ghost, 12, 7);
		assertEquals(3, this.play.intField("life"));
		this.host.run(6100);
		this.play.put(ghost, 12, 7);
		assertEquals(2, this.play.intField("life"));
		// Losing a life hides the third life star (index 2) and shows the crab's frame 5.
		assertFalse(stars[2].isVisible());
		assertEquals(5, this.play.crab().getCurrentTileIndex());
		// The crab is hidden 1.1 s later and shown again 2 s after that. A ghost touch at that
		// point still costs nothing, because the respawned crab is invincible.
		this.host.run(1100);
		assertFalse(this.play.crab().isVisible());
		this.host.run(2000);
		assertTrue(this.play.crab().isVisible());
		this.play.put(ghost, 12, 7);
		assertEquals(2, this.play.intField("life"));
	}

	@Test
	public void theCountdownRunningOutEndsTheGame() {
		this.play.start(0, 0);
		this.play.confirmStartHint();
		// Both ghosts are hidden so that only the countdown can end the game.
		this.play.actor("mSpriteGhost", 0).setVisible(false);
		this.play.actor("mSpriteGhost", 1).setVisible(false);
		final Text remainTime = (Text) field(this.play.game, "remainTimeText");
		// After 140 s the game is still running. Frames then run until the remaining-time text
		// reads 0, and the game-over dialog appears between 900 and 1100 ms after that.
		this.host.run(140000);
		assertFalse(this.host.scene().hasChildScene());
		for (int frame = 0; frame < 1000 && !Screens.text(remainTime).equals("0"); frame++) {
			this.host.run(16);
		}
		this.host.run(900);
		assertFalse(this.host.scene().hasChildScene());
		this.host.run(200);
		assertTrue(this.play.dialogText().startsWith("Game over. Try again?"));
	}

	@Test
	public void thePowerStoneLetsTheCrabKillGhostsForSixSeconds() {
		this.play.start(0, 0);
		this.play.confirmStartHint();
		final AnimatedSprite crab = this.play.crab();
		// Tile 3,13 holds the power stone: taking it switches the crab to frame 4 and scores no
		// points.
		this.play.put(crab, 3, 13);
		assertEquals(4, crab.getCurrentTileIndex());
		assertEquals(0, this.play.intField("score"));
		final Shape ghost = this.play.actor("mSpriteGhost", 0);
		// A powered crab that touches a ghost scores 8, and the ghost vanishes within 1.1 s.
		this.play.put(ghost, 3, 13);
		assertEquals(8, this.play.intField("score"));
		this.host.run(1100);
		assertFalse(ghost.isVisible());
		// While powered, a 60 px swipe gives 260 px/s, twice the usual 130. About six seconds
		// after the stone, the speed is back to 130 on one axis and isPower is false.
		this.play.swipe(0, 60);
		assertEquals(260f, crab.getVelocityY(), 0f);
		this.host.run(5000);
		assertEquals(130f, Math.abs(crab.getVelocityX() + crab.getVelocityY()), 0f);
		assertEquals(false, field(crab, "isPower"));
	}

	/**
	 * The straight-line distance between the positions of two shapes.
	 */
	private static double distance(final Shape pOne, final Shape pOther) {
		return Math.hypot(pOne.getX() - pOther.getX(), pOne.getY() - pOther.getY());
	}

	@Test
	public void ghostsChaseTheCrabAndFleeFromAPoweredOne() {
		this.play.start(0, 0);
		this.play.confirmStartHint();
		final Shape crab = this.play.crab();
		final Shape ghost = this.play.actor("mSpriteGhost", 0);
		final double start = distance(crab, ghost);
		this.host.run(2500);
		// Within 2.5 s the ghost closes in by more than 100 px. Once the crab holds the power
		// stone, the ghost moves more than 30 px away in 1.5 s.
		assertTrue(distance(crab, ghost) < start - 100);
		this.play.put(this.play.crab(), 3, 13);
		final double powered = distance(crab, ghost);
		this.host.run(1500);
		assertTrue(distance(crab, ghost) > powered + 30);
	}

	@Test
	public void aSnakeBitesOnlyWhileShowingItsDeadlyFrame() {
		this.play.start(0, 0);
		this.play.confirmStartHint();
		final AnimatedSprite snake = (AnimatedSprite) this.play.actor("mSpriteSnakes", 0);
		// Waits the same 6.1 s after which a ghost first costs a life, then runs frames until the
		// snake shows frame 0, with a cap of 400 frames.
		this.host.run(6100);
		for (int frame = 0; frame < 400 && snake.getCurrentTileIndex() != 0; frame++) {
			this.host.run(16);
		}
		// Touching the snake's tile 15,3 while it shows frame 0 costs no life, and moving to 12,7
		// takes the crab off that tile. The same touch on frame 1 costs a life.
		this.play.put(this.play.crab(), 15, 3);
		this.play.put(this.play.crab(), 12, 7);
		assertEquals(3, this.play.intField("life"));
		for (int frame = 0; frame < 400 && snake.getCurrentTileIndex() != 1; frame++) {
			this.host.run(16);
		}
		this.play.put(this.play.crab(), 15, 3);
		assertEquals(2, this.play.intField("life"));
	}

	@Test
	public void aTurtleIsStunnedByTheFirstTouchAndLaunchedByTheNext() {
		this.play.start(0, 0);
		this.play.confirmStartHint();
		final AnimatedSprite turtle = (AnimatedSprite) this.play.actor("mSpriteTurtle", 0);
		// The crab is put on the turtle's tile, found by dividing the turtle's position by the 32
		// px tile size and rounding.
		this.play.put(this.play.crab(), Math.round(turtle.getX() / 32), Math.round(turtle.getY() / 32));
		// The first touch stuns the turtle: it shows frame 4 and has no speed. After the crab
		// steps away to 12,7 and back, the turtle is launched at 195 px/s along x and isAttackMode
		// is set.
		assertEquals(4, turtle.getCurrentTileIndex());
		assertEquals(0f, turtle.getVelocityX() + turtle.getVelocityY(), 0f);
		this.play.put(this.play.crab(), 12, 7);
		this.play.put(this.play.crab(), Math.round(turtle.getX() / 32), Math.round(turtle.getY() / 32));
		assertEquals(195f, turtle.getVelocityX(), 0f);
		assertEquals(true, field(turtle, "isAttackMode"));
	}

	@Test
	public void wallsStopTheCrabAndTheEdgesWrapAround() {
		this.play.start(0, 0);
		this.play.confirmStartHint();
		final AnimatedSprite crab = this.play.crab();
		// From the start tile, a 60 px swipe upward runs into a wall. The crab stops at y 224 (row
		// 7, since 224 / 32 = 7) with no y speed.
		this.play.swipe(0, -60);
		this.host.run(500);
		assertEquals(224f, crab.getY(), 0f);
		assertEquals(0f, crab.getVelocityY(), 0f);

		// Running right for 3 s carries the crab off the right edge and back in from the left. It
		// ends below x 160 (five tiles) and is still moving at 130 px/s.
		this.play.swipe(60, 0);
		this.host.run(3000);
		assertTrue(crab.getX() < 5 * 32);
		assertEquals(130f, crab.getVelocityX(), 0f);

		// From tile 22,5, a swipe to the left stops at a wall at x 640 (column 20) with no x
		// speed.
		this.play.put(crab, 22, 5);
		this.play.swipe(-60, 0);
		this.host.run(1000);
		assertEquals(20 * 32f, crab.getX(), 0f);
		assertEquals(0f, crab.getVelocityX(), 0f);
	}
}
