/*
 * Names four subject lists and maps each one to a display string, a URL part, a local file name,
 * an activity class and four preference keys from Prefs. Each ternary getter tests English, Maths
 * and Technology in turn and falls through to Assignments. A new constant therefore needs its own
 * branch in each of these getters.
 */
package com.dranenor.model;

import com.dranenor.AssignmentsActivity;
import com.dranenor.EnglishActivity;
import com.dranenor.MathsActivity;
import com.dranenor.TechnologyActivity;
import com.dranenor.utils.Prefs;

public enum ListType {
	
	English("English"),
	Maths("Maths"),
	Technology("Technology"),
	Assignments("Assignments");
	
	/**
	 * Holds the same text that toString returns for each constant.
	 */
	private String code;

	private ListType(String c) {
	code = c;
	}

	public String getCode() {
		return code;
	}
	
	@Override
	public String toString() {		
		return this == English ? "English" : this == Maths ? "Maths" : this == Technology ? "Technology" : "Assignments";
	}
	
	public String getUrlQualifier() {
		return this == English ? "english" : this == Maths ? "maths" : this == Technology ? "technology" : "assignments";
	}
	
	public String getFilename() {
		return this == English ? "english.txt" : this == Maths ? "maths.txt" : this == Technology ? "technology.txt" : "assignments.txt";
	}
	
	public Class<?> getActivity() {
		return this == English ? EnglishActivity.class : this == Maths ? MathsActivity.class : this == Technology ? TechnologyActivity.class : AssignmentsActivity.class;
	}
	
	public String getPreferenceCacheString() {
		// Each constant maps to its own key, so each subject keeps its own cache time.
		return this == English ? Prefs.ENGLISH_CACHE_TIME : this == Maths ? Prefs.MATHS_CACHE_TIME : this == Technology ? Prefs.TECHNOLOGY_CACHE_TIME : Prefs.ASSIGNMENTS_CACHE_TIME;
	}
	
	public String getPreferenceHistoryTodayString() {
		return this == English ? Prefs.ENGLISH_HISTORY_TODAY : this == Maths ? Prefs.MATHS_HISTORY_TODAY : this == Technology ? Prefs.TECHNOLOGY_HISTORY_TODAY : Prefs.ASSIGNMENTS_HISTORY_TODAY;
	}
	
	public String getPreferenceHistoryWeekString() {
		return this == English ? Prefs.ENGLISH_HISTORY_WEEK : this == Maths ? Prefs.MATHS_HISTORY_WEEK : this == Technology ? Prefs.TECHNOLOGY_HISTORY_WEEK : Prefs.ASSIGNMENTS_HISTORY_WEEK;
		
	}
	
	public String getPreferenceFavouritesString() {
		return this == English ? Prefs.ENGLISH_FAVOURITES : this == Maths ? Prefs.MATHS_FAVOURITES : this == Technology ? Prefs.TECHNOLOGY_FAVOURITES : Prefs.ASSIGNMENTS_FAVOURITES;
	}
	
	/**
	 * Matches the exact, case-sensitive display name. "Maths" gives Maths, while "maths", null or
	 * any unknown text gives English.
	 */
	public static ListType parseListType(String value) {
		ListType type = ListType.English;
		
		if(value != null) {
			if(value.equals(ListType.Maths.toString())) {
				type = ListType.Maths;
			} else if(value.equals(ListType.Technology.toString())) {
				type = ListType.Technology;
			} else if(value.equals(ListType.Assignments.toString())) {
				type = ListType.Assignments;
			}
		}
		return type;
	}
}
