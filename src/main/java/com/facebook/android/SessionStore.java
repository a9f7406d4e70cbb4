/*
 * Persists a login session and the player's uid and name in one private preferences file, and
 * reads them back on a later start. The uid and name live in static fields shared by every caller.
 * setUid and setName must run before save for those values to be written, and restore overwrites
 * both from the file.
 */
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the login session (access token and expiry) with the user's uid and name in
 * SharedPreferences, so that a later start can skip the login dialog.
 */
public class SessionStore {
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String UID = "uid";
	private static final String NAME = "name";

	private static String msUid = "";
	private static String msName = "";

	/**
	 * Writes all four values in a single commit and returns false if that commit fails.
	 */
	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		editor.putString(UID, msUid);
		editor.putString(NAME, msName);
		return editor.commit();
	}

	/**
	 * With nothing saved, the token is null and the expiry 0, and the result is whatever
	 * isSessionValid gives for that. The uid and name then fall back to empty strings.
	 */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		session.setAccessToken(savedSession.getString(TOKEN, null));
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		msUid = savedSession.getString(UID, "");
		msName = savedSession.getString(NAME, "");
		return session.isSessionValid();
	}

	public static void setName(String name) {
		msName = name;
	}

	public static void setUid(String uid) {
		msUid = uid;
	}

	public static String getUid() {
		return msUid;
	}
}
