/*
 * Holds the string keys for extras passed between activities, plus a few shared constant values. A
 * receiver finds a value only under the exact same string, spaces and case included, so changing a
 * value breaks every sender and reader that uses the old one.
 */
package com.dranenor.utils;

public class Extras {

	/*
	 * Variables used with putExtra to store values to open activity with (e.g. data lists)
	 */
	
	public static final String FIRST_LOAD = "FirstLoad";
	public static final String PAGE_TITLE = "PageTitles";
	public static final String TOPIC_REF = "TopicRef";
	public static final String LIST_TYPE = "ListType";
	public static final String MEDIA_PATH = "MediaPath";
	public static final String MEDIA_TYPE = "MediaType";
	public static final String DEFINITION_URL = "DefinitionUrl";
	public static final String FAVOURITE_WORD = "FavouriteWord";
	public static final String FAVOURITES_CHANGED = "FavouritesChanged";
	public static final String GAME_ID_CHOSEN = "Gameid Choosen";
	public static final String GAME_DIFFICULTY = "Game Difficulty";
	public static final String GAME_WORD_LIST = "Game Word List";
	public static final String GAME_LEVELS = "Game Levels";
	public static final String GAME_SCORE = "Game Score";
	public static final String GAME_WORD = "Game Word";
	public static final String GAME_WORD_INDEX = "Game Word Index";
	public static final String HALL_OF_FAME_LIST = "Hall of Fame List";
	public static final String ANIMATION = "Animation";
	public static final String SCHOOL = "School";
	/**
	 * These are the 26 capital letters A to Z, in order, each stored as a one-letter string.
	 */
	public static final String[] ALPHABET={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	
	/**
	 * These differ from the keys above only in their value: "topics" and "words" are lower case,
	 * while "Glossary" is capitalised.
	 */
	public static final String TOPICS="topics";
	public static final String WORDS="words";
	public static final String GLOSSARY="Glossary";
}
