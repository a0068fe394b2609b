/*
 * Lists only the glossary words marked favourite, for the list type named in the launch intent.
 * setUp reads topics and words from the glossary, creates the section, factsheet and video
 * adapters, and then fills the list. After a pause, onResume rebuilds the list from the glossary,
 * so favourites changed meanwhile appear. The state reported to ListActivity is fixed at 3.
 */
package com.dranenor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.dranenor.adapter.SectionAdapter;
import com.dranenor.model.ListType;
import com.dranenor.model.Word;
import com.dranenor.utils.Extras;
import com.dranenor.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class FavouritesActivity extends ListActivity {

	private int currentState;
	private ListType listType = null;
	
	private static final String TAG = "FavouritesActivity";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Intent intent = getIntent();
		// parseListType turns the LIST_TYPE string extra into the value that getListType returns.
		listType = ListType.parseListType(intent.getStringExtra(Extras.LIST_TYPE));
		glossary = intent.getParcelableExtra(Extras.GLOSSARY);
		boolean animation = intent.getBooleanExtra(Extras.ANIMATION, true);
		// No flip animation is set here; only a false extra changes the transition, switching it
		// off.
		if (!animation) {
			overridePendingTransition(0, 0);
		}
		currentState = 3;
		super.onCreate(savedInstanceState);
		if (favouritesTabButton != null) {
			favouritesTabButton.setSelected(true);
		}
		ViewHelper.hideView(buttonsContainer);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}
	
	@Override
	public void onResume() {
		// Rebuilds only after a pause and when a glossary is present, before super.onResume;
		// clearing paused limits it to one rebuild per return.
		if (paused && glossary != null) {
			topics = glossary.getTopics();
			words = glossary.getWords();
			updateFavouritesAdapter();
			paused = false;
		}
		super.onResume();
	}

	@Override
	public ListType getListType() {
		return listType;
	}

	@Override
	public int getCurrentState() {
		return currentState;
	}
	
	@Override
    protected void setUp() {
    	topics = glossary.getTopics();
    	words = glossary.getWords();
    	Log.d(TAG, "Words: " + words.toString());
        sectionAdapter = new SectionAdapter(this);
        factsheetAdapter = new SectionAdapter(this);
        videoAdapter = new SectionAdapter(this);
        
        updateFavouritesAdapter();
        setTitle(getString(R.string.favourites_title));
    }
	
	private void updateFavouritesAdapter() {
		Log.d(TAG, "updateFavouritesAdapter");
		List<Word> favourites = new ArrayList<Word>();
		// Keeps the glossary's word order: five words with the second and fourth marked favourite
		// give a two-row list of those two, and no favourites give an empty list.
		int numberOfWords = words.size();
        for (int wordPosition = 0; wordPosition < numberOfWords; wordPosition++) {
			Word thisWord = words.get(wordPosition);
			if (thisWord.isFavourite()) {
				favourites.add(thisWord);
			}
        }
        final ArrayAdapter<Word> listAdapter = new IconicAdapter(this, R.layout.words_list_row, R.id.wordKey, favourites);
        listView.setAdapter (listAdapter);
        listView.requestLayout();
	}
	
	
}
