/*
 * Robolectric tests of the maths glossary screens: download, caching, filters, favourites,
 * history, search and topics. loadMaths starts MathsActivity with or without the served data, then
 * waits until the list has an adapter or a dialog other than the progress one is showing. rows
 * turns a list into one string, bracketing disabled rows such as section headers, so a test
 * compares a whole list at once. The glossary is cached as maths.txt in the files dir, and its
 * fetch time is stored under "Maths cache time" in the default SharedPreferences.
 */
package com.dranenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenor.model.Word;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private HttpServer server;
	/**
	 * These are the test application's default preferences, which Robolectric starts empty for
	 * each test.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	private MathsActivity loadMaths(boolean serve) throws Exception {
		// Only one server is started per test, and a second loadMaths(true) reuses it.
		if (serve && server == null) {
			server = StandIn.serve();
		}
		// loadMaths(false) sets online to false, so only the cache can fill the list.
		StandIn.online(serve);
		final MathsActivity maths = Robolectric.setupActivity(MathsActivity.class);
		// The loading dialog shows first; an error dialog takes its place
		StandIn.waitFor(() -> maths.getListView().getAdapter() != null
				|| ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return maths;
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The next screen is built from the very intent that was started, so it receives that
		// intent's extras.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Header captions in brackets, then each row's text. */
	private static String rows(Activity activity) {
		ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Disabled rows are bracketed, so a "#" header appears as (#).
			rows.add(adapter.isEnabled(i) ? adapter.getItem(i).toString() : "(" + adapter.getItem(i) + ")");
		}
		return rows.toString();
	}

	private static int position(ListView list, String word) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (word.equals(list.getAdapter().getItem(i).toString())) {
				return i;
			}
		}
		// Fails the test, naming the word, when the word is absent.
		throw new AssertionError(word);
	}

	private static String latestDialogTitle() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
	}

	@Test
	public void downloadShowsSectionsInOrderAndCachesTheFile() throws Exception {
		MathsActivity maths = loadMaths(true);
		// Words starting with a digit come first under #, followed by the letter sections.
		assertEquals("[(#), 2D shape, 3D shape, (A), Acute angle, Addition, Area, (F), Fraction, (M), Multiplication,"
				+ " (P), Perimeter, (R), Right angle]", rows(maths));
		assertTrue(new File(maths.getFilesDir(), "maths.txt").exists());
		// The download stamps the cache time as now.
		assertTrue(prefs.getLong("Maths cache time", 0) > System.currentTimeMillis() - DAY);
	}

	@Test
	public void freshCacheIsReadWithoutTheServerAndAnExpiredOneIsDownloadedAgain() throws Exception {
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("maths.txt", 0)) {
			// A minimal glossary file whose only word is "Cached word".
			out.write("====\n1,0,Cached\n====\nCached word,999,N,N,1\n".getBytes());
		}
		// A cache one day old is still fresh, so loadMaths(false) fills the list from the file
		// alone.
		prefs.edit().putLong("Maths cache time", System.currentTimeMillis() - DAY).commit();
		assertEquals("[(C), Cached word]", rows(loadMaths(false)));

		// At nine days old the cache is downloaded again, which brings in the served words.
		prefs.edit().putLong("Maths cache time", System.currentTimeMillis() - 9 * DAY).commit();
		assertTrue(rows(loadMaths(true)).contains("Addition"));
	}

	@Test
	public void offlineWithoutCacheAndFailedDownloadShowTheirDialogs() throws Exception {
		StandIn.online(false);
		// Left and come back to with no glossary to rebuild
		Robolectric.buildActivity(MathsActivity.class).setup().pause().resume();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_offline_title), latestDialogTitle());

		StandIn.online(true);
		// Online, but this test never calls StandIn.serve, so the download fails and the
		// download-error dialog shows.
		Robolectric.setupActivity(MathsActivity.class);
		StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.dialog_download_error_title)
				.equals(latestDialogTitle()));
	}

	@Test
	public void factSheetAndVideoButtonsShowOnlyWordsWithThem() throws Exception {
		MathsActivity maths = loadMaths(true);
		// Buttons 2 and 3 each narrow the list to a subset and drop the sections left empty, as
		// (P) and (R) disappear. Button 1 brings back the full list.
		maths.findViewById(R.id.utility_button_2).performClick();
		assertEquals("[(#), 2D shape, (A), Acute angle, Addition, (F), Fraction, (M), Multiplication]", rows(maths));
		maths.findViewById(R.id.utility_button_3).performClick();
		assertEquals("[(#), 2D shape, 3D shape, (A), Addition, (F), Fraction, (R), Right angle]", rows(maths));
		maths.findViewById(R.id.utility_button_1).performClick();
		assertTrue(rows(maths).contains("Area"));
	}

	@Test
	public void starMarksAFavouriteThatBackStoresAndTheNextOpenShows() throws Exception {
		MathsActivity maths = loadMaths(true);
		ListView list = maths.getListView();
		// The row is built from the adapter directly, and its star is clicked.
		list.getAdapter().getView(position(list, "Area"), null, list).findViewById(R.id.star_layout).performClick();
		maths.onBackPressed();
		// Back saves favourites as word ids, and Area's id is 205.
		assertEquals("205", prefs.getString("Maths Favourites", null));

		ListView again = loadMaths(false).getListView();
		assertTrue(((Word) again.getAdapter().getItem(position(again, "Area"))).isFavourite());
		assertTrue(!((Word) again.getAdapter().getItem(position(again, "Addition"))).isFavourite());
	}

	@Test
	public void openingAWordRecordsHistoryOnceAndOpensItsArticle() throws Exception {
		MathsActivity maths = loadMaths(true);
		ListView list = maths.getListView();
		list.performItemClick(null, position(list, "Area"), 0);
		// Area is clicked twice, yet each history list holds it only once.
		list.performItemClick(null, position(list, "Area"), 0);
		assertEquals("Area", prefs.getString("Maths History Today", null));
		assertEquals("Area", prefs.getString("Maths History Week", null));
		Intent definition = shadowOf(maths).getNextStartedActivity();
		assertEquals(DefinitionActivity.class.getName(), definition.getComponent().getClassName());
		// The article address is built from Area's id.
		assertEquals("http://localhost:8765/articles/205.html", definition.getStringExtra("DefinitionUrl"));

		StandIn.online(false);
		list.performItemClick(null, position(list, "Addition"), 0);
		assertEquals(maths.getString(R.string.dialog_offline_title), latestDialogTitle());
		// Offline, the click shows the offline dialog and Addition is not added to history.
		assertEquals("Area", prefs.getString("Maths History Today", null));
	}

	@Test
	public void searchNarrowsByPrefixIgnoringCase() throws Exception {
		MathsActivity maths = loadMaths(true);
		maths.findViewById(R.id.tab_btn_search).performClick();
		SearchActivity search = next(maths, SearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.searchbox);
		// Search matches a prefix while ignoring case, and its rows carry no brackets, so it has
		// no headers.
		box.setText("a");
		assertEquals("[Acute angle, Addition, Area]", rows(search));
		// Appending gives "aR", which only Area starts with.
		box.getText().append("R");
		assertEquals("[Area]", rows(search));
		box.setText("mul");
		// The search action gives the same filtering as typing.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("[Multiplication]", rows(search));
	}

	@Test
	public void topicsShowCountsAndATopicOpensOnlyItsWords() throws Exception {
		MathsActivity maths = loadMaths(true);
		maths.findViewById(R.id.tab_btn_topics).performClick();
		TopicsActivity topics = next(maths, TopicsActivity.class);
		ListView list = topics.getListView();
		assertEquals("[Number, Shape and space]", rows(topics));
		// Row 1 is Shape and space, and topicsCount shows its 4 words, the four listed below.
		assertEquals("4", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.topicsCount)).getText());

		// The topic's words come from the glossary handed on, not from the cache or the server
		StandIn.online(false);
		new File(topics.getFilesDir(), "maths.txt").delete();
		// Position 1 opens Shape and space.
		list.performItemClick(null, 1, 0);
		assertEquals("[(#), 2D shape, 3D shape, (A), Area, (P), Perimeter]", rows(next(topics, TopicsListActivity.class)));
	}

	@Test
	public void favouritesAndHistoryTabsShowTheirWords() throws Exception {
		// Stored before the screen starts: id 206 is the word the list shows as Fraction, and the
		// week history is a comma-separated list of words.
		prefs.edit().putString("Maths Favourites", "206").putString("Maths History Today", "Area")
				.putString("Maths History Week", "Area,Addition").commit();
		MathsActivity maths = loadMaths(true);
		maths.findViewById(R.id.tab_btn_favourites).performClick();
		assertEquals("[Fraction]", rows(next(maths, FavouritesActivity.class)));

		maths.findViewById(R.id.tab_btn_history).performClick();
		HistoryActivity history = next(maths, HistoryActivity.class);
		assertEquals("[Area]", rows(history));
		// Button 3 switches to the week's history, which is shown sorted.
		history.findViewById(R.id.utility_button_3).performClick();
		assertEquals("[Addition, Area]", rows(history));
	}

	@Test
	public void historyKeepsAWordInsideAnothersNameAndShowsLowerCaseLedWords() throws Exception {
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("maths.txt", 0)) {
			// Cell is the start of Cell phone, and e-book begins in lower case.
			out.write("====\n1,0,Cached\n====\nSpreadsheet,901,N,N,1\ne-book,902,N,N,1\nCell,903,N,N,1\nCell phone,904,N,N,1\n".getBytes());
		}
		// The cache is stamped now, so loadMaths(false) reads these four words.
		prefs.edit().putLong("Maths cache time", System.currentTimeMillis()).commit();
		MathsActivity maths = loadMaths(false);
		// Online is set back after loading, since opening a word offline shows the offline dialog
		// instead.
		StandIn.online(true);
		ListView list = maths.getListView();
		for (String word : new String[] { "Spreadsheet", "e-book", "Cell phone", "Cell" }) {
			list.performItemClick(null, position(list, word), 0);
		}
		// History keeps click order and all four words, including Cell even though Cell phone is
		// already there.
		assertEquals("Spreadsheet,e-book,Cell phone,Cell", prefs.getString("Maths History Today", null));
		maths.findViewById(R.id.tab_btn_history).performClick();
		// The history screen sorts without regard to case, so e-book sits between Cell phone and
		// Spreadsheet.
		assertEquals("[Cell, Cell phone, e-book, Spreadsheet]", rows(next(maths, HistoryActivity.class)));
	}
}
