/*
 * Searches the glossary's words by prefix as the user types. onCreate reads the list type and
 * glossary from the intent, registers a text watcher and an editor-action listener on the search
 * box, and creates a result receiver; setUp copies the words into currentSearchwords and opens the
 * keyboard. Each keystroke, the keyboard's search action and the hardware search key all run
 * doMySearch, which rebuilds the list adapter from the matches. The last two also hide the
 * keyboard, and the receiver hides the tab buttons while the keyboard is up and shows them again
 * once it goes down.
 */
package com.dranenor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dranenor.adapter.SectionAdapter;
import com.dranenor.model.ListType;
import com.dranenor.model.Word;
import com.dranenor.utils.Extras;
import com.dranenor.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends ListActivity
{
	private static final String TAG = "SearchActivity";
	private ListType listType;
	private int currentState;
	private MyResultReceiver myResultReceiver;
	protected ArrayList<Word> currentSearchwords;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set first, before the intent is read or the base class runs, so getCurrentState already
		// reports 1.
		currentState = 1;
		
		Intent myIntent = getIntent(); 
		listType = ListType.parseListType(myIntent.getStringExtra(Extras.LIST_TYPE));
		glossary = myIntent.getParcelableExtra(Extras.GLOSSARY);
		
		boolean animation = myIntent.getBooleanExtra(Extras.ANIMATION, true);
		
		// Only the no-animation case overrides the transition; otherwise the system's default
		// transition is used.
		if (!animation)		
			overridePendingTransition(0, 0);

		super.onCreate(savedInstanceState);
		
		if (searchTabButton != null) searchTabButton.setSelected(true);
		
		searchBox.addTextChangedListener(watcher);
		searchBox.setOnEditorActionListener(actionListener);
		
		// The Handler is created on the thread running onCreate, so keyboard results are delivered
		// on that thread.
		myResultReceiver = new MyResultReceiver(new Handler());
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
		paused = true;
	}
	
	@Override
	public void onResume()
	{
		// Reload the words from the glossary
		if (paused && glossary != null)
		{
			topics = glossary.getTopics();
			words = glossary.getWords();
				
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
		topics = glossary.getTopics();
		words = glossary.getWords();
		
		// A separate list, so searches read this snapshot rather than words directly.
		currentSearchwords = new ArrayList<Word>(words);
		
		Log.d(TAG, "Words: " + words.toString());
		
		sectionAdapter = new SectionAdapter(SearchActivity.this);
		this.setTitle(getString(R.string.search_title));

		showKeyboard(searchBox, myResultReceiver);
	}
	
	private TextWatcher watcher = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Do a search for this words
			doMySearch(s.toString());
		}	
	};
	
	private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener()
	{			
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{		    
		    if  (actionId == EditorInfo.IME_ACTION_SEARCH)
		    {
		    	// Do a search for this words
		    	String query = searchBox.getText().toString();
				doMySearch(query);
				
				// hide the virtual keyboard
				hideKeyboard(v, myResultReceiver);

				return true;
		    }
		    
		    // Returning false leaves any other editor action to its default handling.
		    return false;
		}
	};
	
	/**
	 * When the search key is pressed
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			// Do a search for this words
	    	String query = searchBox.getText().toString();
			doMySearch(query);
			
			// hide the virtual keyboard
			hideKeyboard(searchBox, myResultReceiver);
			
			// Consume this event
			return true;
		}

		return super.onKeyUp(keyCode, msg);
	}
	
	/**
	 * Search and display results
	 * @param query - the string to search for
	 */
	private void doMySearch(String query)
	{
		Log.d(TAG, "Search for: " + query);
		
		int numberOfWords = currentSearchwords.size();
		// The early stop assumes words sharing a prefix sit together; for query "ca" over [apple,
		// cab, cat, dog] it adds cab and cat and stops at dog, while an empty query matches every
		// word and shows the whole list.
		boolean firstResultFound = false;
		List<Word> foundWords = new ArrayList<Word>();

		// Matches are contiguous, so stop at the first miss after a match
		for (int wordPosition=0; wordPosition<numberOfWords; wordPosition++)
		{
			Word currentWord = currentSearchwords.get(wordPosition);
			String thisWord = currentWord.getWord();
						
			// Both sides are lowercased so case is ignored; for example, "Cat" matches the query
			// "cA".
			if (thisWord.toLowerCase().startsWith(query.toLowerCase()))
			{
				firstResultFound = true;
				foundWords.add(currentWord);
			}
			else if (firstResultFound)
				break;
		}
		
		ArrayAdapter<Word> listAdapter = new IconicAdapter(this, R.layout.words_list_row, R.id.wordKey, foundWords);

		listView.setAdapter(listAdapter);
		listView.requestLayout();
	}
	
	/**
     * Allows the soft keyboard show/hide to update a listener
     */
    class MyResultReceiver extends ResultReceiver
    {
		public MyResultReceiver(Handler handler)
		{
			super(handler);
		}

		/**
		 * Shows or hides the tab buttons as the soft keyboard changes
		 */
		@Override
		public void onReceiveResult(int resultCode, Bundle resultData)
		{
			// RESULT_UNCHANGED_SHOWN and RESULT_UNCHANGED_HIDDEN fall through both branches and
			// leave the tab buttons as they are.
			if (resultCode == InputMethodManager.RESULT_SHOWN)
			{
				// hide the tab buttons while the keyboard is shown
				ViewHelper.hideView(tabButtonsContainer);
			}
			else if (resultCode == InputMethodManager.RESULT_HIDDEN)
			{
				ViewHelper.showView(tabButtonsContainer);
			}
		}
	}
}
