/* Stand-in for the social SDK's class of this name (a sign-in service is not rebuilt, and this machine has no network): login and requests report an error to their listener; nothing is canned. */
package com.facebook.android;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import android.os.Bundle;

public class AsyncFacebookRunner {
	private final Facebook mFacebook;

	public AsyncFacebookRunner(final Facebook pFacebook) {
		this.mFacebook = pFacebook;
	}

	public void request(final String pGraphPath, final RequestListener pListener) {
		this.request(pGraphPath, new Bundle(), "GET", pListener, null);
	}

	/** Runs on a background thread, as a network request would, and reports that the network cannot be reached. */
	public void request(final String pGraphPath, final Bundle pParameters, final String pHttpMethod, final RequestListener pListener, final Object pState) {
		new Thread() {
			@Override
			public void run() {
				// This always reports an IOException, unlike the SDK, which sends the request.
				pListener.onIOException(new IOException("No network: " + (pGraphPath != null ? pGraphPath : pParameters.getString("method"))), pState);
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String pResponse, Object pState);

		void onIOException(IOException pException, Object pState);

		void onFileNotFoundException(FileNotFoundException pException, Object pState);

		void onMalformedURLException(MalformedURLException pException, Object pState);

		void onFacebookError(FacebookError pError, Object pState);
	}
}
