/* Stand-in for the social SDK's class of this name (a sign-in service is not rebuilt, and this machine has no network): login and requests report an error to their listener; nothing is canned. */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
	private final String mAppId;
	private String mAccessToken;
	private long mAccessExpires;

	public Facebook(final String pAppId) {
		this.mAppId = pAppId;
	}

	public String getAccessToken() {
		return this.mAccessToken;
	}

	public void setAccessToken(final String pAccessToken) {
		this.mAccessToken = pAccessToken;
	}

	public long getAccessExpires() {
		return this.mAccessExpires;
	}

	public void setAccessExpires(final long pAccessExpires) {
		this.mAccessExpires = pAccessExpires;
	}

	/** A token that has not expired (an expiry of 0 never does). */
	public boolean isSessionValid() {
		return this.mAccessToken != null && (this.mAccessExpires == 0 || System.currentTimeMillis() < this.mAccessExpires);
	}

	/** The sign-in service cannot be reached: the listener hears an error. */
	public void authorize(final Activity pActivity, final DialogListener pListener) {
		// This fails at once; the SDK opens a sign-in instead.
		pListener.onError(new DialogError("The sign-in service cannot be reached"));
	}

	/**
	 * Ignores the result, unlike the SDK.
	 */
	public void authorizeCallback(final int pRequestCode, final int pResultCode, final Intent pData) {
	}

	public interface DialogListener {
		void onComplete(Bundle pValues);

		void onFacebookError(FacebookError pError);

		void onError(DialogError pError);

		void onCancel();
	}
}
