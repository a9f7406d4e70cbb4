package com.nordelio.games;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Does the host's part for the app under Robolectric: builds an activity, runs the main Looper so the
 * engine's frames run, and builds each activity the app starts as Android would (the caller paused, the
 * new one created and resumed, finished ones destroyed).
 */
public class Host {
	/**
	 * The last entry is the top, as in Android's back stack.
	 */
	private final ArrayList<ActivityController<? extends Activity>> mStack = new ArrayList<ActivityController<? extends Activity>>();
	/** Intents for other apps (a browser, say), which the host does not build. */
	public final ArrayList<Intent> mOtherApps = new ArrayList<Intent>();

	/**
	 * Pauses the current top first. setup then creates, starts and resumes the new one.
	 */
	public <T extends Activity> T start(final Class<T> pClass, final Intent pIntent) {
		if (!this.mStack.isEmpty()) {
			this.mStack.get(this.mStack.size() - 1).pause();
		}
		final ActivityController<T> controller = Robolectric.buildActivity(pClass, pIntent).setup();
		this.mStack.add(controller);
		return controller.get();
	}

	public Activity top() {
		return this.mStack.get(this.mStack.size() - 1).get();
	}

	/** Runs the app for the given milliseconds of the Looper's clock, a frame at a time. */
	public void run(final long pMilliseconds) {
		// Steps in 16 ms frames, rounding up: run(100) runs 7 frames, which is 112 ms.
		for (long done = 0; done < pMilliseconds; done += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// Follows after every frame, so an activity started mid-run is built before the next
			// frame.
			this.follow();
		}
	}

	/** Runs until the top activity is one of the given class with its scene loaded, or fails after 30 s. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T runUntil(final Class<T> pClass) {
		// 1800 frames of 16 ms is 28.8 s of the Looper's clock.
		for (int frame = 0; frame < 30 * 60; frame++) {
			if (pClass.isInstance(this.top()) && this.loaded()) {
				return (T) this.top();
			}
			this.run(16);
		}
		throw new AssertionError("never reached " + pClass.getSimpleName() + ", at " + this.top());
	}

	/** Whether the top activity shows its own screen: an engine activity's loading handler has finished. */
	public boolean loaded() {
		// Compared through toString, so only an empty handler list, "[]", counts as loaded.
		return !(this.top() instanceof BaseGameActivity) || field(this.engine(), "mUpdateHandlers").toString().equals("[]");
	}

	/** Starts what the app asked for, and takes finished activities off the stack. */
	private void follow() {
		// Takes one started intent per call, so at most one activity is built per frame.
		final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// An intent with no component, such as a view of a web page, is only recorded.
		if (next != null && next.getComponent() == null) {
			this.mOtherApps.add(next);
		} else if (next != null) {
			try {
				this.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			} catch (final ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		// Walks from the top down, so removing by index skips no entry.
		for (int i = this.mStack.size() - 1; i >= 0; i--) {
			final ActivityController<? extends Activity> controller = this.mStack.get(i);
			if (controller.get().isFinishing()) {
				final boolean wasTop = i == this.mStack.size() - 1;
				this.mStack.remove(i);
				controller.pause().stop().destroy();
				// Only a finished top hands focus to the one below it.
				if (wasTop && !this.mStack.isEmpty()) {
					this.mStack.get(this.mStack.size() - 1).resume();
				}
			}
		}
	}

	public Engine engine() {
		return (Engine) field(this.top(), "mEngine");
	}

	public Scene scene() {
		return (Scene) field(this.engine(), "mScene");
	}

	/** A touch on the render view at a point of the 800x480 screen. */
	public void touch(final int pAction, final float pX, final float pY) {
		final View view = (View) field(this.top(), "mRenderSurfaceView");
		final long now = SystemClock.uptimeMillis();
		// Down time and event time are the same, with no meta state. The event is recycled once
		// dispatched.
		final MotionEvent event = MotionEvent.obtain(now, now, pAction, pX, pY, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(final float pX, final float pY) {
		this.touch(MotionEvent.ACTION_DOWN, pX, pY);
		this.touch(MotionEvent.ACTION_UP, pX, pY);
	}

	public void tapOn(final String pField) {
		this.tapOn(this.top(), pField);
	}

	/** A tap on the middle of a shape that the owner holds in the named field, then a frame. */
	public void tapOn(final Object pOwner, final String pField) {
		final IShape shape = (IShape) field(pOwner, pField);
		this.tap(shape.getX() + shape.getWidth() / 2, shape.getY() + shape.getHeight() / 2);
		this.run(16);
	}

	public void key(final int pKeyCode) {
		// Sends only the key down, then runs a frame for the app to react.
		this.top().onKeyDown(pKeyCode, new KeyEvent(KeyEvent.ACTION_DOWN, pKeyCode));
		this.run(16);
	}

	/** A field of the object or of a superclass, whatever its access. */
	public static Object field(final Object pObject, final String pName) {
		// Walks up the superclasses, so engine fields declared on a base class are found too.
		for (Class<?> type = pObject.getClass(); type != null; type = type.getSuperclass()) {
			try {
				final Field field = type.getDeclaredField(pName);
				field.setAccessible(true);
				return field.get(pObject);
			} catch (final NoSuchFieldException e) {
				continue;
			} catch (final IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		// No class in the chain has the field, so the test fails naming it.
		throw new AssertionError("no field " + pName + " on " + pObject.getClass());
	}
}
