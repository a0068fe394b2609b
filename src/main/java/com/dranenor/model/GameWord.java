/*
 * Holds a word with two audio file names, one for the word and one for a sentence, and lets it
 * travel in an Android Parcel. writeToParcel and the private Parcel constructor must handle the
 * three strings in the same order: word, sentence file, word file. Changing one side alone would
 * swap the two file names on arrival.
 */
package com.dranenor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GameWord implements Parcelable {

	private String word = null;
	private String wordAudioFilename = null;
	private String sentenceAudioFilename = null;
	
	/**
	 * All three fields stay null until set.
	 */
	public GameWord() {
		
	}

	public GameWord(String word, String wordAudioFilename,
			String sentenceAudioFilename) {
		super();
		this.word = word;
		this.wordAudioFilename = wordAudioFilename;
		this.sentenceAudioFilename = sentenceAudioFilename;
	}

	public void setWord(String word) {
		this.word = word;
	}
	
	public String getWord() {
		return word;
	}
	
	public void setWordAudioFilename(String filename) {
		this.wordAudioFilename = filename;
	}
	
	public String getWordAudioFilename() {
		return wordAudioFilename;
	}
	
	public void setSentenceAudioFilename(String filename) {
		this.sentenceAudioFilename = filename;
	}
	
	public String getSentenceAudioFilename() {
		return sentenceAudioFilename;
	}
	
	/**
	 * Returns just the word, or null if none was set.
	 */
	public String toString() {
		return word;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(word);
		out.writeString(sentenceAudioFilename);
		out.writeString(wordAudioFilename);
	}
	
    private GameWord(Parcel in) {
        word = in.readString();
        sentenceAudioFilename = in.readString();
        wordAudioFilename = in.readString();
    }
    
    public static final Parcelable.Creator<GameWord> CREATOR = new Parcelable.Creator<GameWord>() {
        public GameWord createFromParcel(Parcel in) {
            return new GameWord(in);
        }

        public GameWord[] newArray(int size) {
            return new GameWord[size];
        }
    };
} // End GameWord
