/*
 * Handles the login dialog's outcome with the same message scheme as AsyncRequestListener. A
 * cancel does nothing and a completed login is only logged. Both error callbacks log under "f2f"
 * and append a suffix to mErrorMsg before calling showMsg. showMsg shows the toast on the UI
 * thread only when the flag is on, a context is set and the text is non-empty, and it casts the
 * context to Activity.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class LoginRequestListener implements Facebook.DialogListener {

	private Context mContext;
	
	private String mErrorMsg = "";
	
	private boolean mEnableShowMsg = false;
	
	public LoginRequestListener(Context pContext,boolean pIsShowMsg, String pErrorMsg){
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

	public void onCancel() {}
	
	public void onComplete(Bundle values) {
		Log.e("f2f", "Login onComplete");
	}

	public void onError(DialogError e) {
		Log.e("f2f", "Login onError:" + e.getMessage());
		// Example: mErrorMsg "Login" gives "Login net Error.", and an empty mErrorMsg still leaves
		// " net Error." to show.
		showMsg(mErrorMsg + " net Error.");
	}

	public void onFacebookError(FacebookError e) {
		Log.e("f2f", "Login onFacebookError:" + e.getMessage());
		showMsg(mErrorMsg + " Facebook Error.");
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
