package com.dranenor.utils;

/**
 * Game identifiers run from 1 to 3; no game uses 0.
 */
public class GameIds {

	/*
	 * These are just contstants used to identify which game is being played
	 */
	public static final int MATHS_MONKEY=1;
	public static final int GRAMMER_GRANNY=2;
	public static final int SCIENCE_SNAKE=3;
}
