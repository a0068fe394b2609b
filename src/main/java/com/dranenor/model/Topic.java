/*
 * Represents one node in a tree of topics: a name, a numeric ref, a word count, a parent and child
 * topics. Glossary builds the tree with setParent and addChild and finds parents with findTopic.
 * Topics sort by name, ignoring case. A Topic can travel in a Parcel, which carries its children
 * and rebuilds their parent links.
 */
package com.dranenor.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Topic implements Comparable<Topic>, Parcelable {

	private Topic parent = null;
	private String name = null;
	private int ref = 0;
	private int wordCount = 0;
	/**
	 * Stays null on a topic made with the two-argument constructor until addChild or setChildren
	 * runs; the Parcel constructor sets a list here, possibly an empty one.
	 */
	private ArrayList<Topic> children = null;
	
	public Topic(Topic parent, String name, int ref, ArrayList<Topic> children, int wordCount) {
		this.parent = parent;
		this.name = name;
		this.ref = ref;
		this.children = children;
		this.wordCount = wordCount;
	}
	
	public Topic(String name, int ref) {
		this.name = name;
		this.ref = ref;
	}
	
	/**
	 * Checks this topic, then its direct children only; a matching ref deeper in the tree gives
	 * null.
	 */
	public Topic findTopic(int ref) {		
		if(this.ref == ref) {
			return this;
		} else {
			if(children != null && !children.isEmpty()) {
				for(Topic childTopic : children) {
					// If reference to Parent found in the children, return that topic object.
			    	if(childTopic.getRef() == ref) {
			    		return childTopic;
			    	}
				}
			}
		}
		
		return null;
	}
	
	public Topic getParent() {
		return parent;
	}
	
	public void setParent(Topic parent) {
		this.parent = parent;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getRef() {
		return ref;
	}
	
	public void setRef(int ref) {
		this.ref = ref;
	}
	
	public ArrayList<Topic> getChildren() {
		return children;
	}
	
	public void setChildren(ArrayList<Topic> children) {
		this.children = children;
	}
	
	public void addChild(Topic childTopic) {
		if(children == null) {
			children = new ArrayList<Topic>();
		}
		children.add(childTopic);
	}
	
	public void incrementWordCount() {
		// Glossary calls this once for each word line that names this topic's ref.
		wordCount++;
	}
	
	public int getWordCount() {
		return wordCount;
	}
	
	public void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	// Compare using the name (case insensitive)
	@Override
	public int compareTo(Topic otherTopic) {
		// Example: "algebra" sorts before "Biology" because case is ignored.
		return (this.name.compareToIgnoreCase(otherTopic.getName()));
	}
	
	/**** Parcel methods ****/
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The Parcel constructor reads these in the same order.
		// The parent is not written: its children would write it again without end. Reading sets
		// each child's parent instead.
		out.writeString(name);
		out.writeInt(ref);
		out.writeInt(wordCount);
		out.writeTypedList(children);
	}
	
    private Topic(Parcel in) {
    	this.children = new ArrayList<Topic>();
        this.name = in.readString();
        this.ref = in.readInt();
        this.wordCount = in.readInt();
        in.readTypedList(children, Topic.CREATOR);
        // The topic read first from a Parcel gets no parent, since its own parent was never
        // written.
        for (Topic child : children) {
        	child.setParent(this);
        }
    }

    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
} // End Topic
