package com.dranenor.utils;

/**
 * List type codes run from 0 to 6 and must stay distinct, since callers compare them by value.
 */
public class Results {

	/*
	 * These are used to identify which data list is being viewed
	 */
	public static final int VIEW_DEFINITION = 0;
	public static final int TOPICS = 1;
	public static final int FAVOURITES = 2;
	public static final int SEARCH = 3;
	public static final int HISTORY = 4;
	public static final int TOPICS_LIST = 5;
	public static final int CUSTOM_GAME=6;
	
}
