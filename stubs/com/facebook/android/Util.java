/* Stand-in for the social SDK's class of this name (a sign-in service is not rebuilt, and this machine has no network): login and requests report an error to their listener; nothing is canned. */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
	/** Parses a response; an error payload ("error" object or "error_msg") throws FacebookError. */
	public static JSONObject parseJson(final String pResponse) throws JSONException {
		final JSONObject json = new JSONObject(pResponse);
		final JSONObject error = json.optJSONObject("error");
		if (error != null) {
			throw new FacebookError(error.optString("message", error.toString()));
		}
		if (json.has("error_msg")) {
			throw new FacebookError(json.getString("error_msg"));
		}
		return json;
	}
}
