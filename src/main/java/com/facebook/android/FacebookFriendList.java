package com.facebook.android;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's friends, split by sex when the friend list is fetched.
 */
public class FacebookFriendList {
	/**
	 * Static, so the lists are shared by the whole process and outlive any one activity.
	 */
	public static List<FriendEntity> msBoyFriendList = new ArrayList<FriendEntity>();
	public static List<FriendEntity> msGirlFriendList = new ArrayList<FriendEntity>();
}
