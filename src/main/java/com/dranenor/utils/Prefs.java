/*
 * Holds the string keys under which settings are stored. Most of the keys come in per-subject
 * groups of four: cache time, favourites, week history and today history. The English, Maths,
 * Technology and Assignments groups all use that same four-key pattern. A saved value can be read
 * back only under the identical string, so renaming a key leaves values stored under the old name
 * unreachable.
 */
package com.dranenor.utils;

public class Prefs {

	/*
	 * The variables used when storing settings (e.g. game version)
	 */
	public static final String GAME_VERSION = "Game Version";
	/**
	 * These keys are not tied to a subject, unlike the groups below.
	 */
	public static final String OWN_GAME_CREATED = "Own Game Created";
	public static final String GAME_VERSION_CHECKED = "Game Version Checked";
	public static final String HALL_OF_FAME_MINIMUM = "Hall of fame Minimum";
	/**
	 * The day and week timestamps are shared by all subjects, while each subject has its own
	 * history lists.
	 */
	public static final String HISTORY_DAY_TIMESTAMP = "History Day Timestamp";
	public static final String HISTORY_WEEK_TIMESTAMP = "History Week Timestamp";
	
	/**
	 * Each subject key is the subject name followed by a fixed suffix. A new subject needs all
	 * four suffixes to match the existing groups.
	 */
	public static final String ENGLISH_CACHE_TIME = "English cache time";
	public static final String ENGLISH_FAVOURITES = "English Favourites";
	public static final String ENGLISH_HISTORY_WEEK = "English History Week";
	public static final String ENGLISH_HISTORY_TODAY = "English History Today";
	
	public static final String MATHS_CACHE_TIME = "Maths cache time";
	public static final String MATHS_FAVOURITES = "Maths Favourites";
	public static final String MATHS_HISTORY_WEEK = "Maths History Week";
	public static final String MATHS_HISTORY_TODAY = "Maths History Today";
	
	public static final String TECHNOLOGY_CACHE_TIME = "Technology cache time";
	public static final String TECHNOLOGY_FAVOURITES = "Technology Favourites";
	public static final String TECHNOLOGY_HISTORY_WEEK = "Technology History Week";
	public static final String TECHNOLOGY_HISTORY_TODAY = "Technology History Today";
	
	public static final String ASSIGNMENTS_CACHE_TIME = "Assignments cache time";
	public static final String ASSIGNMENTS_FAVOURITES = "Assignments Favourites";
	public static final String ASSIGNMENTS_HISTORY_WEEK = "Assignments History Week";
	public static final String ASSIGNMENTS_HISTORY_TODAY = "Assignments History Today";
	
	
}
