/*
 * Holds four string values for one friend, read and written through paired accessors with no
 * checks, so each value stays null until its setter is called.
 */
package com.facebook.android;

public class FriendEntity {
	private String fID;
	private String fName;
	private String fSex;
	private String fIconUrl;
	
	public String getFID() {
		return fID;
	}
	public String getFIconUrl() {
		return fIconUrl;
	}
	public String getFName() {
		return fName;
	}
	public String getFSex() {
		return fSex;
	}
	public void setFID(String pFID) {
		this.fID = pFID;
	}
	public void setFIconUrl(String pFIconUrl) {
		this.fIconUrl = pFIconUrl;
	}
	public void setFName(String pFName) {
		this.fName = pFName;
	}
	public void setFSex(String pFSex) {
		this.fSex = pFSex;
	}
}
