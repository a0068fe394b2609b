package com.dranenor.model;

import com.dranenor.AssignmentsActivity;
import com.dranenor.EnglishActivity;
import com.dranenor.MathsActivity;
import com.dranenor.TechnologyActivity;

public enum ListType {
	
	English("English"),
	Maths("Maths"),
	Technology("Technology"),
	Assignments("Assignments");
	
	private String code;

	private ListType(String c) {
	code = c;
	}

	public String getCode() {
		return code;
	}
	
	@Override
	public String toString() {		
		// parseListType matches against these strings, so changing one changes which input parses
		// to it. Any constant not named here falls through to the "Assignments" value, in this
		// method and every chain below.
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
		return this == English ? "English cache time" : this == Maths ? "Maths cache time" : this == Technology ? "Technology cache time" : "Assignments cache time";
	}
	
	public String getPreferenceHistoryTodayString() {
		return this == English ? "English History Today" : this == Maths ? "Maths History Today" : this == Technology ? "Technology History Today" : "Assignments History Today";
	}
	
	public String getPreferenceHistoryWeekString() {
		return this == English ? "English History Week" : this == Maths ? "Maths History Week" : this == Technology ? "Technology History Week" : "Assignments History Week";
		
	}
	
	public String getPreferenceFavouritesString() {
		return this == English ? "English Favourites" : this == Maths ? "Maths Favourites" : this == Technology ? "Technology Favourites" : "Assignments Favourites";
	}
	
	/**
	 * Null or unrecognised input gives English. Matching is case-sensitive, for example "maths"
	 * gives English.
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
