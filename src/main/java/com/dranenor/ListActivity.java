/*
 * Loads a glossary for one list type, groups its words into lettered sections, and lets the user
 * open definitions, mark favourites and move to sibling screens. onCreate reads the stored
 * favourite ids, then either parses a cached file whose timestamp is within the allowed age or
 * starts a ParseFileTask download, whose callback onParseFileTaskComplete stores the glossary and
 * a timestamp. Both paths end in setUp, which fills three SectionAdapters (all words, words with
 * factsheets, words with videos) in one pass of updateListAdapter. The glossary, word list,
 * adapters, pause flag and saved scroll position are shared by the lifecycle callbacks, the
 * listeners and the inner row adapter. Favourites are written back to preferences on back press.
 */
package com.dranenor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dranenor.abstr.BaseListActivity;
import com.dranenor.adapter.SectionAdapter;
import com.dranenor.interfaces.ParseFileActivity;
import com.dranenor.model.Glossary;
import com.dranenor.model.ListType;
import com.dranenor.model.Topic;
import com.dranenor.model.Word;
import com.dranenor.tasks.ParseFileTask;
import com.dranenor.utils.Connectivity;
import com.dranenor.utils.Extras;
import com.dranenor.utils.Results;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements ParseFileActivity so that ParseFileTask can hand its parsed glossary back through
 * onParseFileTaskComplete.
 */
public class ListActivity extends BaseListActivity implements ParseFileActivity {

	private static final String TAG = "ListActivity";
	
	/**
	 * Item ids for the options menu, which is built only when the layout has no tab bar;
	 * onOptionsItemSelected switches on them.
	 */
	protected static final int MENU_ABC = 0;
	protected static final int MENU_SEARCH = 1;
	protected static final int MENU_TOPICS = 2;
	protected static final int MENU_FAV = 3;
	protected static final int MENU_HISTORY = 4;
	protected static final int MENU_MAIN = 5;
	
	/**
	 * Screen states compared against getCurrentState to choose the layout in onCreate and to stop
	 * a tab or menu item from relaunching the screen already shown.
	 */
	protected static final int A_TO_Z_STATE = 0;
	protected static final int SEARCH_STATE = 1;
	protected static final int TOPICS_STATE = 2;
	protected static final int FAVOURITES_STATE = 3;
	protected static final int HISTORY_STATE = 4;
	protected static final int TOPICS_LIST_STATE = 5;

	/**
	 * Separator of the comma-joined history strings kept in preferences.
	 */
	protected static final String HISTORY_SPLITTER = ",";
	
	protected ArrayList<Word> words;
	/**
	 * The three adapters are filled together by updateListAdapter, and the buttons swap which one
	 * the list shows. Each must be cleared before a rebuild because updateListAdapter only appends
	 * sections.
	 */
	protected SectionAdapter sectionAdapter;
	protected SectionAdapter factsheetAdapter;
	protected SectionAdapter videoAdapter;
	protected ArrayList<Topic> topics;
	protected Glossary glossary;
	/**
	 * Set in onPause and consumed in onResume, so sections are rebuilt only after a real pause and
	 * not on the first resume after onCreate.
	 */
	protected boolean paused = false;

	protected SharedPreferences sharedPrefs;

	/**
	 * Becomes false when the layout has no tab bar; the options menu then offers the same choices.
	 */
	protected boolean tabButtonsAvailable = true;
	protected LinearLayout buttonsContainer;
	protected Button leftButton;
	protected Button middleButton;
	protected Button rightButton;

	protected LinearLayout tabButtonsContainer;

	protected Button atozTabButton;
	protected Button searchTabButton;
	protected Button topicsTabButton;
	protected Button favouritesTabButton;
	protected Button historyTabButton;
	
	protected ListView listView;
	protected EditText searchBox;
	
	/**
	 * Scroll position captured when a word is tapped and restored in onResume, so returning from a
	 * definition lands on the same row; the offset is the pixel top of the first visible child.
	 */
	private int firstVisiblePosition = 0;
	private int firstVisiblePositionOffset = 0;
	
	/**
	 * Never assigned in this class, so getCurrentState reports A_TO_Z_STATE unless it is
	 * overridden.
	 */
	private int currentState = A_TO_Z_STATE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState); // always pass on to super!

		// The search state uses a layout with a search box instead of the utility buttons, so
		// leftButton, middleButton and rightButton stay null there.
		if (getCurrentState() != SEARCH_STATE) {
			setContentView(R.layout.activity_list);

			buttonsContainer = (LinearLayout) findViewById(R.id.utility_buttons);
			leftButton = (Button) buttonsContainer
					.findViewById(R.id.utility_button_1);
			leftButton.setOnClickListener(onAllWordsListener);
			leftButton.setText(getString(R.string.all_words));

			middleButton = (Button) buttonsContainer
					.findViewById(R.id.utility_button_2);

			rightButton = (Button) buttonsContainer
					.findViewById(R.id.utility_button_3);
		} else {
			setContentView(R.layout.activity_search_list);
			searchBox = (EditText) ((RelativeLayout) findViewById(R.id.searchboxLayout))
					.findViewById(R.id.searchbox);
		}

		tabButtonsContainer = (LinearLayout) findViewById(R.id.tab_buttons);
		
		// A null container means the layout has no tab bar; the flag then makes
		// onCreateOptionsMenu add menu items instead.
		if(tabButtonsContainer == null) {
			tabButtonsAvailable = false;
		} else {
			atozTabButton = (Button) tabButtonsContainer.findViewById(R.id.tab_btn_atoz);
			searchTabButton = (Button) tabButtonsContainer.findViewById(R.id.tab_btn_search);
			topicsTabButton = (Button) tabButtonsContainer.findViewById(R.id.tab_btn_topics);
			favouritesTabButton = (Button) tabButtonsContainer.findViewById(R.id.tab_btn_favourites);
			historyTabButton = (Button) tabButtonsContainer.findViewById(R.id.tab_btn_history);
			
			atozTabButton.setOnClickListener(atoZTabListener);
			searchTabButton.setOnClickListener(searchTabListener);
			topicsTabButton.setOnClickListener(topicsTabListener);
			favouritesTabButton.setOnClickListener(favouritesTabListener);
			historyTabButton.setOnClickListener(historyTabListener);
		}
		
		listView = getListView();
		listView.setOnItemClickListener(itemClickListener);
		listView.setTextFilterEnabled(true);
		listView.setFastScrollEnabled(true);

		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Favourites are one comma-joined string of word ids, in the form onBackPressed writes; a
		// missing or empty value leaves listFavs null.
		String[] listFavs = null;
		String favs = sharedPrefs.getString(
				getListType().getPreferenceFavouritesString(), null);

		if (favs != null && favs.length() > 0) {
			listFavs = favs.split(",");
		}

		if (glossary == null) { // first time this activity is loaded

			// check to see if file has been cached and the cache
			// hasn't expired yet

			boolean getNewFile = false;

			if (useCachedFile()) {

				InputStream is = null;
				
				// If the file can't be opened, is stays null and the download path below runs even
				// though the timestamp was still valid.
				try {
					is = openFileInput(getListType().getFilename());
				} catch (FileNotFoundException e) {
					// no cached file; it is downloaded below
				}
				
				if (is != null) {

					// file on disk, update main screen
					glossary = new Glossary(is, listFavs);
					// The cached file is parsed right here in onCreate, while the download path
					// finishes later through onParseFileTaskComplete.
					glossary.parseFile();
					setUp();
				} else {
					getNewFile = true;
				}
			} else {
				getNewFile = true;
			}
			
			if (getNewFile) {
				// no cached file, so download new one
				try {
					// Without a connection no task is created and dialog 11 is shown, leaving
					// glossary null, so onResume and onBackPressed skip their glossary work.
					if (Connectivity.isPhoneOnline(this)) {
						ParseFileTask task = new ParseFileTask(this,
								getListType().getFilename(), listFavs);
						showLoading(task); // show progress dialog

						// The index URL is a format string resource filled with the list type's
						// URL qualifier.
						String url = String.format(
								getString(R.string.kGlossaryIndexURLBase),
								getListType().getUrlQualifier());

						task.execute(new URL(url));
					} else {
						showDialog(11);
					}

				} catch (IOException e) {
					// MalformedURLException from new URL is an IOException, so a bad formatted URL
					// is only logged and the list stays empty.
					Log.e(TAG, "Exception thrown in OnCreate ", e);
				}
			}
		} else {
			setUp();
		}
	}

	/**
	 * Called each time the activity is made visible prior to onResume().
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Called when the activity loses focus prior to onStop
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	/**
	 * Called when the activity re-gains focus
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// After a pause, the sections are rebuilt from the current glossary so that favourites
		// changed elsewhere appear; with no glossary yet (offline, or still loading) there is none
		// to rebuild. onActivityResult runs before onResume, so a glossary returned
		// there is the one used. The adapters are cleared first because updateListAdapter only
		// appends sections.
		if (paused && glossary != null) {
			topics = glossary.getTopics();
			words = glossary.getWords();

			sectionAdapter.clear();
			factsheetAdapter.clear();
			videoAdapter.clear();
			
			updateListAdapter(words, true, true);
			paused = false;
		}
		// On the first resume both values are still 0, so the list starts at the top.
		listView.setSelectionFromTop(firstVisiblePosition, firstVisiblePositionOffset);
	}

	/**
	 * Used to handle screen configuration changes.
	 * 
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); // always pass on to super
	}

	/**
	 * Returns true if the file was cached and the cache hasn't expired yet,
	 * false otherwise
	 * 
	 * @return boolean
	 */
	private boolean useCachedFile() {
		boolean isCacheValid = true;

		long cachedAt = sharedPrefs.getLong(getListType()
				.getPreferenceCacheString(), 0);

		// A stored time of 0, the default, means no successful download has been stamped yet, so
		// the cache counts as invalid.
		if (cachedAt != 0) {
			long now = System.currentTimeMillis();

			long maxDays = getResources().getInteger(
					R.integer.max_number_of_days_cache_can_live);
			// 86400000 ms is one day and the division truncates, so a file 2 days 23 hours old
			// counts as 2 days; a file stays valid through the whole day whose count equals
			// max_number_of_days_cache_can_live.
			long diffInDays = ((now - cachedAt) / 86400000L);
			if (diffInDays <= maxDays) {
				isCacheValid = true;
			} else {
				isCacheValid = false;
			}
		} else {
			isCacheValid = false;
		}

		return isCacheValid;
	}

	/**
	 * This method is called via the callback implemented in the ParseFileTask.
	 * 
	 * @param result
	 *            the parsed glossary
	 * @param e
	 *            the exception thrown while parsing, if any
	 */
	@Override
	public void onParseFileTaskComplete(Glossary result, Exception e) {
		// The loading indicator is hidden first, whatever the outcome.
		hideLoading();

		// taskCanceled comes from the base class; when set, any result is discarded, the flag is
		// reset for later tasks, and the screen finishes with RESULT_CANCELED.
		if(!taskCanceled) {
			if (result != null && e == null) {
				// This timestamp is what useCachedFile reads later; it is written only after a
				// parse that returned a glossary without an exception.
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.remove(getListType().getPreferenceCacheString());
				editor.putLong(getListType().getPreferenceCacheString(), System
						.currentTimeMillis());
				editor.commit();
				glossary = result;
				setUp();
			} else {
				// A null result or any exception shows dialog 10 and leaves glossary null.
				showDialog(10);
			}
		} else {
			taskCanceled = false;
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * When setUp is called, the glossary is already loaded and ready to go.
	 */
	protected void setUp() {

		// Requires glossary to be set; both callers assign it first. New adapters here drop any
		// sections from an earlier setUp.
		topics = glossary.getTopics();
		words = glossary.getWords();

		Log.d(TAG, "Words: " + words.toString());

		sectionAdapter = new SectionAdapter(this);
		factsheetAdapter = new SectionAdapter(this);
		videoAdapter = new SectionAdapter(this);
		
		updateListAdapter(words, true, true);
		setTitle(getListType());
	}

	/**
	 * Shows the all-words sections. If that adapter is empty, all three are cleared and rebuilt
	 * together so their sections stay in step, then the list switches to it.
	 */
	private void updateWordsAdapter() {
		Log.d(TAG, "updateWordsAdapter");
		
		if(sectionAdapter.isEmpty()) {
			sectionAdapter.clear();
			factsheetAdapter.clear();
			videoAdapter.clear();
			updateListAdapter(words, true, true);
		} 

		listView.setAdapter(sectionAdapter);
		listView.requestLayout();
	}

	/**
	 * Same pattern as updateWordsAdapter for the factsheet subset; when no word has a factsheet
	 * the subset is empty, so every call triggers a full rebuild.
	 */
	private void updateWordsFactSheetAdapter() {
		Log.d(TAG, "updateWordsFactSheetAdapter");

		if(factsheetAdapter.isEmpty()) {
			sectionAdapter.clear();
			factsheetAdapter.clear();
			videoAdapter.clear();
			updateListAdapter(words, true, true);
		} 
		
		listView.setAdapter(factsheetAdapter);
		listView.requestLayout();
	}
	
	/**
	 * Same pattern for the video subset, with the same full rebuild whenever that subset is empty.
	 */
	private void updateVideosAdapter() {
		Log.d(TAG, "updateVideosAdapter");

		if(videoAdapter.isEmpty()) {
			sectionAdapter.clear();
			factsheetAdapter.clear();
			videoAdapter.clear();
			updateListAdapter(words, true, true);
		} 
		
		listView.setAdapter(videoAdapter);
		listView.requestLayout();
	}
	
	
	/**
	 * Splits the list, expected in sorted order with digit-led words first, into sections in a
	 * single pass: a leading run of digit-led words becomes section "#", and each later run
	 * matching the current ALPHABET entry in either case becomes a section named by that entry.
	 * The factsheet and video subsets are collected in the same pass, so all three adapters use
	 * the same section names. An empty list adds no sections.
	 */
	private void updateListAdapter(ArrayList<Word> list, boolean checkForFactSheets, boolean checkForVideos) {
		Log.d(TAG, "updateListAdapter");
		
		List<Word> letterWords = new ArrayList<Word>();
		List<Word> wordsWithFactsheets = new ArrayList<Word>();
		List<Word> wordsWithVideos = new ArrayList<Word>();

		// Digit mode ends at the first word not starting with a digit and never resumes, so
		// digit-led words later in the list are matched against letters instead.
		boolean checkingForDigits = true;

		int numberOfWords = list.size();

		int letterPosition = 0;
		// letter names the section being collected and only ever moves forward through ALPHABET.
		String letter = Extras.ALPHABET[letterPosition];

		for (int wordPosition = 0; wordPosition < numberOfWords; wordPosition++) {

			Word word = list.get(wordPosition);
			String thisWord = word.getWord();
			
			if (checkingForDigits) {
				// Trace: for "3D", "Apple", "Cat" with ALPHABET starting A, B, C, "3D" is
				// collected here, and "Apple" then closes the "#" section and is read again in
				// letter mode.
				if (Character.isDigit(thisWord.charAt(0))) {
					letterWords.add(word);	
					if (checkForFactSheets) {
						if(word.isFactsheetAvailable())
							wordsWithFactsheets.add(word);
					}
					if (checkForVideos) {
						if(word.isVideoAvailable())
							wordsWithVideos.add(word);
					}					
				} else {

					// Empty runs add no section, so a list with no digit-led words gets no "#"
					// heading.
					if (!letterWords.isEmpty()) {
						sectionAdapter.addSection(
								"#",
								new IconicAdapter(this,
										R.layout.words_list_row, R.id.wordKey,
										new ArrayList<Word>(letterWords)));
					}

					if (!wordsWithFactsheets.isEmpty()) {
						factsheetAdapter.addSection(
								"#",
								new IconicAdapter(this,
										R.layout.words_list_row, R.id.wordKey,
										new ArrayList<Word>(wordsWithFactsheets)));
					}

					if (!wordsWithVideos.isEmpty()) {
						videoAdapter.addSection(
								"#",
								new IconicAdapter(this,
										R.layout.words_list_row, R.id.wordKey,
										new ArrayList<Word>(wordsWithVideos)));
					}

					checkingForDigits = false;
					// Stepping back one makes the loop read the current word again in letter mode
					// instead of skipping it.
					wordPosition = wordPosition - 1;
					letterWords.clear();
					wordsWithFactsheets.clear();
					wordsWithVideos.clear();
				}
			} else {

				// Matching is a prefix test against the letter string in its given case or lower
				// case.
				if (thisWord.startsWith(letter) || thisWord.startsWith(letter.toLowerCase())) {
					letterWords.add(word);
					if (checkForFactSheets) {
						if(word.isFactsheetAvailable())
							wordsWithFactsheets.add(word);
					}
					if (checkForVideos) {
						if(word.isVideoAvailable())
							wordsWithVideos.add(word);
					}
				} else {

					// Continuing the trace, "Cat" fails A and closes the A section holding
					// "Apple"; the letter moves to B, "Cat" fails again with empty lists so
					// nothing is added, and then C matches.
					if (!letterWords.isEmpty()) {
						sectionAdapter.addSection(
								letter,
								new IconicAdapter(this,
										R.layout.words_list_row, R.id.wordKey,
										new ArrayList<Word>(letterWords)));
					}

					if (!wordsWithFactsheets.isEmpty()) {
						factsheetAdapter.addSection(letter,
								new IconicAdapter(this, R.layout.words_list_row, R.id.wordKey,
										new ArrayList<Word>(wordsWithFactsheets)));						
					}

					if (!wordsWithVideos.isEmpty()) {
						videoAdapter.addSection(letter,
								new IconicAdapter(this, R.layout.words_list_row, R.id.wordKey,
										new ArrayList<Word>(wordsWithVideos)));						
					}
					
					// Index 25 is the last ALPHABET entry reached; from then on the letter stops
					// advancing and a non-matching word is not read again.
					if (letterPosition < 25) {
						letter = Extras.ALPHABET[++letterPosition];
						wordPosition = wordPosition - 1; // if new letter found,
															// check again
					}
					
					// Each section received its own copy through new ArrayList, so clearing these
					// working lists does not empty the sections just added.
					letterWords.clear();	
					wordsWithFactsheets.clear();
					wordsWithVideos.clear();
				}
			}
		}

		/* catch-all add to manage last word list */
		if (!letterWords.isEmpty()) {
			// Sections are only flushed when a non-matching word arrives, so the final run, such
			// as C holding "Cat" in the trace, is added here.
			sectionAdapter.addSection(
					letter,
					new IconicAdapter(this, R.layout.words_list_row,
							R.id.wordKey, new ArrayList<Word>(letterWords)));
		}      
		
		if (!wordsWithFactsheets.isEmpty()) {
			factsheetAdapter.addSection(letter,
					new IconicAdapter(this, R.layout.words_list_row, R.id.wordKey,
							new ArrayList<Word>(wordsWithFactsheets)));						
		}

		if (!wordsWithVideos.isEmpty()) {
			videoAdapter.addSection(letter,
					new IconicAdapter(this, R.layout.words_list_row, R.id.wordKey,
							new ArrayList<Word>(wordsWithVideos)));						
		}
		
		// Switches the list to the all-words adapter; the factsheet and video updaters set their
		// own adapter after calling this.
		listView.setAdapter(sectionAdapter);
		listView.requestLayout();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener () {
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	
	    	// position indexes into whichever SectionAdapter is showing, so the item comes from
	    	// that adapter.
	    	ListAdapter adapter = listView.getAdapter();		    	
	    	Object selected = adapter.getItem(position);
	    	
			Log.d(TAG, adapter.getItem(position).toString() + " selected");	    			    			    	

			// Saved before the connectivity check, so even an offline tap moves the restore point
			// used by onResume.
			firstVisiblePosition = listView.getFirstVisiblePosition();
			View v = mList.getChildAt(0);
			firstVisiblePositionOffset = (v == null) ? 0 : v.getTop();		
				
			if(Connectivity.isPhoneOnline(ListActivity.this)) {
				// Items that are not Word instances are ignored.
				if(selected instanceof Word) {
					
					Word selectedWord = (Word) selected;
					
			    	int selectedWordId = selectedWord.getWordId();
			    	String selectedWordStr = selectedWord.getWord();
			    	
			    	// The today and week history strings are updated by identical rules.
			    	String prefToday = getListType().getPreferenceHistoryTodayString();
			    	String prefWeek = getListType().getPreferenceHistoryWeekString();
			    	
			    	// History is kept as comma-separated words under two keys. A word is appended
			    	// only when it is not already one of the stored entries.
			    	String historyToday = sharedPrefs.getString(prefToday, "");
			    	String historyWeek = sharedPrefs.getString(prefWeek, "");
			    	
			    	// Example: a stored "cat,dog" with "emu" selected becomes "cat,dog,emu";
			    	// selecting "dog" leaves it unchanged; an empty value becomes just the
			    	// selected word. History stores word text, while favourites store word ids.
			    	if (historyToday.length() == 0) {
			    		historyToday = selectedWordStr;
			    	} else {
			    		if (!Arrays.asList(historyToday.split(HISTORY_SPLITTER)).contains(selectedWordStr)) {
			    			historyToday = historyToday + HISTORY_SPLITTER + selectedWordStr;
			    		}
			    	}
			    	
			    	if (historyWeek.length() == 0) {
			    		historyWeek = selectedWordStr;
			    	} else {
			    		if (!Arrays.asList(historyWeek.split(HISTORY_SPLITTER)).contains(selectedWordStr)) {
			    			historyWeek = historyWeek + HISTORY_SPLITTER + selectedWordStr;
			    		}
			    	}
			    	
					SharedPreferences.Editor editor = sharedPrefs.edit();			
					editor.remove(prefToday);
					editor.remove(prefWeek);
					editor.putString(prefToday, historyToday);
					editor.putString(prefWeek, historyWeek);
					editor.commit();
			    	
			    	Intent webIntent = new Intent(ListActivity.this, DefinitionActivity.class);
			        
			        // The article URL is a format resource filled with the numeric word id.
			        String url = String.format(getString(R.string.kGlossaryArticleURLFormat), selectedWordId);
			        
			        webIntent.putExtra(Extras.DEFINITION_URL, url);
			        webIntent.putExtra(Extras.PAGE_TITLE, ListActivity.this.getTitle());
					
					// The current favourites go to the definition screen, which can return a
					// changed list flagged with FAVOURITES_CHANGED.
					webIntent.putStringArrayListExtra(Extras.FAVOURITE_WORD, glossary.getFavourites());
					
			        // onActivityResult rebuilds favourites if the definition screen changed them.
			        startActivityForResult(webIntent, Results.VIEW_DEFINITION);
			    }
			} else {
				// Offline taps show dialog 12 and open nothing.
				showDialog(12);
			}
	    }
	  };

	/**
	 * Button listeners that only switch which adapter the list shows; the glossary is not
	 * reloaded.
	 */
	protected View.OnClickListener onAllWordsListener = new View.OnClickListener() {
		public void onClick(View v) {
			updateWordsAdapter();
		}
	};

	protected View.OnClickListener onFactSheetsListener = new View.OnClickListener() {
		public void onClick(View v) {
			updateWordsFactSheetAdapter();
		}
	};

	protected View.OnClickListener onVideoListener = new View.OnClickListener() {
		public void onClick(View v) {
			updateVideosAdapter();
		}
	};

	/**
	 * Tab listeners call the same load methods as the options menu.
	 */
	private View.OnClickListener atoZTabListener = new View.OnClickListener() {
		public void onClick(View v) {
			loadAtoZ();
		}
	};

	private View.OnClickListener searchTabListener = new View.OnClickListener() {
		public void onClick(View v) {
			loadSearch();
		}
	};

	private View.OnClickListener topicsTabListener = new View.OnClickListener() {
		public void onClick(View v) {
			loadTopics();
		}
	};

	private View.OnClickListener favouritesTabListener = new View.OnClickListener() {
		public void onClick(View v) {
			loadFavourites();
		}
	};

	private View.OnClickListener historyTabListener = new View.OnClickListener() {
		public void onClick(View v) {
			loadHistory();
		}
	};

	/**
	 * Handles the result returned from one of the activities that was launched
	 * for a result.
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the request code; an unknown code does nothing.
		switch (requestCode) {
		case Results.VIEW_DEFINITION:
			// Without the FAVOURITES_CHANGED extra the flag defaults to false and the current
			// glossary is kept.
			boolean favsChanged = data.getBooleanExtra(Extras.FAVOURITES_CHANGED, false);

			if (favsChanged) {
				ArrayList<String> favs = data.getStringArrayListExtra(Extras.FAVOURITE_WORD);

				// The array only gives toArray its type and size; the ids come from favs.
				String[] favsList = new String[favs.size()];

				try {
					// The glossary is parsed again from the cached file with the returned
					// favourites, and onResume then rebuilds the sections from it because paused
					// is set. A missing file leaves the old glossary in place.
					InputStream is = openFileInput(getListType().getFilename());
					glossary = new Glossary(is, favs.toArray(favsList));
					glossary.parseFile();
				} catch (FileNotFoundException e) {
				}
			}
			break;
		// These three codes are the request codes used by loadTopics, loadFavourites and
		// loadHistory.
		case Results.TOPICS:
			// The returned glossary replaces the current one only when present, so a result
			// without GLOSSARY keeps the existing data.
			Glossary topicGlossary = data.getParcelableExtra(Extras.GLOSSARY); 
			if (topicGlossary != null) {
				glossary = topicGlossary;
			}
			break;
		case Results.FAVOURITES:
			Glossary favGlossary = data.getParcelableExtra(Extras.GLOSSARY); 
			if (favGlossary != null) {
				glossary = favGlossary;
			}
			break;
		case Results.HISTORY:
			Glossary historyGlossary = data.getParcelableExtra(Extras.GLOSSARY); 
			if (historyGlossary != null) {
				glossary = historyGlossary;
			}
			break;
		}
	}
	
	/**
	 * Saves the favourites to the preferences before leaving.
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// With no glossary, nothing is saved and default back handling runs.
		if(glossary != null) {
			// Example: favourites 12 and 34 print as "[12, 34]"; dropping the brackets and spaces
			// gives "12,34", the form split(",") reads in onCreate. An empty list becomes "",
			// which onCreate treats as no favourites.
			String favouritesStr = glossary.getFavourites().toString();
			favouritesStr = favouritesStr.substring(1, favouritesStr.length()-1).replace(" ","").trim();

			SharedPreferences.Editor editor = sharedPrefs.edit();			
			editor.remove(getListType().getPreferenceFavouritesString());
			editor.putString(getListType().getPreferenceFavouritesString(), favouritesStr);
			editor.commit();

			// The A to Z screen leaves through default back handling; other states hand the
			// glossary back to their caller with RESULT_OK.
			if(getCurrentState() == A_TO_Z_STATE) {
				backToMainMenu();
			} else {
				Intent returnIntent = getIntent();
				returnIntent.putExtra(Extras.GLOSSARY, glossary); 
				setResult(RESULT_OK, returnIntent);     
				finish();						
			}
		} else {
			super.onBackPressed();
		}
	
	}

	/**
	 * Method called when the menu button on the device is pressed
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Items are added only when there is no tab bar; with tabs present the menu holds only
		// what the base class added.
		if (!tabButtonsAvailable) {

			menu.add(0, MENU_ABC, 0, getString(R.string.tab_atoz_title))
					.setIcon(R.drawable.az_menu);

			menu.add(0, MENU_SEARCH, 0, getString(R.string.search_title))
					.setIcon(R.drawable.search_menu);

			menu.add(0, MENU_TOPICS, 0, getString(R.string.topics_title))
					.setIcon(R.drawable.topics_menu);

			menu.add(0, MENU_FAV, 0, getString(R.string.favourites_title))
					.setIcon(R.drawable.favourites_menu);

			menu.add(0, MENU_HISTORY, 0, getString(R.string.history_title))
					.setIcon(R.drawable.history_menu);

			menu.add(0, MENU_MAIN, 0, getString(R.string.main_menu_title))
					.setIcon(R.drawable.menu);
		}
		
		return true;
	}

	/**
	 * Called when a menu item is selected by the user
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case MENU_ABC:
			loadAtoZ();
			break;

		case MENU_SEARCH:
			loadSearch();
			break;

		case MENU_TOPICS:
			loadTopics();
			break;

		case MENU_FAV:
			loadFavourites();
			break;

		case MENU_HISTORY:
			loadHistory();
			break;

		case MENU_MAIN:
			backToMainMenu();
			break;	            
		}
		return true;
	}

	protected void loadAtoZ() {
		// Each load method does nothing when its target is already the current state. Otherwise it
		// passes the glossary in the intent so the next screen needn't load it again, turns
		// animation off, and finishes this screen.
		if(getCurrentState() != A_TO_Z_STATE) {
			Intent intent;
			// The A to Z screen class comes from the list type.
			intent = new Intent(ListActivity.this, getListType().getActivity());
			intent.putExtra(Extras.GLOSSARY, glossary);
			intent.putExtra(Extras.ANIMATION, false);
			startActivity(intent);
			finish();		
		}
	}

	protected void loadTopics() {
		if(getCurrentState() != TOPICS_STATE) {
			Intent topicIntent = new Intent(ListActivity.this,
					TopicsActivity.class);
			topicIntent.putExtra(Extras.LIST_TYPE, getListType().toString());
			topicIntent.putExtra(Extras.GLOSSARY, glossary);
			topicIntent.putExtra(Extras.ANIMATION, false);
			startActivityForResult(topicIntent, Results.TOPICS);
			finish();
		}
	}

	protected void loadFavourites() {
		if(getCurrentState() != FAVOURITES_STATE) {
			Intent favouritesIntent = new Intent(ListActivity.this,
					FavouritesActivity.class);
			favouritesIntent.putExtra(Extras.LIST_TYPE, getListType().toString());
			favouritesIntent.putExtra(Extras.GLOSSARY, glossary);
			favouritesIntent.putExtra(Extras.ANIMATION, false);
			startActivityForResult(favouritesIntent, Results.FAVOURITES);
			finish();		
		}
	}

	protected void loadSearch() {
		if(getCurrentState() != SEARCH_STATE) {
			Intent intent;
			intent = new Intent(ListActivity.this, SearchActivity.class);
			intent.putExtra(Extras.LIST_TYPE, getListType().toString());
			intent.putExtra(Extras.GLOSSARY, glossary);
			intent.putExtra(Extras.ANIMATION, false);
			startActivity(intent);
			finish();		
		}
	}

	protected void loadHistory() {
		if(getCurrentState() != HISTORY_STATE) {
			Intent intent;
			intent = new Intent(ListActivity.this, HistoryActivity.class);
			intent.putExtra(Extras.LIST_TYPE, getListType().toString());
			intent.putExtra(Extras.GLOSSARY, glossary);
			intent.putExtra(Extras.ANIMATION, false);
			startActivityForResult(intent, Results.HISTORY);
			finish();		
		}
	}

	/**
	 * Calls the base implementation directly, so the favourite saving in this class's
	 * onBackPressed is skipped when this is reached from MENU_MAIN.
	 */
	protected void backToMainMenu() {
		super.onBackPressed();
	}
	
	/**
	 * Any type other than English, Maths and Technology falls back to the assignments title.
	 */
	private String getListTypeTitle(ListType listType) {
		String title = "";
		if(listType.equals(ListType.English))
			title = getString(R.string.english_title);
		else if(listType.equals(ListType.Maths))
			title = getString(R.string.maths_title);
		else if(listType.equals(ListType.Technology))
			title = getString(R.string.technology_title);
		else
			title = getString(R.string.assignments_title);
		
		return title;
	}
	
	/**
	 * Takes a ListType; the inner setTitle call with a String resolves to the framework's
	 * CharSequence version.
	 */
	private void setTitle(ListType listType) {
		String title = getListTypeTitle(listType);
		setTitle(title);
	}

	/**
	 * Used in the "Viewholder" to speed up performance by only executing
	 * findViewById() once on an object and then store the reference to it in a
	 * Viewholder object
	 */
	class ViewHolder {
		/**
		 * Views looked up once per row view and kept in its tag.
		 */
		RelativeLayout starLayout;
		ImageView star;
		ImageView video;
		ImageView factsheet;

		ViewHolder(View base) {
			starLayout = (RelativeLayout) base.findViewById(R.id.star_layout);
			star = (ImageView) base.findViewById(R.id.star);
			video = (ImageView) base.findViewById(R.id.video);
			factsheet = (ImageView) base.findViewById(R.id.factsheet);
		}
	}
	
	/**
	 * Fixed to English here; the file name, cache, favourites and history keys, URL qualifier and
	 * title all follow from it.
	 */
	public ListType getListType() {
		return ListType.English;
	}
	
	public int getCurrentState() {
		return currentState;
	}

	/**
	 * Implementation of Listadapter based on ArrayAdapter to allow for custom
	 * row
	 */
	class IconicAdapter extends ArrayAdapter<Word> {

		/**
		 * The same list instance the ArrayAdapter was built on, so a position indexes the same
		 * data.
		 */
		List<Word> iconicwords;

		IconicAdapter(Context context, int layout, int textView,
				List<Word> content) {
			super(context, layout, textView, content);

			iconicwords = content;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The ArrayAdapter inflates or reuses the row and writes the Word's toString into
			// wordKey.
			View row = super.getView(position, convertView, parent);
			// A recycled row already carries its ViewHolder in its tag; a fresh row gets one here.
			ViewHolder holder = (ViewHolder) row.getTag();

			if (holder == null) {
				holder = new ViewHolder(row);
				row.setTag(holder);
			}

			final Word thisWord = iconicwords.get(position);

			final ImageView starButton = holder.star;
			final ImageView videoImg = holder.video;
			final ImageView factsheetImg = holder.factsheet;
			RelativeLayout starLayout = holder.starLayout;

			// Set again on every bind because a recycled row may now show a different word; the
			// listener captures this call's word and star.
			starLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (thisWord.isFavourite()) {
						starButton.setImageDrawable(getResources().getDrawable(
								R.drawable.starinactive));
						thisWord.setFavourite(false);
						// Favourites are tracked by the word id as a string, and updateWord writes
						// the changed Word back by id.
						glossary.removeFavourite(thisWord.getWordId() + "");
					} else {
						starButton.setImageDrawable(getResources().getDrawable(
								R.drawable.staractive));
						thisWord.setFavourite(true);
						glossary.addFavourite(thisWord.getWordId() + "");
					}

					glossary.updateWord(thisWord.getWordId(), thisWord);
				}
			});
			
			// The star is set on every bind because a recycled row keeps the previous word's
			// image.
			if (thisWord.isFavourite()) {
				starButton.setImageDrawable(getResources().getDrawable(
						R.drawable.staractive));
			} else {
				starButton.setImageDrawable(getResources().getDrawable(
						R.drawable.starinactive));
			}

			if (thisWord.isFactsheetAvailable()) {
				factsheetImg.setVisibility(View.VISIBLE);
			} else {
				factsheetImg.setVisibility(View.GONE);
			}

			// A missing factsheet icon is GONE and frees its space, while a missing video icon is
			// INVISIBLE and keeps it.
			if (thisWord.isVideoAvailable()) {
				videoImg.setVisibility(View.VISIBLE);
			} else {
				videoImg.setVisibility(View.INVISIBLE);
			}
			
			return (row);
		}
	}	
}
