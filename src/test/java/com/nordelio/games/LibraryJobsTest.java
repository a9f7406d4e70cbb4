/*
 * Exercises parts of the game code that work without a running level: the fading dialog box, the
 * request and login listeners that report failures as toasts, the parsing of friend data, and the
 * stored login session. Each test calls these parts directly, most of them on a plain activity
 * built for that test. Results are checked through return values, private fields, Robolectric's
 * record of toasts and the static friend lists. Statics such as the stored uid and the friend
 * lists keep their values between calls, and the friend test relies on that.
 */
package com.nordelio.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.nordelio.games.Host.field;

import java.io.IOException;
import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.badlogic.gdx.math.Vector2;
import com.facebook.android.AsyncRequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookFriendList;
import com.facebook.android.FriendEntity;
import com.facebook.android.LoginRequestListener;
import com.facebook.android.SessionStore;
import com.nordelio.games.common.LevelOptionActivity;
import com.nordelio.games.dialog.F2FDialogBox;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;

/** The library parts that the game offers as public calls, and the rules they rest on. */
public class LibraryJobsTest extends AppTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void dialogBoxShowsItsTickerTextThenFadesAndFlagsItsEnd() {
		// The dialog box needs a real font and a box texture. The asset base path must be set
		// before the region is loaded from textures/gfx/dolg/dolg.png.
		final Font font = new Font(new Texture(256, 256, TextureOptions.DEFAULT), Typeface.DEFAULT, 20, true, Color.WHITE);
		TextureRegionFactory.setAssetBasePath("textures/");
		final TextureRegion box = TextureRegionFactory.createFromAsset(new Texture(512, 512, TextureOptions.DEFAULT), this.activity, "gfx/dolg/dolg.png", 0, 0);
		final Scene scene = new Scene(2);
		// The box is placed at 10,20 with a text of exactly 25 characters.
		final F2FDialogBox dialog = new F2FDialogBox(scene, new Vector2(10, 20), "Twenty-five characters ok", font, 0, box);
		dialog.create();
		assertEquals(10f, dialog.getmSpriteDialog().getX(), 0f);
		// Each scene update advances 1/60 s. After 170 frames, about 2.8 s, the text is fully
		// opaque and the box is not yet flagged for removal.
		for (int frame = 0; frame < 170; frame++) {
			scene.onUpdate(1 / 60f);
		}
		assertEquals(1f, (Float) field(dialog.getmText(), "mAlpha"), 0f);
		assertFalse(dialog.isRemove());
		// 40 more frames (3.5 s in all) start the fade with all 25 characters shown. 120 more
		// frames (5.5 s in all) finish the fade and set isRemove, leaving the box sprite at alpha
		// 0.
		for (int frame = 0; frame < 40; frame++) {
			scene.onUpdate(1 / 60f);
		}
		assertTrue((Float) field(dialog.getmText(), "mAlpha") < 1f);
		assertEquals(25, field(dialog.getmText(), "mCharactersVisible"));
		for (int frame = 0; frame < 120; frame++) {
			scene.onUpdate(1 / 60f);
		}
		assertTrue(dialog.isRemove());
		assertEquals(0f, (Float) field(dialog.getmSpriteDialog(), "mAlpha"), 0f);
	}

	@Test
	public void requestListenerForwardsJsonAndReportsFailuresWithAToastOnlyWhenAsked() {
		final ArrayList<JSONObject> received = new ArrayList<JSONObject>();
		// The anonymous subclass collects each parsed JSON object. true turns on failure toasts,
		// and the string is the prefix of each toast.
		final AsyncRequestListener listener = new AsyncRequestListener(this.activity, true, "Login failed:") {
			@Override
			public void onComplete(final JSONObject json) {
				received.add(json);
			}
		};
		// Only valid JSON with no error member reaches onComplete(JSONObject). The error reply
		// shows a toast and the non-JSON text is dropped, so exactly one object is received.
		listener.onComplete("{\"id\":\"7\",\"name\":\"Ann\"}");
		listener.onComplete("{\"error\":{\"message\":\"bad token\"}}");
		assertEquals("Login failed: Facebook Error", ShadowToast.getTextOfLatestToast());
		listener.onComplete("not json");
		assertEquals(1, received.size());
		assertEquals("Ann", received.get(0).optString("name"));

		// Each kind of failure has its own message after the prefix, with or without a space as
		// shown. After setMEnableShowMsg(false), the file failure shows no toast, so the latest
		// toast is still the URL one.
		listener.onIOException(new IOException("down"), null);
		assertEquals("Login failed: Network Error.", ShadowToast.getTextOfLatestToast());
		listener.onMalformedURLException(null, null);
		assertEquals("Login failed:Invalid URL", ShadowToast.getTextOfLatestToast());
		listener.setMEnableShowMsg(false);
		listener.onFileNotFoundException(new java.io.FileNotFoundException("x"), null);
		assertEquals("Login failed:Invalid URL", ShadowToast.getTextOfLatestToast());

		// LoginRequestListener reports a dialog error in the same way. The cancel shows no toast:
		// four toasts in all, one for the error reply, the network failure, the URL failure and
		// the dialog error.
		new LoginRequestListener(this.activity, true, "Login failed:").onError(new DialogError("no"));
		assertEquals("Login failed: net Error.", ShadowToast.getTextOfLatestToast());
		new LoginRequestListener(this.activity, true, "").onCancel();
		assertEquals(4, ShadowToast.shownToastCount());
	}

	@Test
	public void friendInfoListsTheUidsAndSplitsFriendsBySex() throws JSONException {
		// The activity is only built, not set up, because only its parsing methods are called.
		final LevelOptionActivity levels = Robolectric.buildActivity(LevelOptionActivity.class).get();
		// setFriendInfo returns the friends' ids joined by commas with the stored uid last. With
		// no friends, it returns the uid alone.
		SessionStore.setUid("99");
		assertEquals("11,22,99", levels.setFriendInfo("{\"data\":[{\"id\":\"11\"},{\"id\":\"22\"}]}"));
		assertEquals("99", levels.setFriendInfo("{\"data\":[]}"));

		// updateFriendInfo fills the boy and girl lists by sex. Friend 4 is left out of both
		// lists.
		levels.updateFriendInfo("[" + friend("1", "male", "a.jpg") + "," + friend("2", "female", "b.png") + ","
				+ friend("3", "male", "c.jpg") + "," + friend("4", "female", "nopicture") + "]");
		assertEquals("1,3", ids(FacebookFriendList.msBoyFriendList));
		assertEquals("2", ids(FacebookFriendList.msGirlFriendList));

		// A list holding only a female friend leaves her in both lists, and an empty array leaves
		// the girl list as it was.
		levels.updateFriendInfo("[" + friend("5", "female", "e.png") + "]");
		assertEquals("5", ids(FacebookFriendList.msBoyFriendList));
		assertEquals("5", ids(FacebookFriendList.msGirlFriendList));
		levels.updateFriendInfo("[]");
		assertEquals("5", ids(FacebookFriendList.msGirlFriendList));
	}

	@Test
	public void sessionStoreKeepsTheLoginForTheNextStart() {
		// Nothing has been saved in this test's preferences yet, so restore reports an invalid
		// session.
		final Facebook restored = new Facebook("app");
		assertFalse(SessionStore.restore(restored, this.activity));
		assertFalse(restored.isSessionValid());
		final Facebook session = new Facebook("app");
		session.setAccessToken("token");
		SessionStore.setUid("42");
		SessionStore.setName("Ann");
		SessionStore.save(session, this.activity);
		// Clearing the uid shows that restore reads it back from the file.
		SessionStore.setUid("");
		assertTrue(SessionStore.restore(restored, this.activity));
		assertEquals("token", restored.getAccessToken());
		assertEquals("42", SessionStore.getUid());
	}

	/**
	 * Builds one friend record as JSON with a uid, a name, a sex and a square picture URL.
	 */
	private static String friend(final String pUid, final String pSex, final String pPicture) {
		return "{\"uid\":\"" + pUid + "\",\"name\":\"n" + pUid + "\",\"sex\":\"" + pSex + "\",\"pic_square\":\"http://p/" + pPicture + "\"}";
	}

	/**
	 * Joins the friends' ids with commas, in list order.
	 */
	private static String ids(final java.util.List<FriendEntity> pFriends) {
		final StringBuilder out = new StringBuilder();
		for (final FriendEntity friend : pFriends) {
			out.append(out.length() > 0 ? "," : "").append(friend.getFID());
		}
		return out.toString();
	}
}
