/*
 * Checks the calibration screen by feeding accelerometer readings through Robolectric's
 * SensorManager shadow and watching the dot sprite move around the saved horizon. The sensor is
 * added to the shadow before SensorRegulateActivity starts, and tilt() sends each reading to
 * whichever listeners are registered at that moment. The test switches the default locale mid-way,
 * so the saved locale and the @After method restore it for later tests. Listener checks on the
 * shadow show the screen taking and releasing the sensor as it is covered, uncovered and closed.
 */
package com.nordelio.games;

import static com.nordelio.games.Host.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import com.nordelio.games.common.Const;
import com.nordelio.games.common.LevelOptionActivity;
import com.nordelio.games.crabrevenge.activity.MainMenuActivity;
import com.nordelio.games.crabrevenge.activity.SensorRegulateActivity;
import com.nordelio.games.crabrevenge.lite.d.LogoActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;

/** The sensor calibration screen. */
public class SensorJobTest extends AppTest {
	/**
	 * Captured when the test instance is created, before the test changes the default.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void sameLocale() {
		Locale.setDefault(this.locale);
	}

	private void tilt(final SensorManager pManager, final float pX, final float pY, final float pZ) {
		// Builds one event carrying the given x, y and z and hands it to the listeners registered
		// on the shadow.
		final Sensor accelerometer = pManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(pManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { pX, pY, pZ }).build());
	}

	@Test
	public void dotFollowsTheTiltAroundTheSavedHorizonAndBackReturnsToTheMenu() {
		this.host.start(LogoActivity.class, null);
		final SensorManager manager = (SensorManager) this.host.top().getSystemService(Context.SENSOR_SERVICE);
		// Added before SensorRegulateActivity starts, so the accelerometer exists when the screen
		// asks for it; tilt() also fetches it through getDefaultSensor.
		shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		this.host.start(SensorRegulateActivity.class, new Intent(this.host.top(), SensorRegulateActivity.class));
		final SensorRegulateActivity sensor = this.host.runUntil(SensorRegulateActivity.class);
		assertTrue(Screens.describe(this.host).contains("Text \"Sensor calibration\""));
		final Sprite dot = (Sprite) field(sensor, "mSpriteSensor");
		// The dot's starting position is the reference, and later positions are checked as offsets
		// from it.
		final float centerX = dot.getX(), centerY = dot.getY();

		// a locale whose decimal separator is a comma reads the same tilt
		Locale.setDefault(Locale.GERMANY);
		// A reading with x 1.04 and y 2 must move the dot 18 right and 9 down from its start,
		// within 0.001.
		this.tilt(manager, 1.04f, 2f, 9.8f);
		assertEquals(centerX + 18, dot.getX(), 0.001f);
		assertEquals(centerY + 9, dot.getY(), 0.001f);

		// Tapping the location sprite stores the current reading as the horizon. x is saved as 1,
		// not 1.04, while y 2 and z 9.8 are kept, and Const.HORIZON_POSITION_X becomes 1.
		this.host.tapOn("mSpriteLocation");
		final SharedPreferences saved = sensor.getSharedPreferences("GameSettings", Context.MODE_PRIVATE);
		assertEquals(1f, saved.getFloat("Sensor_X", 0), 0f);
		assertEquals(2f, saved.getFloat("Sensor_Y", 0), 0f);
		assertEquals(9.8f, saved.getFloat("Sensor_Z", 0), 0f);
		assertEquals(1f, Const.HORIZON_POSITION_X, 0f);
		// Against the new horizon, x 1.5 brings the dot back to its starting x, and y 2 puts it
		// 4.5 below its starting y.
		this.tilt(manager, 1.5f, 2f, 9.8f);
		assertEquals(centerX, dot.getX(), 0.001f);
		assertEquals(centerY + 4.5f, dot.getY(), 0.001f);

		// another screen on top lets the accelerometer go; coming back takes it again
		final Activity over = this.host.start(LevelOptionActivity.class, null);
		// While LevelOptionActivity covers the screen, no listener stays registered. After it
		// finishes and one frame runs, the calibration screen is on top with a listener again.
		assertTrue(shadowOf(manager).getListeners().isEmpty());
		over.finish();
		this.host.run(16);
		assertSame(sensor, this.host.top());
		assertFalse(shadowOf(manager).getListeners().isEmpty());

		// Back leads to the main menu, finishes the calibration screen and leaves no listener
		// registered.
		this.host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(this.host.top() instanceof MainMenuActivity);
		assertTrue(sensor.isFinishing());
		assertTrue(shadowOf(manager).getListeners().isEmpty());
	}
}
