package com.nordelio.games.common;

import android.content.Context;

/**
 * Define variables of a configurable contents
 * 
 */
public class PortConst {

	/********************* Sub level count of each level **********************/
	public static final int[][] LevelInfo = { { 5 }, { 10 }, { 10 } };

	/**
	 * Indexed as [mode][sub level][field]. The mode and sub level counts must match LevelInfo: 5,
	 * 10 and 10. Nothing here explains what each of the five fields means.
	 */
	public static final int LEVEL_INFO[][][] = { { { 150, 130, 80, 60, 3 }, { 150, 130, 80, 60, 3 }, { 150, 130, 80, 60, 3 },	{ 150, 130, 80, 60, 3 }, { 200, 130, 80, 60, 3 } }, 
												{ { 150, 130, 80, 60, 3 }, { 150, 130, 80, 60, 3 }, { 150, 130, 80, 60, 3 }, { 150, 130, 80, 60, 3 },	{ 150, 130, 80, 60, 3 }, { 150, 130, 80, 60, 3 }, { 150, 130, 80, 60, 3 }, { 150, 130, 80, 60, 3 },	{ 150, 130, 80, 60, 3 }, { 200, 130, 80, 60, 3 } }, 
												{ { 240, 130, 80, 60, 3 }, { 240, 130, 80, 60, 3 }, { 240, 130, 80, 60, 3 }, { 240, 130, 80, 60, 3 }, { 240, 130, 80, 60, 3 },	{ 300, 130, 80, 60, 4 }, { 300, 130, 80, 60, 4 }, { 300, 130, 80, 60, 4 }, { 300, 130, 80, 60, 4 },	{ 300, 130, 80, 60, 4 } } };


	/**
	 * Configuration parameters
	 */

	/****************** Partner logo **********************/
	public static final boolean enableAds = true;

	/**
	 * Time in milliseconds. It is not final, so it can be changed at runtime.
	 */
	public static long PARTERNERLOGO_TIME = 6000;
	/**
	 * An empty array means there are no partner logo images.
	 */
	public static String[] PARTERNERLOGO_PATH = new String[] {};
	
	public static final boolean enableLevelOption = true;


	/******************* Google Analytics ********************/
	public static final boolean enableGoogleAnalytics = true;
	/**
	 * Stored as a plain placeholder string.
	 */
	public static final String GoogleAnalytics = "UA-XXXXXXXX-X";

	

	/**************** The interface options to open **********************/
	// Operate by touching the scene
	public static final boolean enableOperatedBySceneTouch = true; 

	// Operate by the sensor
	public static final boolean enableOperatedBySensor = false; 

	// set whether to have the option button in the game interface
	public static final boolean enableOption = false;

	// Distinguish between full and free version
	public static final boolean enableLiteVersion = false;


	// ///////////////////////////////////////////////////////////////////////////////
	// open/close sound effect
	// ///////////////////////////////////////////////////////////////////////////////
	public static final boolean enableSound = true;

	/******************* Twitter Configuration marketing shared *********************/
	public static final String URL_MARKET = "play this game: https://market.android.com/details?id=com.nordelio.games.crabrevenge&feature=search_result";
	/**
	 * The URL above is only meaningful when Twitter sharing is enabled.
	 */
	public static final boolean enableTwitter = false;

	/******************* facebook ********************/
	// When open, enabled FACEBOOK
	public final static boolean enableFaceBook = true;

	public static final String URL_MARKET_SAVESEASTAR = "market://details?id=com.nordelio.games.crabrevenge";

	/***************** Shuffle ad ***********************/
	public static final String sdk_id = "YOUR_SDK_ID"; // Publisher ID
	/**
	 * Kept alongside sdk_id. The ads are turned off by the flag below.
	 */
	public static final String app_password = "YOUR_APP_PASSWORD";
	public static final boolean enableYouMiAds = false;

	/************ seastarcorps installation check *****************/

	public static final boolean enableGameInstallCheck = false;

	/**
	 * The only checks shown use enableGameInstallCheck, which is false. How this mode value is
	 * read is not shown.
	 */
	public static final int GameInstallCheckMode = 2;

	/**
	 * Compared as a prefix against lower-cased package names, so it has to be lower case itself to
	 * ever match.
	 */
	public static final String INSTALL_PACKAGE_SEASTARCORPS = "com.nordelio.games.seastarcorps";

	/**
	 * Opened through ACTION_VIEW. The referrer query is URL-encoded and must stay encoded.
	 */
	public static final String INSTALL_MARKET_SEASTARCORPS = "http://market.android.com/details?id=com.nordelio.games.seastarcorps.lite&referrer=utm_source%3Dcrabrevenge%26utm_medium%3Dopenmap%26utm_term%3Dkey%26utm_content%3Dopenmap%26utm_campaign%3Dopen%2520map%2520in%2520crab%2520revenge";

	public static void initializeAdManager(Context ctx) {
	}

}
