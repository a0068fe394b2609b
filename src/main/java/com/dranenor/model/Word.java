/*
 * A glossary entry holding its text, its ids and flags for video, fact sheet and favourite.
 * Entries sort by text without regard to case, and toString gives the text for display. Parcelable
 * lets a Word travel in an Intent or Bundle: writeToParcel writes it, and CREATOR rebuilds it
 * through the private Parcel constructor. favourite is the only field that changes after
 * construction.
 */
package com.dranenor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Word implements Comparable<Word>, Parcelable {

	private String word = null;
	private int wordId = 0;
	private int topicRef = 0;
	private boolean videoAvailable = false;
	private boolean factsheetAvailable = false;
	private boolean favourite = false;
	
	public Word(String word, int wordId, int topicRef, boolean videoAvailable, boolean factsheetAvailable, boolean favourite) {
		this.word = word;
		this.wordId = wordId;
		this.topicRef = topicRef;
		this.videoAvailable = videoAvailable;
		this.factsheetAvailable = factsheetAvailable;
		this.favourite = favourite;
	}
	
	public String getWord() {
		return word;
	}
	
	public int getWordId() {
		return wordId;
	}
	
	public int getTopicRef() {
		return topicRef;
	}
	
	public boolean isVideoAvailable() {
		return videoAvailable;
	}
	
	public boolean isFactsheetAvailable() {
		return factsheetAvailable;
	}
	
	public boolean isFavourite() {
		return favourite;
	}
	
	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}
	
	// The list rows show this text
	@Override
	public String toString() {
		return word;
	}
	
	// Compare using the word (case insensitive), so digit-led words come first
	@Override
	public int compareTo(Word otherWord) {
		// word must not be null on either side, or this throws NullPointerException. Texts that
		// differ only in case compare as 0.
		return (this.word.compareToIgnoreCase(otherWord.getWord()));
	}
	
	/**** Parcel methods ****/
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The Parcel constructor reads these in the same order.
		out.writeString(word);
		out.writeInt(wordId);
		out.writeInt(topicRef);
		// Booleans are written as 1 or 0, and the reader takes only 1 as true.
		out.writeInt(videoAvailable ? 1 : 0);
		out.writeInt(factsheetAvailable ? 1 : 0);
		out.writeInt(favourite ? 1 : 0);
	}
	
    private Word(Parcel in) {
        this.word = in.readString();
        this.wordId = in.readInt();
        this.topicRef = in.readInt();
        this.videoAvailable = in.readInt() == 1;
        this.factsheetAvailable = in.readInt() == 1;
        this.favourite = in.readInt() == 1;
    }

    /**
     * Android looks this field up by name when unparcelling, so it must stay public static and be
     * named CREATOR.
     */
    public static final Parcelable.Creator<Word> CREATOR = new Parcelable.Creator<Word>() {
        public Word createFromParcel(Parcel in) {
            return new Word(in);
        }

        public Word[] newArray(int size) {
            return new Word[size];
        }
    };
} // End Word
