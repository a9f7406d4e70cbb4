/*
 * Drives the app to check the mode gallery and the level grid, using the Host from AppTest to
 * start activities, run frames, tap and send keys. startModes() is the shared route to the mode
 * screen. The level tests instead write saved progress to shared preferences and start the level
 * screen directly. Assertions read widgets by id, engine sprites through field, and sprite images
 * through Screens.describe. Const.GAME_MODEID is static state: the gallery click writes it, and
 * one test sets it before the level screen starts.
 */
package com.nordelio.games;

import static com.nordelio.games.Host.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;

import com.nordelio.games.common.Const;
import com.nordelio.games.common.LevelOptionActivity;
import com.nordelio.games.crabrevenge.activity.GameActivity;
import com.nordelio.games.crabrevenge.activity.MainMenuActivity;
import com.nordelio.games.crabrevenge.activity.SubLevelSelectionActivity;
import com.nordelio.games.crabrevenge.lite.d.LogoActivity;
import com.nordelio.games.crabrevenge.lite.d.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Mode selection and level selection. */
public class SelectionJobsTest extends AppTest {
	/**
	 * Reaches the mode screen the way a player does: logo, then main menu, then the play sprite.
	 * It returns the LevelOptionActivity that runUntil yields.
	 */
	private LevelOptionActivity startModes() {
		this.host.start(LogoActivity.class, null);
		this.host.runUntil(MainMenuActivity.class);
		this.host.tapOn("mSpritePlay");
		return this.host.runUntil(LevelOptionActivity.class);
	}

	private static boolean shows(final ImageView pView, final int pDrawable) {
		// Constant states are compared rather than Drawable objects, because each getDrawable call
		// returns a new Drawable while drawables from one resource share a constant state.
		final Drawable expected = pView.getContext().getDrawable(pDrawable);
		return pView.getDrawable().getConstantState() == expected.getConstantState();
	}

	@Test
	public void modeGalleryMarksFollowTheSelectionAndATapOpensItsLevels() throws InterruptedException {
		final LevelOptionActivity modes = this.startModes();
		final Gallery gallery = modes.findViewById(R.id.Gallery01);
		final LinearLayout marks = modes.findViewById(R.id.marks);
		// There are three modes and three marks. With the first mode selected, mark 0 shows the
		// bomb and mark 2 the lock.
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(3, marks.getChildCount());
		assertTrue(shows((ImageView) marks.getChildAt(0), R.drawable.bomb));
		assertTrue(shows((ImageView) marks.getChildAt(2), R.drawable.lock));

		// The bomb and lock are expected to swap only after one frame, a 300 ms sleep and another
		// frame.
		gallery.setSelection(2);
		this.host.run(16);
		Thread.sleep(300);
		this.host.run(16);
		assertTrue(shows((ImageView) marks.getChildAt(2), R.drawable.bomb));
		assertTrue(shows((ImageView) marks.getChildAt(0), R.drawable.lock));

		// Clicking position 2 (id 2) must store mode 2 in Const.GAME_MODEID, open the level screen
		// and finish the mode screen.
		gallery.performItemClick(gallery.getSelectedView(), 2, 2);
		this.host.run(16);
		assertEquals(2, Const.GAME_MODEID);
		assertTrue(this.host.top() instanceof SubLevelSelectionActivity);
		assertTrue(modes.isFinishing());
	}

	@Test
	public void backImageAndBackKeyReturnToTheMenu() {
		LevelOptionActivity modes = this.startModes();
		final long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at 10,10 in the back image, sent with no ACTION_UP, is enough to
		// return to the menu.
		modes.findViewById(R.id.back).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		this.host.runUntil(MainMenuActivity.class);
		assertTrue(modes.isFinishing());

		// The second half reopens the mode screen and leaves it with the hardware back key
		// instead.
		this.host.tapOn("mSpritePlay");
		modes = this.host.runUntil(LevelOptionActivity.class);
		this.host.key(KeyEvent.KEYCODE_BACK);
		this.host.runUntil(MainMenuActivity.class);
		assertTrue(modes.isFinishing());
	}

	@Test
	public void levelCellsFollowSavedProgressAndOnlyOpenOnesStartALevel() {
		// The mode is set before anything starts, and the results below are checked for mode 1.
		Const.GAME_MODEID = 1;
		this.host.start(LogoActivity.class, null);
		final Context context = this.host.top();
		// Progress is written before SubLevelSelectionActivity starts: level 1 is enabled with a
		// best score of 42. commit() writes synchronously, so the values are stored before the
		// screen starts.
		context.getSharedPreferences("SubLevelPerferance", Context.MODE_PRIVATE).edit()
				.putBoolean("Enable1_SubLevel0_Level1", true).putInt("MaxScore0_SubLevel0_Level1", 42).commit();
		this.host.start(SubLevelSelectionActivity.class, null);
		final SubLevelSelectionActivity levels = this.host.runUntil(SubLevelSelectionActivity.class);
		final Sprite[] cells = (Sprite[]) field(levels, "mSpriteSubLevels");
		// The grid has ten cells. Cells 0 and 1 are expected to show the enabled picture, cell 0
		// without any saved flag, while cell 2 shows the disabled one.
		assertEquals(10, cells.length);
		assertTrue(Screens.describe(cells[0]).contains("sublevelpic_enable.png"));
		assertTrue(Screens.describe(cells[1]).contains("sublevelpic_enable.png"));
		assertTrue(Screens.describe(cells[2]).contains("sublevelpic_disable.png"));
		// The first explanation text shows the saved score of 42.
		assertEquals("Score: 42", Screens.text(((Text[]) field(levels, "mText4LevelExplain"))[0]));

		// Taps land 5 px inside each cell's top-left corner. Tapping the locked cell leaves the
		// level screen on top and not finishing.
		this.host.tap(cells[2].getX() + 5, cells[2].getY() + 5);
		this.host.run(16);
		assertSame(levels, this.host.top());
		assertFalse(levels.isFinishing());

		// Tapping the open cell 1 starts GameActivity with LevelIndex and InsideIndex both 1 and
		// finishes the level screen.
		this.host.tap(cells[1].getX() + 5, cells[1].getY() + 5);
		this.host.run(16);
		final GameActivity game = (GameActivity) this.host.top();
		assertEquals(1, game.getIntent().getIntExtra("LevelIndex", -1));
		assertEquals(1, game.getIntent().getIntExtra("InsideIndex", -1));
		assertTrue(levels.isFinishing());
	}

	@Test
	public void levelSelectionBackReturnsToModeSelection() {
		// The level screen is started directly after the logo screen, skipping the mode screen,
		// yet its back sprite still leads to LevelOptionActivity.
		this.host.start(LogoActivity.class, null);
		final SubLevelSelectionActivity levels = this.host.start(SubLevelSelectionActivity.class, null);
		this.host.runUntil(SubLevelSelectionActivity.class);
		this.host.tapOn("mSpriteBack");
		assertTrue(this.host.top() instanceof LevelOptionActivity);
		assertTrue(levels.isFinishing());
	}
}
