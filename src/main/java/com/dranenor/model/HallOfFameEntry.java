/*
 * Holds a name and a score for a ranking list, plus a flag that marks a new entry. Entries sort by
 * score and can travel in a Parcel.
 */
package com.dranenor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HallOfFameEntry implements Comparable<HallOfFameEntry>, Parcelable{

	private String name = null;
	private int score = 0;
	private boolean isNew = false;
	
	/**
	 * A score string that is null or not a whole number, such as "12a", gives a score of 0.
	 */
	public HallOfFameEntry(String name, String score) {
		this.name = name;
		try {
			this.score = Integer.parseInt(score);
		} catch (Exception ex) {
			this.score = 0;
		}
	}
	
	public HallOfFameEntry(String name, int score) {
		this.name = name;
		this.score = score;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getScore() {
		return score;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
	
	public boolean isNewEntry() {
		return isNew;
	}
	
	/**
	 * Example: for scores 50 and 30, the entry with 50 returns -1, so Collections.sort places 50
	 * ahead of 30.
	 */
	@Override
	public int compareTo(HallOfFameEntry otherHallOfFameEntry) {
		// Higher scores sort first; equal scores are equal.
		return (this.score < otherHallOfFameEntry.getScore() ? 1 : (this.score > otherHallOfFameEntry.getScore() ? -1 : 0));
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
		// isNew travels as a one-element boolean array, so the Parcel constructor reads name, then
		// score, then an array of length one.
		boolean[] bools = { isNew };
		out.writeString(name);
		out.writeInt(score);
		out.writeBooleanArray(bools);
	}
	
    private HallOfFameEntry(Parcel in) {
    	this.name = in.readString();
    	this.score = in.readInt();
    	boolean[] array = new boolean[1];
    	in.readBooleanArray(array);
    	this.isNew = array[0];
    }

    public static final Parcelable.Creator<HallOfFameEntry> CREATOR = new Parcelable.Creator<HallOfFameEntry>() {
        public HallOfFameEntry createFromParcel(Parcel in) {
            return new HallOfFameEntry(in);
        }

        public HallOfFameEntry[] newArray(int size) {
            return new HallOfFameEntry[size];
        }
    };
}
