/*
 * Shows the words looked up today or this week for one list type, which it reads from two
 * comma-separated preference strings. onCreate reads the list type and glossary from the launching
 * intent and lets the base class build the screen. It then turns each preference string into a
 * sorted array and matches it against the glossary's words to fill todaysWords and weeksWords. The
 * left and right buttons swap the list view's adapter between those two lists. The today list is
 * shown first and again after each return from a pause.
 */
package com.dranenor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.dranenor.model.ListType;
import com.dranenor.model.Word;
import com.dranenor.utils.Extras;
import com.dranenor.utils.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class HistoryActivity extends ListActivity
{
   private static final String TAG = "HistoryActivity";
	
	/**
	 * Parsed from the intent's list type extra; it chooses which pair of history preference keys
	 * is read and is what getListType reports.
	 */
	private ListType listType = null;
	private int currentState;
	private String[] today;
	private String[] thisWeek;
	private ArrayList<Word> todaysWords;
	private ArrayList<Word> weeksWords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{    
		Intent myIntent = getIntent(); 
		listType = ListType.parseListType(myIntent.getStringExtra(Extras.LIST_TYPE));
		glossary = myIntent.getParcelableExtra(Extras.GLOSSARY);
		
		boolean animation = myIntent.getBooleanExtra(Extras.ANIMATION, true);
		
		if (!animation)		
			overridePendingTransition(0, 0);
		else
			overridePendingTransition(R.anim.flip_in, R.anim.hold); 
		
		// Set before super.onCreate so the value getCurrentState returns is already in place while
		// the base class sets up.
		currentState = 4;
		super.onCreate(savedInstanceState);
	
		if (historyTabButton != null) historyTabButton.setSelected(true);
	
		// Hide the middle button
		ViewHelper.hideView(middleButton);
		
		leftButton.setOnClickListener(onTodayListener);
		leftButton.setText(getString(R.string.today));
		
		rightButton.setOnClickListener(onThisWeekListener);
		rightButton.setText(getString(R.string.this_week));
		
		//Preference keys
		String prefToday = listType.getPreferenceHistoryTodayString();
		String prefWeek = listType.getPreferenceHistoryWeekString();
		
		//Create an array out of the comma separated elements after retrieving them from the sharedPreference table
		today = sharedPrefs.getString(prefToday, "").split(",");
		// split always returns an array: an empty or missing preference gives a one-element array
		// holding the empty string.
		thisWeek = sharedPrefs.getString(prefWeek, "").split(",");
		
		// Order them as the glossary's words are ordered, ignoring case
		Arrays.sort(today, String.CASE_INSENSITIVE_ORDER);
		// Sorting lets each matching loop below walk the glossary only once, as long as words is
		// kept in the same case-insensitive order.
		Arrays.sort(thisWeek, String.CASE_INSENSITIVE_ORDER);
	    
		// Array to store todays words and weeks words
		todaysWords = new ArrayList<Word>();
		weeksWords = new ArrayList<Word>();
		
		int numberOfWords = words.size();
	    // counter is not reset between history names, so each scan resumes just past the last
	    // match; with today [cat, dog] and words [ant, cat, cow, dog], cat matches at index 1 and
	    // the scan for dog starts at 2 and matches at 3.
	    int counter = 0;
	    int y;
	    
	    if (today != null)
	    {
	    	// Get the words that match todays words
	    	for (y=0; y<today.length; y++)
	    	{
	    		for (; counter<numberOfWords; counter++)
		    	{
		    		if (today[y].equals(words.get(counter).getWord()))
		    		{
		    			todaysWords.add(words.get(counter));
		    			// Steps past the matched word because break skips the loop's own
		    			// increment; a name repeated in the preference is then only compared with
		    			// later words.
		    			counter++;
		    			break;
		    		}
		    	}
	    	}

	    }    

	    if (thisWeek != null)
	    {
	    	// Get the words that match a weeks worth
	    	counter = 0;
	    	for (y=0; y<thisWeek.length; y++)
	    	{
	    		for (; counter<numberOfWords; counter++)
		    	{
		    		if (thisWeek[y].equals(words.get(counter).getWord()))
		    		{
		    			weeksWords.add(words.get(counter));
		    			counter++;
		    			break;
		    		}
		    	}
	    	}
	    }
	    
		Log.d(TAG, "Todays Words: " + todaysWords.toString());
	    Log.d(TAG, "This Weeks Words: " + weeksWords.toString());
	    
		updateHistoryTodayAdapter();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Records that the activity left the foreground so onResume knows to rebuild the list.
		paused = true;
	}
	
	@Override
	public void onResume()
	{
		// Refresh the list after returning
		if (paused && glossary != null)
			{
				// Always switches back to today's list, even if this week's was showing before the
				// pause.
				updateHistoryTodayAdapter();
				paused = false;
			}
		
		super.onResume();
	}
	
	@Override
	public ListType getListType()
	{
		return this.listType;
	}

	@Override
	public int getCurrentState()
	{
		return currentState;
	}
	
	@Override
	protected void setUp()
	{		
		// Reads from glossary, so that field has to be set from the intent first.
		topics = glossary.getTopics();
		words = glossary.getWords();
		
		this.setTitle(getString(R.string.history_title));
	}
	
	/**
	 * First/Left page
	 */
	protected View.OnClickListener onTodayListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			updateHistoryTodayAdapter();
		}
	};
	
	/**
	 * Second/Right page
	 */
	protected View.OnClickListener onThisWeekListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			updateHistoryWeekAdapter();
		}
	};
	
	/**
	 * Update history listView
	 */
	private void updateHistoryTodayAdapter()
	{		
		Log.d(TAG, "updateHistoryTodayAdapter");
	
		// A fresh adapter is built over the stored list each time; the lists themselves are filled
		// once in onCreate and are not reread from preferences here.
		ArrayAdapter<Word> listAdapter = new IconicAdapter(this, R.layout.words_list_row, R.id.wordKey, todaysWords);
		listView.setAdapter(listAdapter);
		listView.requestLayout();
	}
	
	/**
	 * Update history listView
	 */
	private void updateHistoryWeekAdapter()
	{
		Log.d(TAG, "updateHistoryWeekAdapter");
	
		ArrayAdapter<Word> listAdapter = new IconicAdapter(this, R.layout.words_list_row, R.id.wordKey, weeksWords);
		listView.setAdapter(listAdapter);
		listView.requestLayout();
	}
}
