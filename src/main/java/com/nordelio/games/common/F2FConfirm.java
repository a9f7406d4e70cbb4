package com.nordelio.games.common;

/**
 * Returns the opposite of its argument; the URL passed to the constructor is ignored.
 */
public class F2FConfirm implements PointsConfirm{

	@Override
	public boolean confirm(boolean ispermissive) { //use the method to reverse
		return !ispermissive;
	}
	
	public F2FConfirm(String url){
	}
}
