/*
 * Base listener for asynchronous Facebook requests. onComplete(String) parses the response with
 * Util.parseJson and passes the JSONObject to the subclass's abstract onComplete(JSONObject). Each
 * error callback logs under the tag "f2f" and then calls showMsg with mErrorMsg plus a fixed
 * suffix. showMsg posts a long Toast to the UI thread, so the caller's thread does not matter.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AsyncRequestListener implements AsyncFacebookRunner.RequestListener {

	private Context mContext;
	
	private String mErrorMsg = "";
	
	private boolean mEnableShowMsg = false;
	
	public AsyncRequestListener(Context pContext,boolean pIsShowMsg, String pErrorMsg){
		mContext = pContext;
		mEnableShowMsg = pIsShowMsg;
		mErrorMsg = pErrorMsg;
	}
	
	public Context getMContext() {
		return mContext;
	}

	public String getMErrorMsg() {
		return mErrorMsg;
	}

	public boolean isMEnableShowMsg() {
		return mEnableShowMsg;
	}

	public void onComplete(String response) {
		try {
			// Parse failures are only logged here; an error payload goes to onFacebookError, as a
			// failed request does.
			JSONObject json = Util.parseJson(response);
			onComplete(json);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("f2f", "JSON Error:" + e.getMessage());
		} catch (FacebookError e) {
			onFacebookError(e, null);
		}
	}

	public abstract void onComplete(JSONObject json);

	// Ignore on request complete
	public void onComplete(String response, Object state) {
		Log.d("f2f", "onComplete:" + response.toString());
	}

	public void onFacebookError(FacebookError e, Object state) {
		Log.e("f2f", "Facebook Error:" + e.getMessage());
		// Example: with mErrorMsg "Upload failed." the toast reads "Upload failed. Facebook
		// Error". Even an empty mErrorMsg leaves the non-empty suffix, so the toast still shows; a
		// null mErrorMsg becomes the text "null" through concatenation.
		showMsg(mErrorMsg + " Facebook Error");
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e("f2f", "Resource not found:" + e.getMessage());
		showMsg(mErrorMsg + " Resource not found.");
	}

	public void onIOException(IOException e, Object state) {
		Log.e("f2f", "Network Error:" + e.getMessage());
		showMsg(mErrorMsg + " Network Error.");
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e("f2f", " Invalid URL.");
		// No space is inserted before "Invalid URL", so "Upload failed." gives "Upload
		// failed.Invalid URL".
		showMsg(mErrorMsg + "Invalid URL");
	}

	public void setMContext(Context pContext) {
		mContext = pContext;
	}

	public void setMEnableShowMsg(boolean pIsShowMsg) {
		mEnableShowMsg = pIsShowMsg;
	}

	public void setMErrorMsg(String pErrorMsg) {
		mErrorMsg = pErrorMsg;
	}

	/**
	 * A toast appears only when the flag is on, a context is set and the text is neither null nor
	 * empty. The context is cast to Activity to reach runOnUiThread, so a context of any other
	 * kind throws ClassCastException once those checks pass.
	 */
	public void showMsg(final String pErrorMsg){
		if(mEnableShowMsg && mContext !=null && pErrorMsg !=null && !pErrorMsg.equals("")){
			((Activity)mContext).runOnUiThread(new Runnable() {
	 			
	 			public void run() {
					Toast.makeText(mContext, pErrorMsg, Toast.LENGTH_LONG).show();
	          	}
			});
		}
	}
}
