package com.dranenor.utils;

public class Filenames {

	/*
	 * Stores filenames, to prevent repetition
	 */
	public static final String GAME_VERSION_FILENAME="version.txt";
	public static final String HALL_OF_FAME_FILENAME="halloffamedata.txt";
	public static final String CUSTOM_GAME_FILENAME="customdata.txt";
	public static final String SCHOOL_LOCATIONS_FILENAME="locations.txt";
	
	
	/*
	 * Stores the characters that splits information stored in these files
	 */
	public static final String CUSTOM_WORD_SPLITTER=";";
	/**
	 * Both splitters are the same character, so a stored field containing a semicolon would split
	 * into extra fields.
	 */
	public static final String HALL_OF_FAME_SPLITTER=";";
}
