/*
 * Reads a comma-separated glossary text into topics and words, and keeps a list of favourite word
 * ids. A constructor opens a reader on a stream or a file path. parseFile then reads it, fills
 * topicsMap and wordsMap, and copies their values into the sorted topics and words lists that the
 * getters return. updateWord and updateTopic later replace one map entry and rebuild the matching
 * list. The whole object can travel in an Android Parcel.
 */
package com.dranenor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class Glossary implements Parcelable {

	private static final String TAG = "Glossary";
	private ArrayList<Topic> topics = null;
	private ArrayList<Word> words = null;
	/**
	 * Word ids are kept as strings; isWordAFavourite parses each one to compare it with numeric
	 * refs.
	 */
	private ArrayList<String> favourites = null;
	/**
	 * Keyed by word ref, so a later line with the same ref replaces the earlier Word.
	 */
	private HashMap<Integer,Word> wordsMap = null;
	/**
	 * Holds only top-level topics keyed by ref; child topics are reached through their parents'
	 * child lists.
	 */
	private HashMap<Integer,Topic> topicsMap = null;

	private BufferedReader reader = null;
	
	public Glossary(InputStream is, String[] favourites) {
		try {
			reader = new BufferedReader(new InputStreamReader(is));
		} catch ( Exception ex) {
			// If opening the reader fails, reader stays null and parseFile later only logs,
			// leaving every list empty.
			Log.e(TAG, "Exception - BufferedReader not initialised", ex);
		}
		
		if (favourites == null) {
			this.favourites = new ArrayList<String>();
		} else {
			// Copied into a new ArrayList because Arrays.asList is fixed-size and would reject
			// addFavourite and removeFavourite.
			this.favourites = new ArrayList<String>(Arrays.asList(favourites));
		}
		
		topics = new ArrayList<Topic>();
		words = new ArrayList<Word>();
		wordsMap = new HashMap<Integer,Word>();
		topicsMap = new HashMap<Integer,Topic>();
	}
	
	public Glossary(String filename, String[] favourites) {
		try {
			reader = new BufferedReader(new FileReader(filename));
		} catch ( Exception ex) {
			Log.e(TAG, "Exception - BufferedReader not initialised", ex);
		}
		
		if (favourites == null) {
			this.favourites = new ArrayList<String>();
		} else {
			this.favourites = new ArrayList<String>(Arrays.asList(favourites));
		}
		
		topics = new ArrayList<Topic>();
		words = new ArrayList<Word>();
		wordsMap = new HashMap<Integer,Word>();
		topicsMap = new HashMap<Integer,Topic>();
	}
	
	public ArrayList<Topic> getTopics() {
		return topics;
	}
	
	public ArrayList<Word> getWords() {
		return words;
	}
	
	public ArrayList<String> getFavourites() {
		return favourites;
	}
	
	public void addFavourite(String wordId) {
		favourites.add(wordId);
	}
	
	public void removeFavourite(String wordId) {
		// Removes only the first matching string, so an id added twice needs two calls.
		favourites.remove(wordId);
	}
	
	public void updateWord(int id, Word wordToUpdate) {
		// Adds or replaces the word, then rebuilds words from all map values and re-sorts by
		// Word's natural order.
		wordsMap.put(id, wordToUpdate);
		words.clear();
		
		Collection<Word> collection = wordsMap.values();
		words.addAll(collection);
		Collections.sort(words);
	}
	
	public void updateTopic(int id, Topic topicToUpdate) {
		topicsMap.put(id, topicToUpdate);
		topics.clear();
		
		Collection<Topic> collection = topicsMap.values();
		topics.addAll(collection);
		Collections.sort(topics);
	}
	
	/*
	 * Topics and words are collected into topicsMap and wordsMap while reading, then
	 * aggregated into the ArrayLists for access via the Getter methods.
	 */
	public void parseFile() {
		String delimiter = "====";
		// Counts delimiter lines seen: 1 marks the topic section and 2 the word section; lines
		// before the first delimiter or after a third are skipped.
		int inSection = 0;
		
		if (reader == null) {
			Log.e(TAG, "BufferedReader not initialised");
		} else {
			
	        try {
	        	String line;
	        	while ((line = reader.readLine()) != null) {	  	  
	        		
	        		// Check if delimiter or section is hit
	        		if (line.equals(delimiter)) {
	        			inSection++;
	        			continue;
	        		}
	        		
	        		// Topic area
	        		if (inSection == 1) {
	        			
	        			// 0 ref 1 parentRef 2 name
	        			String[] topicInfo = line.split(",");
	        			
	        			// Topic lines without exactly three fields are skipped, e.g. "5,1" or a
	        			// name that itself contains a comma.
	        			if(topicInfo.length == 3) {
	        				processTopic(topicInfo);
	        			}
	        		} else if (inSection == 2) {
	        			//<word>,<ref>,<videoAvail>,<factAvail>,<topicRef>
	        	        String[] wordInfo = line.split(",");
	        	        
	        	        processWord(wordInfo, line);
	        		}
	        	}
	        } catch(Exception ex) {
	        	// A bad number on any line, such as "x,0,Maths", ends the loop here; whatever was
	        	// read before it is still copied into the lists below.
	        	Log.e(TAG, "Exception thrown while parsing file", ex);
	        } finally {
	        	try {reader.close();} catch (Exception e) {}
	        }
	        
	        // Transfer values into ArrayLists.
			Collection<Topic> topicsCollection = topicsMap.values();
			topics.addAll(topicsCollection);
			Collections.sort(topics);
			
			Collection<Word> wordCollection = wordsMap.values();
			words.addAll(wordCollection);
			Collections.sort(words);
		} // End else
	}
	
	private void processTopic(String[] topicInfo) {
		int topicRef = Integer.parseInt(topicInfo[0]);
		// Example: "12,3,Fractions" makes topic 12 and looks for topic 3; a parentRef of 0 marks a
		// top-level topic.
		int parentRef = Integer.parseInt(topicInfo[1]);
		String topicName = topicInfo[2];
		Topic topic = new Topic(topicName, topicRef);
		
		// Add any child topics to the appropriate Parent Topic
		if(parentRef != 0) {
			// Only top-level topics and their direct children are searched, so if no parent is
			// found the new topic is not stored anywhere and no log is written.
			for(Topic thisTopic : topicsMap.values()) {
				// Look for the parent in this topic and its direct children.
				Topic parent = thisTopic.findTopic(parentRef);
				if(parent != null) {
					topic.setParent(parent);
					parent.addChild(topic);
					break;
				}
			} // End for
		} else { // This is a top-level parent Topic
			topicsMap.put(topicRef, topic);
		}		
	}
	
	private void processWord(String[] wordInfo, String line) {
		// Lines with fewer than four fields are ignored.
		if(wordInfo.length >= 4) {
			String word = wordInfo[0];
			int wordRef = Integer.parseInt(wordInfo[1]);
			boolean videoAvail;
			// Only an exact uppercase "Y" counts as available; "y" or "yes" read as false.
			if(wordInfo[2].equals("Y"))videoAvail = true;
			else videoAvail = false;
			boolean factsheetAvail;
			if(wordInfo[3].equals("Y"))factsheetAvail = true;
			else factsheetAvail = false;
			boolean favourite = isWordAFavourite(wordRef);
			// optional
			int topicRef = 0;
			
			// Add no. of words to Topic counts
			if(wordInfo.length >= 5) {
				// Example: "apple,42,Y,N,7" gives word 42 in topic 7, and raises topic 7's count
				// only if topic 7 is top-level, because child topics are not in topicsMap.
				topicRef = Integer.parseInt(wordInfo[4]);
				
				// -1 taken as possible error in this line.
				if(topicRef <= 0) {
					Log.w(TAG, String.format("Warning, there is an odd topic definition in: [%s]", line));
				} else {
					Topic aTopic = topicsMap.get(topicRef);
					
					if(aTopic != null) {
						aTopic.incrementWordCount();
				
						// Store this Topic back into the Map
						topicsMap.put(topicRef, aTopic);
					}				
				}			
			}
	
			Word aWord = new Word(word, wordRef, topicRef, videoAvail, factsheetAvail, favourite);
			
			// Store Word in words Map
		    wordsMap.put(wordRef, aWord);
		}
	}
	
	
	// Favourites are stored as strings, so each one is parsed and compared as an int.
	private boolean isWordAFavourite(int wordId) {
		if(favourites != null) {
			int length = favourites.size();
			
			for(int i = 0; i < length; i++) {
				// A favourite that is not a number throws NumberFormatException, which ends
				// parsing through parseFile's catch.
				if(wordId == Integer.parseInt(favourites.get(i))) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/*
	 * Parcel methods
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeTypedList(words);
		out.writeTypedList(topics);
		// The Parcel constructor below reads these five values in this same order.
		out.writeMap(wordsMap);
		out.writeMap(topicsMap);
		out.writeStringList(favourites);
	}
	
    private Glossary(Parcel in) {
    	words = new ArrayList<Word>();
    	topics = new ArrayList<Topic>();
    	wordsMap = new HashMap<Integer,Word>();
    	topicsMap = new HashMap<Integer,Topic>();
    	favourites = new ArrayList<String>();
    	
        in.readTypedList(words, Word.CREATOR);
        in.readTypedList(topics, Topic.CREATOR);
        // The class loader lets readMap rebuild the Word and Topic values stored in the maps.
        in.readMap(wordsMap, Glossary.class.getClassLoader());
        in.readMap(topicsMap, Glossary.class.getClassLoader());
        in.readStringList(favourites);
    }

    public static final Parcelable.Creator<Glossary> CREATOR = new Parcelable.Creator<Glossary>() {
        public Glossary createFromParcel(Parcel in) {
            return new Glossary(in);
        }

        public Glossary[] newArray(int size) {
            return new Glossary[size];
        }
    };
} // End Glossary
