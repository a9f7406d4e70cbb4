/*
 * Holds one entry in the level-selection data: a level with an enabled flag or, through the
 * five-argument constructor, a sub-level that also has a position and a best score. Each
 * constructor builds the display name from the level index with two-digit zero padding.
 */
package com.nordelio.games.common;

public class LevelEntity {
	int index = -1;
	int levelIndex = -1;
	int levelScoreMax = 0;
	int subLevelIndex =-1;
	String levelName="";
	/**
	 * Boxed Boolean: setIsEnable(null) stores null, and isEnable() then throws
	 * NullPointerException when unboxing.
	 */
	Boolean isEnable = false;
	
	public LevelEntity(int pLevelIndex,int pSubLevelIndex,int pIndex,int pLevelScoreMax, boolean pIsEnable) {
		this.levelIndex = pLevelIndex;
		this.subLevelIndex = pSubLevelIndex;
		this.index = pIndex;
		levelScoreMax = pLevelScoreMax;
		isEnable = pIsEnable;
		// The name uses pLevelIndex, not pSubLevelIndex, so (2, 5, 0, 100, true) gives
		// "SubLevel02". %02d pads 3 to "03" but leaves 123 as "123" and -1 as "-1".
		levelName = String.format("SubLevel%02d", pLevelIndex);
	}
	
	/**
	 * index and subLevelIndex stay at -1 and levelScoreMax at 0; for example, (4, true) gives
	 * "Level04".
	 */
	public LevelEntity(int pLevelIndex, boolean pIsEnable) {
		this.levelIndex = pLevelIndex;
		isEnable = pIsEnable;
		levelName = String.format("Level%02d", pLevelIndex);
	}
	
	public int getIndex() {
		return index;
	}
	public Boolean getIsEnable() {
		return isEnable;
	}
	public int getLevelIndex() {
		return levelIndex;
	}
	public String getLevelName() {
		return levelName;
	}
	public int getLevelScoreMax(){
		return levelScoreMax;
	}
	public int getSubLevelIndex() {
		return subLevelIndex;
	}
	public boolean isEnable() {
		return isEnable;
	}
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setIsEnable(Boolean isEnable) {
		this.isEnable = isEnable;
	}
	public void setLevelIndex(int level) {
		this.levelIndex = level;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	public void setLevelScoreMax(int levelScoreMax){
		this.levelScoreMax = levelScoreMax;
	}
	public void setSubLevelIndex(int subLevelIndex) {
		this.subLevelIndex = subLevelIndex;
	}
}
