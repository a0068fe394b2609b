/*
 * Holds one shared set of three maps, each from an Integer key to a list of GameWord, reached
 * through getInstance. The instance is made on the first getInstance call. Each map stays null
 * until its setter runs, and each getter returns the stored map itself, so every caller sees the
 * same object.
 */
package com.dranenor.model;

import java.util.ArrayList;
import java.util.HashMap;

public class GameSingleton {
	private HashMap<Integer, ArrayList<GameWord>> easyGameMap;
	private HashMap<Integer, ArrayList<GameWord>> mediumGameMap;
	private HashMap<Integer, ArrayList<GameWord>> hardGameMap;
	
	protected static GameSingleton instance = null;
	
	public static GameSingleton getInstance() {
		if (instance == null) {
			// Runs only while no instance exists, so later calls return this same object.
			instance = new GameSingleton();
		}
		return instance;
	}
	
	public void setEasyGameMap(HashMap<Integer, ArrayList<GameWord>> easyGameMap) {
		this.easyGameMap = easyGameMap;
	}
	
	public void setMediumGameMap(HashMap<Integer, ArrayList<GameWord>> mediumGameMap) {
		this.mediumGameMap = mediumGameMap;
	}
	
	public void setHardGameMap(HashMap<Integer, ArrayList<GameWord>> hardGameMap) {
		this.hardGameMap = hardGameMap;
	}
	
	public HashMap<Integer, ArrayList<GameWord>> getEasyGameMap() {
		return easyGameMap;
	}
	
	public HashMap<Integer, ArrayList<GameWord>> getMediumGameMap() {
		return mediumGameMap;
	}
	
	public HashMap<Integer, ArrayList<GameWord>> getHardGameMap() {
		return hardGameMap;
	}
} // End GameSingleton
