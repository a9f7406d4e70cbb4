/*
 * Shows the level-selection screen: a gallery of mode images with a row of marks below it, where
 * the mark for the selected entry is highlighted after a short settle delay. A click records the
 * chosen mode and opens sub-level selection, and the back control returns to the main menu; both
 * are gated by the shared mEnableTuch flag. The Facebook path runs as a chain. A dialog leads
 * either to login or straight to a "/me" request, which saves the user's id and name. The friend
 * list is fetched next, then a POST users.getInfo call for those ids; the returned friends are
 * sorted into two static lists and sub-level selection opens on the UI thread. The cancel, No,
 * error and final success steps set mEnableTuch back to true.
 */
package com.nordelio.games.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncRequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.FacebookFriendList;
import com.facebook.android.FriendEntity;
import com.facebook.android.LoginRequestListener;
import com.facebook.android.SessionStore;
import com.nordelio.games.crabrevenge.activity.MainMenuActivity;
import com.nordelio.games.crabrevenge.activity.SubLevelSelectionActivity;
import com.nordelio.games.crabrevenge.lite.d.LogoActivity;
import com.nordelio.games.crabrevenge.lite.d.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：Select grade interface
 */
public class LevelOptionActivity extends Activity {
	// ///////////////////////////////////////////////////////////////////////////////
	// const values
	// ///////////////////////////////////////////////////////////////////////////////
	private static final int TIME_OUT_DISPLAY = 50;
	// ///////////////////////////////////////////////////////////////////////////////
	// default private variables
	// ///////////////////////////////////////////////////////////////////////////////

	private static AsyncFacebookRunner mAsyncRunner;

	private Facebook mFacebook; // Facebook

	private LoginRequestListener loginListener;

	/**
	 * Resolved once in onCreate and passed to each login and request listener built in this class
	 * as its failure text.
	 */
	private String mErrorMsg; // Request Failure notice

	private F2FConfirm mConfirm;

	private ImageView back;

	/**
	 * One mark per level in PortConst.LevelInfo, so three with the shown table; gallery positions
	 * at or past this length have no mark.
	 */
	private ImageView[] bottomMarks = new ImageView[PortConst.LevelInfo.length];

	/**
	 * Position whose mark is currently highlighted; it starts at -1 so the first debounced update
	 * always redraws, even for position 0, which onCreate highlights without updating this field.
	 */
	private int showingIndex = -1;

	/**
	 * Latest selected position, written on each selection and read by the delay thread and the
	 * handler to drop stale updates.
	 */
	private int toShowIndex = 0;

	private LinearLayout marks;

	/**
	 * When false, clicks on levels and the back control only show a wait toast.
	 */
	private boolean mEnableTuch = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the Facebook object so an authorization started by
		// mFacebook.authorize in onLoadFacebook can complete.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// hide the top and bottom toolbar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Facebook Initialization
		mConfirm = new F2FConfirm("YOUR_FACEBOOK_APP_ID");
		mErrorMsg = getResources().getString(R.string.login_sns_fail);
		mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		// The runner is static, so each new instance of this screen replaces the one shared by all
		// instances; it wraps the same mFacebook that SessionStore.restore fills with any saved
		// session.
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		SessionStore.restore(mFacebook, this);

		// Content is set only after the window features above, because Android rejects
		// requestWindowFeature once content exists.
		setContentView(R.layout.level);

		// register the callback when selection changes
		initializeAdapter();

		// prepare the back button
		setBack();

		marks = (LinearLayout) findViewById(R.id.marks);
		// Builds one lock image per level inside the marks row, then highlights the first,
		// matching the gallery's initial position 0.
		for (int i = 0; i < PortConst.LevelInfo.length; i++) {
			bottomMarks[i] = new ImageView(this);
			bottomMarks[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			bottomMarks[i].setImageResource(R.drawable.lock);
			marks.addView(bottomMarks[i]);
		}
		setBottomMark(0);
	}

	/**
	 * check the game installation status
	 */
	private boolean checkGameInstall() {
		PackageManager pm = getPackageManager();
		boolean isFind = false;

		// Package names are lower-cased and prefix-matched, so any package whose name begins with
		// INSTALL_PACKAGE_SEASTARCORPS counts, such as one ending in .lite; an empty package list
		// returns false.
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo pInfo = packages.get(i);
			String pkgName = pInfo.packageName.toLowerCase();
			if (pkgName.startsWith(PortConst.INSTALL_PACKAGE_SEASTARCORPS)) {
				isFind = true;
				break;
			}

		}
		return isFind;
	}

	/**
	 * set the level's selection
	 * 
	 */
	private void initializeAdapter() {
		Gallery gallery = (Gallery) findViewById(R.id.Gallery01);
		gallery.setAdapter(new ImageAdapter(this, Const.ModeImagePath));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {

				// Each click is reported as a page view named after the position, e.g.
				// /ChooseLevel2Screen for position 2.
				LogoActivity.singlon.tracker.trackPageView("/ChooseLevel" + position + "Screen");

				if (position < PortConst.LevelInfo.length) {
					startMode(position);
				} else {
					Toast.makeText(LevelOptionActivity.this, "Disable", Toast.LENGTH_SHORT).show();
				}

			}
		});

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				// Selection changes are debounced: each records its position here and starts a
				// thread that waits TIME_OUT_DISPLAY (50 ms), then asks the handler to redraw only
				// if no newer selection came in. Example: scrolling 0, 1, 2 within 50 ms leaves
				// toShowIndex at 2, so the thread for 1 sends nothing and only the thread for 2
				// triggers a redraw.
				toShowIndex = position;
				// Created here on the UI thread, so handleMessage runs there and can change the
				// mark views, which the worker thread must not touch.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Skips the redraw when this position is already highlighted.
						if (showingIndex != toShowIndex) {
							showingIndex = toShowIndex;
							setBottomMark(position);
						}
					}
				};
				// only update the marks if the selection is still the same after the delay
				Thread t = new Thread() {
					@Override
					public void run() {
						int idx = position;
						try {
							sleep(TIME_OUT_DISPLAY);
							if (idx == toShowIndex) {
								handler.sendEmptyMessage(0);
							}
						} catch (InterruptedException e) {
							// An interrupt skips the redraw and re-enables touch.
							mEnableTuch = true;
							e.printStackTrace();
						}

					}
				};

				t.start();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * go to the game of install market
	 */
	private void navigateGameInstall() {
		// Opens the store page through a plain ACTION_VIEW intent, so any app that handles this
		// URL may receive it.
		String url = PortConst.INSTALL_MARKET_SEASTARCORPS;
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		startActivity(intent);
	}

	/**
	 * Facebook login
	 */
	private void onLoadFacebook() {
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.free_sylte_dialog_title))
				.setMessage(getResources().getString(R.string.free_sylte_dialog_content))
				.setPositiveButton(getResources().getString(R.string.free_sylte_dialog_yes), new DialogInterface.OnClickListener() {// Yes
					// button
					public void onClick(DialogInterface dialog, int which) {
						// With a saved valid session the login step is skipped and user info is
						// requested directly; otherwise authorize opens login and the listener's
						// onComplete continues to the same step.
						if (!mFacebook.isSessionValid()) {
							loginListener = new LoginRequestListener(LevelOptionActivity.this, true, mErrorMsg) {
								@Override
								public void onComplete(Bundle values) {
									Log.d("f2f", "isSessionValid is false");
									setUserInfo(); // Get user information
								}

								// Cancel and errors end the chain here, so they restore touch; the
								// error handlers then defer to the base listener.
								public void onCancel() {
									mEnableTuch = true;
								}

								public void onError(DialogError error) {
									mEnableTuch = true;
									super.onError(error);
								}

								public void onFacebookError(FacebookError fberror) {
									mEnableTuch = true;
									super.onFacebookError(fberror);
								};

							};
							mFacebook.authorize(LevelOptionActivity.this, loginListener);
						} else {
							Log.d("f2f", "isSessionValid is true");
							setUserInfo(); // Get user information
						}
					}
				}).setNegativeButton(getResources().getString(R.string.free_sylte_dialog_no), new DialogInterface.OnClickListener() {// No
					// button
					public void onClick(DialogInterface dialog, int which) {
						// Declining also restores touch input.
						mEnableTuch = true;
					}
				});
		loginDialog.create().show();
	}

	private void setBack() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The listener runs for every touch event it receives, not only a finished tap,
				// and returns false so the event is not reported as consumed.
				if (mEnableTuch) {
					Intent myIntent = new Intent(LevelOptionActivity.this, MainMenuActivity.class);
					startActivity(myIntent);
					finish();
				} else {
					Toast.makeText(LevelOptionActivity.this, getResources().getString(R.string.login_sns_wait), Toast.LENGTH_LONG).show();
				}

				return false;
			}
		});

	}

	/**
	 * Shows the bomb image at index and the lock everywhere else; an index outside the array, such
	 * as -1 or 3 here, leaves all marks locked.
	 */
	private void setBottomMark(int index) {
		int i = 0;
		for (i = 0; i < bottomMarks.length; i++) {
			if (i == index) {
				bottomMarks[i].setImageResource(R.drawable.bomb);
			} else {
				bottomMarks[i].setImageResource(R.drawable.lock);
			}
		}
	}

	/**
	 * set user information
	 */
	private void setUserInfo() {
		// The String overload hands the raw reply to the base class; the JSONObject overload
		// stores the user's id and name, persists the session and moves on to the friend requests.
		mAsyncRunner.request("/me", new AsyncRequestListener(this, true, mErrorMsg) {
			@Override
			public void onComplete(String response, Object state) {
				super.onComplete(response);
			}

			@Override
			public void onComplete(JSONObject obj) {
				String strUid = obj.optString("id");
				SessionStore.setName(obj.optString("name"));
				SessionStore.setUid(strUid);
				SessionStore.save(mFacebook, LevelOptionActivity.this);
				getFriendInfoFromServer();
			}

			public void onFileNotFoundException(FileNotFoundException e, Object state) {
				mEnableTuch = true;
				super.onFileNotFoundException(e, state);
			};

			public void onIOException(IOException e, Object state) {
				mEnableTuch = true;
				super.onIOException(e, state);
			}

			public void onMalformedURLException(MalformedURLException e, Object state) {
				mEnableTuch = true;
				super.onMalformedURLException(e, state);
			}

		});

		// The wait toast is shown right after the request is queued, posted through runOnUiThread
		// so it works whichever thread called this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(LevelOptionActivity.this, getResources().getString(R.string.login_sns_wait), Toast.LENGTH_LONG).show();
			}
		});
	}

	private void showGameInstallTip(int index) {
		AlertDialog.Builder playGameDialog = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tip_install))
				.setMessage(getResources().getString(R.string.tip_seastarcorps_install))
				.setPositiveButton(getResources().getString(R.string.str_button_yes), new DialogInterface.OnClickListener() {
					// Yes button
					public void onClick(DialogInterface dialog, int which) {
						navigateGameInstall();
					}
				}).setNegativeButton(getResources().getString(R.string.str_button_cancel), new DialogInterface.OnClickListener() {// No
					// button
					public void onClick(DialogInterface dialog, int which) {
					}

				});
		playGameDialog.create().show();
	}

	private void startMode(int i) {
		// The mode is recorded before the touch check, so it changes even when the click is
		// refused.
		Const.GAME_MODEID = i;
		// If confirmed then jump to the sub level selection interface
		if (this.mEnableTuch) {
			// Only a true result from mConfirm.confirm(false) opens the next screen; false leaves
			// this screen as it is.
			if (mConfirm.confirm(false)) {
				startNextActivity();
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(LevelOptionActivity.this, getResources().getString(R.string.login_sns_wait), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * Jump Activity
	 */
	private void startNextActivity() {
		Intent intent = new Intent(this, SubLevelSelectionActivity.class);
		// Every entry into sub-level selection starts at sub-level 0, and finish removes this
		// screen from the back stack.
		Const.LEVEL_INDEX = 0;
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens the main menu explicitly and finishes; returning true stops the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent myIntent = new Intent(LevelOptionActivity.this, MainMenuActivity.class);
			startActivity(myIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The cases have no bodies, so every event falls through to the default handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
		}

		return super.onTouchEvent(event);
	}

	/******** Build the comma separated list of the friends' UIDs and the user's UID ********/
	public String setFriendInfo(String strJson) throws JSONException {
		// Expects an object whose "data" array holds entries with an "id"; getJSONArray throws
		// JSONException if the field is missing. Ids are joined with trailing commas and the
		// stored user id closes the list: friends 11 and 22 with user 99 give "11,22,99", and an
		// empty array gives just "99".
		String strFriends = "";
		String strField = "data";
		JSONObject jsonObj = new JSONObject(strJson);
		JSONArray jsonArr = jsonObj.getJSONArray(strField);

		int length = 0;
		if (jsonArr != null) {
			length = jsonArr.length();
		}
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				JSONObject jsObj = jsonArr.getJSONObject(i);
				String strTemp = jsObj.getString("id");
				strFriends += strTemp + ",";
				Log.d("f2f", "FID:" + strTemp);
			}
		}
		String mUID = SessionStore.getUid();
		strFriends += mUID;
		Log.d("f2f", "mUID:" + strFriends);
		return strFriends;
	}

	/******** Resolve and store the friends' detail information ********/
	public void updateFriendInfo(String strJson) throws JSONException {
		// Both static lists are replaced only when the reply has at least one entry; an empty
		// array leaves the previous lists untouched. A missing uid, name, sex or pic_square field
		// throws JSONException midway, after the lists were already reset.
		JSONArray jsonArr = new JSONArray(strJson);

		int length = 0;
		if (jsonArr != null) {
			length = jsonArr.length();
		}
		if (length > 0) {
			FacebookFriendList.msBoyFriendList = new ArrayList<FriendEntity>();
			FacebookFriendList.msGirlFriendList = new ArrayList<FriendEntity>();
			for (int i = 0; i < length; i++) {
				JSONObject jsObj = jsonArr.getJSONObject(i);
				String strUID = jsObj.getString("uid");
				String strName = jsObj.getString("name");
				String strSex = jsObj.getString("sex");
				String strIconUrl = jsObj.getString("pic_square");

				// A friend is kept only if the picture URL contains ".jpg" or ".png" somewhere;
				// any other friend is skipped entirely.
				int index_jpg = strIconUrl.lastIndexOf(".jpg");
				int index_png = strIconUrl.lastIndexOf(".png");
				if (index_jpg != -1 || index_png != -1) {
					FriendEntity enFriend = new FriendEntity();
					enFriend.setFID(strUID);
					enFriend.setFName(strName);
					enFriend.setFSex(strSex);
					enFriend.setFIconUrl(strIconUrl);
					// Only the exact value "male" goes to the boy list; any other value, including
					// a different case, goes to the girl list.
					if (strSex.equals("male")) {
						FacebookFriendList.msBoyFriendList.add(enFriend);
					} else {
						FacebookFriendList.msGirlFriendList.add(enFriend);
					}
					Log.d("f2f", "updateFriendInfo_FID:" + enFriend.getFID());
					Log.d("f2f", "updateFriendInfo_FName:" + enFriend.getFName());
					Log.d("f2f", "updateFriendInfo_Sex:" + enFriend.getFSex());
					Log.d("f2f", "updateFriendInfo_IconUrl:" + enFriend.getFIconUrl());
				}
			}
			// If one list is empty, add the first person of the other list
			// Prevent List of boys or girls are empty
			if (FacebookFriendList.msBoyFriendList.size() == 0 && FacebookFriendList.msGirlFriendList.size() > 0) {
				// The copied entry is the same object, now held by both lists; if both lists are
				// empty they stay empty.
				FacebookFriendList.msBoyFriendList.add(FacebookFriendList.msGirlFriendList.get(0));
			} else if (FacebookFriendList.msBoyFriendList.size() > 0 && FacebookFriendList.msGirlFriendList.size() == 0) {
				FacebookFriendList.msGirlFriendList.add(FacebookFriendList.msBoyFriendList.get(0));
			}
		}
	}

	/********* Request the friends' information from the server ********/
	public void getFriendInfoFromServer() {
		String method = "me/friends";
		// Only the String overload acts here. The reply's friend ids plus the user's id become the
		// uids of a POST users.getInfo call whose fields come from Const.SNS.FACEBOOK_FIELD.
		mAsyncRunner.request(method, new AsyncRequestListener(LevelOptionActivity.this, true, mErrorMsg) {
			@Override
			public void onComplete(JSONObject obj) {
			}

			@Override
			public void onComplete(String response, Object state) {
				// Get all the friends ID
				try {
					String strFriends = setFriendInfo(response);
					Bundle params = new Bundle();
					params.putString("method", "users.getInfo");
					params.putString("uids", strFriends);
					params.putString("fields", Const.SNS.FACEBOOK_FIELD);
					mAsyncRunner.request(null, params, "POST", new AsyncRequestListener(LevelOptionActivity.this, true, mErrorMsg) {
						@Override
						public void onComplete(JSONObject obj) {
						}

						@Override
						public void onComplete(String response, Object state) {
							Log.d("f2f friends", "users.getInfo onComplete:" + response.toString());
							// Update information in multiple friends
							try {
								// Success sorts the friends into the static lists, then switches
								// to the UI thread to open sub-level selection; a parse failure
								// only logs and re-enables touch, leaving the user on this screen.
								updateFriendInfo(response);
								mEnableTuch = true;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mEnableTuch = true;
										startNextActivity();
									}
								});

							} catch (JSONException e) {
								mEnableTuch = true;
								Log.e("f2f friends", e.getMessage());
							}
						}

						@Override
						public void onFacebookError(FacebookError e, Object state) {
							mEnableTuch = true;
							super.onFacebookError(e, state);
						}

						@Override
						public void onFileNotFoundException(FileNotFoundException e, Object state) {
							mEnableTuch = true;
							super.onFileNotFoundException(e, state);
						}

						@Override
						public void onIOException(IOException e, Object state) {
							mEnableTuch = true;
							super.onIOException(e, state);
						}

						@Override
						public void onMalformedURLException(MalformedURLException e, Object state) {
							mEnableTuch = true;
							super.onMalformedURLException(e, state);
						}
					}, new Object());

				} catch (JSONException e) {
					// A malformed friend list stops the chain before users.getInfo is sent.
					Log.e("f2f", e.getMessage());
					mEnableTuch = true;
				}
			}
		});
	}

}
