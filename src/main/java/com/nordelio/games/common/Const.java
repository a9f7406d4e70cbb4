/*
 * Holds game-wide settings as static fields on Const and its nested classes: screen and map sizes,
 * animation times and scales, size, colour and font sets for text styles, asset paths and format
 * strings, preference keys, entity type codes with a score table, and sound file names. A static
 * final field set from a literal or constant expression is a compile-time constant and is copied
 * into each class that reads it, so changing it means recompiling those readers. Fields without
 * final are shared mutable state that any class may reassign at run time. Values derived from them
 * are computed once, when Const is initialised.
 */
package com.nordelio.games.common;

import android.graphics.Color;

public class Const {
	
	/**
	 * Both flags are compile-time constants, so any branch guarded by them is settled when the
	 * reading class is compiled, not at run time.
	 */
	public final static boolean FPSLOGGER_DEBUG_MODE = true;
	
	public final static boolean DEBUG_MODE = false;
	
	public final static int ACTIVE_LEVEL = 0;
	
	/**
	 * Non-final, so these may be reassigned at run time. NORMALFISH_ACTIVE_AREA_UP below has
	 * already copied the starting CAMERA_HEIGHT of 320 and does not follow later changes.
	 */
	public static int CAMERA_WIDTH = 480;
	public static int CAMERA_HEIGHT = 320;
	
	public static int CAMERA_MAX_WIDTH = 800;
	public static int CAMERA_MAX_HEIGHT = 480;
	
	public static float BTN_SPEED = 1f / 2f;
	public static float SUBMARINE_SCALE = 2f;
	/**
	 * Computed once at class initialisation: 2f / 2f gives 1.0. Reassigning SUBMARINE_SCALE later
	 * does not update it. At 1.0, products such as the gallery padding of 60 and the picture size
	 * of 400 come out unchanged.
	 */
	public static float RALE_SAMALL_VALUE = 2f / SUBMARINE_SCALE;
	public final static float BUTTON_DISTANCE_X = 20f;
	public final static float BUTTON_DISTANCE_Y = 15f;
	public final static float BUTTON_BIG_VALUE = 1.2f;
	public final static int BUTTON_FINAL_VALUE = 2;

	//left wave and right wave y scale
	public final static float WAVE_LEFT_Y_SCALE = 0.2f;
	public final static float WAVE_RIGHT_Y_SCALE = 0.2f;
	
	//ship y scale
	public final static float SHIP_Y_SCALE = 0.16f;
	public final static float DIALOG_BIG_VALUE = 1f;
	/**
	 * 1024 divided by this 32 gives 32, the same as MAP_ARRAY_X and MAP_ARRAY_Y. None of these is
	 * computed from another, so changing one leaves the others as they are.
	 */
	public final static float MAP_UNIT_LENGTH = 32f;
	public static float MAP_WIDTH = 1024f;
	public static float MAP_HEIGHT = 1024f;
	public static float MAP_TILE_WIDTH = 50f;
	public static float MAP_TILE_HEIGHT = 40f;
	
	public final static float SENSOR_MENU_MOVETIME = 0.5f;
	public final static float GAMEIN_MENU_MOVETIME = 0.5f;
	public final static float START_MENU_MOVETIME = 1f;
	public final static float START_MENUSTONE_MOVETIME = 0.5f;
	public final static float GAME_ABOUT_MOVETIME = 0.5f;
	
	public final static float START_MENU_SCALETIME = 0.8f;
	public final static float START_MENU_SCALE_FROM = 1f;
	public final static float START_MENU_SCALE_TO = 1.2f;
	
	public final static float GAMEIN_MENU_SCALE = 0.33f;
	public final static float GAMEIN_CAPTION_TIME = 10f;
	public final static float GAME_ABOUT_SCALE = 0.5f;
	public final static float GAME_STARTHINT_SCALE = 0.7f;
	public final static float GAME_PASSLEVEL_SCALE = 0.5f;
	public final static float SENSOR_SAVEHINT_SCALE = 0.6f;
	
	/**
	 * Float division of -25f by 50f gives -0.5. With int literals, the same division would
	 * truncate to 0.
	 */
	public final static float START_ABOUT_MOVESPEED = -25f / 50f;
	
	
	/**
	 * Both are fixed from starting values when Const is initialised: 1024 - 100 = 924 here, and
	 * 1024 - 320 = 704 on the next line. Later writes to MAP_HEIGHT or CAMERA_HEIGHT leave them
	 * unchanged.
	 */
	public static final float NORMALFISH_ACTIVE_AREA = MAP_HEIGHT - 100f;
	public static final float NORMALFISH_ACTIVE_AREA_UP = MAP_HEIGHT - CAMERA_HEIGHT;
	public static int MAP_ARRAY_X = 32;
	public static int MAP_ARRAY_Y = 32;
	public static final int START_SIZE_TITLE = 48;
	public static final int START_COLOR_TITLE = Color.WHITE;
	/**
	 * FontName.FONT1 is not final, so this field is not a compile-time constant. It copies the
	 * font name when Const is initialised, and reassigning FontName.FONT1 later changes neither it
	 * nor the other font fields below.
	 */
	public static final String START_FONT_TITLE = FontName.FONT1;
	
	public static final float START_SIZE_PLAY = 40;
	public static final int START_COLOR_PLAY = Color.WHITE;
	public static final String START_FONT_PLAY = FontName.FONT1;
	
	public static final float START_SIZE_ABOUT = 18;
	public static final int START_COLOR_ABOUT = Color.WHITE;
	public static final String START_FONT_ABOUT = FontName.FONT1;
	
	public static final float START_SIZE_ABOUT_TITLE = 30;
	public static final int START_COLOR_ABOUT_TITLE = Color.WHITE;
	public static final String START_FONT_ABOUT_TITLE = FontName.FONT1;
	
	public static final int SENSOR_SIZE_TITLE = 40;
	public static final int SENSOR_COLOR_TITLE = Color.GREEN;
	public static final String SENSOR_FONT_TITLE = FontName.FONT2;
	
	public static final int SENSOR_SIZE_LOCATION = 20;
	public static final int SENSOR_COLOR_LOCATION = Color.GREEN;
	public static final String SENSOR_FONT_LOCATION = FontName.FONT2;
	
	public static final int LEVEL1_SIZE_MENU = 30;
	public static final int LEVEL1_COLOR_MENU = Color.WHITE;
	public static final String LEVEL1_FONT_MENU = FontName.FONT1;
	
	public static final int LEVEL1_SIZE_CAPTION = 25;
	public static final int LEVEL1_COLOR_CAPTION = Color.WHITE;
	public static final String LEVEL1_FONT_CAPTION = FontName.FONT1;
	
	public static final int LEVEL1_SIZE_HUD = 25;
	public static final int LEVEL1_COLOR_HUD = Color.GREEN;
	public static final String LEVEL1_FONT_HUD = FontName.FONT1;
	
	public static final int LEVEL1_SIZE_SCORE_HINT= 20;
	public static final int LEVEL1_COLOR_SCORE_HINT = Color.RED;
	
	public static final int LEVEL1_SIZE_DIALOG = 25;
	public static final int LEVEL1_COLOR_DIALOG = Color.WHITE;
	public static final String LEVEL1_FONT_DIALOG = FontName.FONT2;
	
	/**
	 * Takes two int arguments in order; String.format with 1 and 3 gives "1 - 3".
	 */
	public static final String LEVEL1_FORMART_MENUTITLE = "%d - %d";
	
	public static final int LEVEL1_SIZE_DIALOG_TITLE = 35;
	public static final int LEVEL1_COLOR_DIALOG_TITLE = Color.WHITE;
	
	public static final int SUBLEVEL_SIZE_LEVEL = 20;
	public static final int SUBLEVEL_COLOR_LEVEL = Color.WHITE;
	public static final String SUBLEVEL_FONT_LEVEL = FontName.FONT1;
	
	public static final int SUBLEVEL_HIGHEST_SCORE_SIZE_LEVEL = 30;
	public static final int SUBLEVEL_HIGHEST_SCORE_COLOR_LEVEL = Color.RED;
	public static final String SUBLEVEL_HIGHEST_SCORE_FONT_LEVEL = FontName.FONT1;
	
	public final static float MODE_PICTURE_WIDHT = 400f;
	public final static float MODE_PICTURE_HEIGHT = 400f;
	/**
	 * final fixes only the array reference, so any class can still replace an element. It has
	 * three entries, at positions 0 to 2.
	 */
	public final static String[] ModeImagePath = {"textures/mode/mode_1.png",
												"textures/mode/mode_2.png",
												"textures/mode/mode_3.png"};	
	
	public static final long MAIN_MENU_ENTITY_INTERVAL = 10000;
	/**
	 * TEXTURES_PATH is declared further down, but as a compile-time constant its value is already
	 * available here. This therefore yields textures/gfx/background/loading_text.png rather than a
	 * string starting with "null".
	 */
	public static final String LOADING_TEXT_PATH = Const.TEXTURES_PATH + "gfx/background/loading_text.png";
	public static final String LOADING_BG_PATH = Const.TEXTURES_PATH + "gfx/background/loading_bg.png";
	public static final String BACKGROUND_PATH = Const.TEXTURES_PATH + "background.png";
	
	/**
	 * The literal is two characters, a backslash then t. Given to String.split or another
	 * regular-expression call, it matches a single tab character.
	 */
	public static final String SPLIT_CHAPTER = "\\t";
	
	//礼盒状态
	public static final int CLICK_RED_NUM =5; //需要点5次才能打开礼盒
	public static final int CLICK_FINISH = 2;
	
	public static class FontName{
		public static String FONT1 = "AhnbergHand.ttf";
		public static String FONT2 = "Droid.ttf";
	}
	
	public static class SNS{
		public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
		/**
		 * Four field names separated by commas, with no spaces between them.
		 */
		public static final String FACEBOOK_FIELD = "uid,name,sex,pic_square";
	}
	
	/**
	 * Each component of this colour and of RectColor lies between 0 and 1. All of them are
	 * non-final, so a change made by any class is seen by every reader.
	 */
	public static class GrayColor{
		public static float red = 0;
		public static float green = 0;
		public static float blue = 0;
		public static float alpha = 0.6f;
	}
	
	public static class RectColor{
		public static float red = 0.0824f;
		public static float green = 0.6549f;
		public static float blue = 0.8392f;
		public static float alpha = 1;
	}
	
	public static final int GHOST_TYPE_COUNT = 6;
	public static final int SEASTAR_TYPE_COUNT = 6;
	public static final int BG_ENTITY_TYPE_COUNT = 6;
	public static final int BG_ENTITY_COUNT = 10;
	public static final int BG_LIGHT_COUNT = 20;
	
	public static final String NAME_PREFERENCES =	"CrabRevenge";
	public static final String PERFERANCE_GAME_SETTINGS = "GameSettings";
	public static final String PERFERANCE_SENSOR_X = "Sensor_X";
	public static final String PERFERANCE_SENSOR_Y = "Sensor_Y";
	public static final String PERFERANCE_SENSOR_Z = "Sensor_Z";
	
	public static final String PERFERANCE_MUSIC_SETTINGS = "MusicSettings";
	public static final String MUSIC_SETTINGS_PREFERENCES =	"IsMusicOn";
	
	public static final String HELP_SETTINGS_PREFERENCES =	"IsFirstPlay";
	/**
	 * Filled with one int; 1 gives help/help1.png.
	 */
	public static final String HELP_FORMART_PICPATH = "help/help%d.png";
	public static final int HELP_SIZE_WIDTH = 256;
	public static final int HELP_SIZE_HEIGHT = 256;
	public static final int GAME_HELP_COUNT = 1;
	
	public static final String PERFERANCE_LEVEL_NAME = "LevelPerferance";
	/**
	 * Filled with one int; 2 gives LevelIndex2, and PERFERANCE_LEVEL_ISENABLE with 2 gives
	 * LevelEnable2.
	 */
	public static final String PERFERANCE_LEVEL_INDEX = "LevelIndex%d";
	public static final String PERFERANCE_LEVEL_ISENABLE = "LevelEnable%d";
	
	
	public static final String PERFERANCE_SUBLEVEL_NAME = "SubLevelPerferance";
	/**
	 * Each takes three ints in the order they appear; 1, 2 and 3 give Enable1_SubLevel2_Level3.
	 * Swapping the arguments produces a different key.
	 */
	public static final String PERFERANCE_SUBLEVEL_ISENABLE = "Enable%d_SubLevel%d_Level%d";
	public static final String PERFERANCE_SUBLEVEL_SUBINDEX = "InsideIndex%d_SubLevel%d_Level%d";
	public static final String PERFERANCE_SUBLEVEL_MAXSCORE = "MaxScore%d_SubLevel%d_Level%d";
	
	/**
	 * The first two durations are long and the three dead durations below are float. Arithmetic
	 * that mixes them is done in float.
	 */
	public static final long CRAB_POWERFUL_DURATION = 6000;
	public static final long CRAB_INVINCIBLE_DURATION = 6000;
	public static final float CRAB_DEAD_DURATION = 3000;
	public static final float GHOST_DEAD_DURATION = 5000;
	public static final float TURTLE_DEAD_DURATION = 3000;
	
	/**
	 * Non-final, so any class may change the interval at run time.
	 */
	public static long PEARL_SHINING_INTERVAL = 1000;
	
	public static final long VIBRATE_DURATION = 100;
	
	
	public static final int ARROW_LEFT = 0;
	public static final int ARROW_RIGHT = 1;
	
	public static final String URL_FACEBOOK = "http://www.facebook.com/apps/application.php?id=YOUR_FACEBOOK_APP_ID&v=wall";
	
	public static final String URL_TWITTER = "https://twitter.com/#!/ExampleStudio";
	
	public static final String URL_REFERANCE_LEVELS = "http://www.studio.example";
	
	public static final String AUDIO_PATH = "audio/";
	
	public static final String FONT_PATH = "font/";
	
	public static final String TEXTURES_PATH = "textures/";
	
	public static final String GFX_BACKGROUND_PATH = TEXTURES_PATH + "gfx/background/";
	
	public static final String GFX_BUTTON_PATH = TEXTURES_PATH + "gfx/button/";
	
	public static final String TMX_FILE_NAME_MAINMENU = "tmx/tmx_mainmenu.tmx";
	
	/**
	 * Takes two ints; 1 and 2 give tmx/tmxlevel1_2.tmx.
	 */
	public static final String TMX_FILE_NAME = "tmx/tmxlevel%d_%d.tmx";
	
	public static final String GFX_DOLG_PATH = TEXTURES_PATH + "gfx/dolg/";
	
	public static final String GFX_HELP_PATH = TEXTURES_PATH + "gfx/help/";
	
	public static final String GFX_SNS_PATH = TEXTURES_PATH + "gfx/sns/";
	
	/**
	 * Filled with one int; 3 gives ghost/ghost3.png, and SEASTAR_PNG_PATH with 3 gives
	 * seastar/star3.png.
	 */
	public static final String GHOST_PNG_PATH = "ghost/ghost%d.png";
	
	public static final String SEASTAR_PNG_PATH = "seastar/star%d.png";
	
	// constant to disable Google Analytics monitoring
	public static final boolean enableGoogleAnalytices = true;
	// define an accound id
	public static final String ACCOUNTID = "UA-XXXXXXXX-X";
	
	public static final int TICKER_CHARACTERS_PERSECOND = 5;
	public static final int TICKER_DIALOGBOX_PERSECOND = 10;
	
	/**
	 * Shared mutable flag that starts true; any class may change it, and every reader sees the
	 * change.
	 */
	public static boolean GAME_MUSIC_ON = true;
	
	public static final long CHECK_CROSSING_INTERVAL = 1000;
	public static final long UPDATE_POSITION_INTERVAL = 100;
	public static final long LOADING_SIMULATE_TIME = 100; 
	
	public static float NET_SHIP_DISTANCE = 40;
	
	public static final float SPEACH_ACTIVE_AREA = 100f;
	public static final int SPEACH_COUNT = 1;
	public static final long SPEACH_INTERVAL_TIME = 10000;
	public static final float LIMITED_SPEED = 5.0f;
	public static final float MOVE_LIMITED_SPEED =0.0f;
	public static final int BASIC_SPEEDY = 25;
	
	public static final long ADVIEW_INTERVAL = 30000;

	public static final int TIME_PASS_STEP = 50;
	public static final int TIME_RED_VALUE = 50;
	public static final int TIME_LAST_VALUE = 100;
	
	/**
	 * Both start at 0 and are non-final. Any class may set them and others then read the new
	 * value.
	 */
	public static int LEVEL_INDEX = 0;
	
	public static int GAME_MODEID = 0;
	
	
	public final static float MENU_CRAB_NORMAL_SPEED = 100f;
	public final static float MENU_GHOST_NORMAL_SPEED = 80f;
	public final static float MENU_TURTLE_NORMAL_SPEED = 60f;

	
	public static final int WORD_LESS_WIDTH = 160;
	
	public static class Music{
		public static final String BACKGROUND = "background.mp3";
		public static final String SOUND_BEGINE = "begine.mp3";
		public static final String SOUND_CRABDEAD = "crabdead.mp3";
		public static final String SOUND_GHOSTDEAD = "ghostdead.mp3";
		public static final String SOUND_GET_STAR = "star.mp3";
		public static final String SOUND_GET_STONE = "stone.mp3";
		public static final String SOUND_LIMITED_TIME = "time.mp3";
		public static final String SOUND_NOPASS = "nopass.mp3";
		public static final String SOUND_PASSLEVEL = "passlevel.mp3";
		public static final String SOUND_TURTLE = "turtle.mp3";
	}
	
	public static class Type{
		/**
		 * Codes run from 0 to 15 with no gaps.
		 */
		public static final int NOTHING = 0;
		public static final int STONE = 1;
		public static final int SEASTAR1 = 2;
		public static final int SEASTAR2 = 3;
		public static final int SEASTAR3 = 4;
		public static final int SEASTAR4 = 5;
		public static final int SEASTAR5 = 6;
		public static final int SEASTAR6 = 7;
		public static final int STONE1 = 8;
		public static final int STONE2 = 9;
		public static final int POWER = 10;
		public static final int FLOWER = 11;
		public static final int GHOST = 12;
		public static final int CRAB = 13;
		public static final int TURTLE = 14;
		public static final int SNAKE = 15;
		
		public static class  NAME{
			public static String CRAB = "Crab";
			public static String TURTLE = "Turtle";
			public static String GHOST = "Ghost";
			public static String SNAKE = "Snake";
		}
		
		public static final  class Score{
			/**
			 * Holds 16 entries, at positions 0 to 15, the same range as the Type codes. Indexed by
			 * a code, SEASTAR1 (2) gives 1, STONE1 (8) gives 5 and GHOST (12) gives 8, while 16 or
			 * more throws ArrayIndexOutOfBoundsException. The elements stay writable despite
			 * final.
			 */
			public static final int[] SCORE = {0,0,1,1,2,2,3,3,5,6,0,4,8,0,0,0};
		}
	}
	
	/**
	 * Non-final components that start as the vector (0, 1, 0).
	 */
	public static float HORIZON_POSITION_X = 0f;
	public static float HORIZON_POSITION_Y = 1f;
	public static float HORIZON_POSITION_Z = 0f;
}
