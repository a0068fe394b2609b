/*
 * Exercises the spelling-bee feature under Robolectric. It covers the difficulty menu filling
 * GameSingleton with level word lists, and the game's scoring, clues, skips, level changes and
 * end. It also covers the hall of fame file and its stored minimum, and the own-game editor that
 * keeps words in customdata.txt. Most tests skip the menu through play(), which puts the lists
 * into GameSingleton directly and starts the game with a "Game Difficulty" extra. start() records
 * each controller so that pauseGames() can pause it afterwards. Time passes only when idle() moves
 * the main looper's clock forward.
 */
package com.dranenor.games.spellingbee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranenor.R;
import com.dranenor.StandIn;
import com.dranenor.model.GameSingleton;
import com.dranenor.model.GameWord;
import com.dranenor.model.HallOfFameEntry;
import com.dranenor.utils.FileHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpellingBeeTest {

	/**
	 * The tests read and write "Hall of fame Minimum" and "Own Game Created" through the
	 * application's default preferences.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	// Games are paused at the end, which stops their audio threads
	private static final List<ActivityController<SpellingBeeGameActivity>> games = new ArrayList<ActivityController<SpellingBeeGameActivity>>();

	@After
	public void pauseGames() {
		for (ActivityController<SpellingBeeGameActivity> game : games) {
			game.pause();
		}
		// Cleared so that the next test does not pause controllers left over from this one.
		games.clear();
	}

	@Before
	public void freshGame() {
		GameSingleton singleton = GameSingleton.getInstance();
		// GameSingleton is a static instance that outlives each test, so all three maps are nulled
		// here. That way the menu test sees the easy map filled only by its own click.
		singleton.setEasyGameMap(null);
		singleton.setMediumGameMap(null);
		singleton.setHardGameMap(null);
		// Mounted storage is the default here; the SD-card test sets the removed state itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void idle(long millis) {
		// idleFor moves the fake clock forward and runs everything that falls due, so delayed
		// posts fire without real waiting; idle(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String latestDialogTitle() {
		// Assumes the newest dialog is an AlertDialog; if no dialog was shown, getLatestDialog
		// gives null and this throws.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
	}

	private static void write(String file, String content) throws Exception {
		// Mode 0 is MODE_PRIVATE, which replaces any existing file in the app's files directory,
		// the same place read() finds through getFileStreamPath.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(file, 0)) {
			out.write(content.getBytes());
		}
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(RuntimeEnvironment.getApplication().getFileStreamPath(file).toPath()));
	}

	private static ArrayList<GameWord> words(String... words) {
		ArrayList<GameWord> list = new ArrayList<GameWord>();
		for (String word : words) {
			// The audio paths are built from the word, so "cat" gives /sd/words/cat.mp3 and
			// /sd/sentence/cat.mp3; no such files are created.
			list.add(new GameWord(word, "/sd/words/" + word + ".mp3", "/sd/sentence/" + word + ".mp3"));
		}
		return list;
	}

	/** Starts a game whose levels hold these words, as the menu does, and lets the level sign pass. */
	private static SpellingBeeGameActivity play(int difficulty, List<ArrayList<GameWord>> levels) {
		// Level numbers start at 1, so the first list becomes level 1. The same map goes into all
		// three difficulty slots so that any difficulty 1 to 3 finds it.
		HashMap<Integer, ArrayList<GameWord>> map = new HashMap<Integer, ArrayList<GameWord>>();
		for (int i = 0; i < levels.size(); i++) {
			map.put(i + 1, levels.get(i));
		}
		GameSingleton.getInstance().setEasyGameMap(map);
		GameSingleton.getInstance().setMediumGameMap(map);
		GameSingleton.getInstance().setHardGameMap(map);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpellingBeeGameActivity.class);
		intent.putExtra("Game Difficulty", difficulty);
		return start(intent);
	}

	private static SpellingBeeGameActivity start(Intent intent) {
		ActivityController<SpellingBeeGameActivity> game = Robolectric.buildActivity(SpellingBeeGameActivity.class, intent).setup();
		games.add(game);
		// Three seconds of looper time let the level sign pass before the caller reads the screen.
		idle(3000);
		return game.get();
	}

	private static void answer(Activity game, String word) {
		EditText entry = (EditText) game.findViewById(R.id.entered_word);
		entry.setText(word);
		// Fires the field's editor-action listener the way the keyboard's Done key would.
		entry.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void aDifficultyLoadsItsLevelsOnceAndStartsTheGame() throws Exception {
		SpellingBeeActivity menu = Robolectric.setupActivity(SpellingBeeActivity.class);
		menu.findViewById(R.id.easy_cloud).performClick();
		// The menu loads the levels in the background before starting the game, so the test polls
		// until a started activity appears.
		StandIn.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(SpellingBeeGameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(1, game.getIntExtra("Game Difficulty", 0));
		HashMap<Integer, ArrayList<GameWord>> levels = GameSingleton.getInstance().getEasyGameMap();
		// Level 1 and level 2 are expected in file order, and the first word's audio file is
		// expected to exist on disk afterwards.
		assertEquals("[cat, dog, sun, hat]", levels.get(1).toString());
		assertEquals("[fish, book, tree, milk]", levels.get(2).toString());
		assertTrue(new File(levels.get(1).get(0).getWordAudioFilename()).exists());

		// The easy map is now filled, so a second click is expected to start the game at once,
		// with no wait.
		menu.findViewById(R.id.easy_cloud).performClick();
		assertNotNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void withoutAnSdCardOrWithUnreadableLevelsTheirDialogsShow() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SpellingBeeActivity menu = Robolectric.setupActivity(SpellingBeeActivity.class);
		menu.findViewById(R.id.hard_cloud).performClick();
		// With storage removed, the mount-error dialog is expected straight after the click.
		assertEquals(menu.getString(R.string.game_download_sdcard_mount_error_title), latestDialogTitle());

		// A file where level 1 unzips to stops it being read
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File blocker = new File(FileHelper.getSDCardAppFolder(), "medium_level_1");
		// An empty zip for level 2 is also placed; after the parse-error dialog's positive button,
		// both files are expected deleted and the medium map left null.
		File oldZip = new File(FileHelper.getSDCardAppFolder(), "medium_level_2.zip");
		assertTrue(blocker.createNewFile() && oldZip.createNewFile());
		menu.findViewById(R.id.medium_cloud).performClick();
		StandIn.waitFor(() -> menu.getString(R.string.game_zip_parse_error_title).equals(latestDialogTitle()));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the clean-up that the button posted.
		idle(0);
		assertFalse(blocker.exists() || oldZip.exists());
		assertEquals(null, GameSingleton.getInstance().getMediumGameMap());
	}

	@Test
	public void ownGameCloudShowsOnceAnOwnGameExistsAndPlaysItsWordsAsOneLevel() throws Exception {
		ActivityController<SpellingBeeActivity> controller = Robolectric.buildActivity(SpellingBeeActivity.class).setup();
		SpellingBeeActivity menu = controller.get();
		// The own-game cloud starts hidden. After the word file and "Own Game Created" are
		// written, pausing and resuming the menu is what makes it re-check the cloud's visibility.
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.own_game_cloud).getVisibility());

		write("customdata.txt", "kite;/sd/kite.3gp;/sd/kite_s.3gp\nrain;/sd/rain.3gp;/sd/rain_s.3gp\n");
		prefs.edit().putBoolean("Own Game Created", true).commit();
		controller.pause().resume();
		menu.findViewById(R.id.own_game_cloud).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// The own game uses difficulty 4.
		assertEquals(4, intent.getIntExtra("Game Difficulty", 0));

		// Both lines of customdata.txt become one level, so level 1 shows 2 words left.
		SpellingBeeGameActivity game = start(intent);
		assertEquals("Level: 1", text(game, R.id.level_sign));
		assertEquals("2", text(game, R.id.words_left_number_single_digits));
	}

	@Test
	public void anOwnGameWithoutItsFileEndsAtOnce() {
		// With difficulty 4 and no customdata.txt, the game is expected to go straight to
		// AddToHallOfFameActivity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpellingBeeGameActivity.class).putExtra("Game Difficulty", 4);
		SpellingBeeGameActivity game = start(intent);
		assertEquals(AddToHallOfFameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theWordIsHeardAfterTheLevelSign() throws Exception {
		// Gives only cat's word file a 100 ms duration with no preparation delay, and records the
		// shadow of every MediaPlayer created. CopyOnWriteArrayList is used because players may be
		// created on the game's audio thread while waitFor reads the list on the test thread.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sd/words/cat.mp3"), new ShadowMediaPlayer.MediaInfo(100, 0));
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		SpellingBeeGameActivity game = play(1, Arrays.asList(words("cat")));
		assertEquals("Level: 1", text(game, R.id.level_sign));
		StandIn.waitFor(() -> players.stream().anyMatch(p -> DataSource.toDataSource("/sd/words/cat.mp3").equals(p.getDataSource())));
	}

	@Test
	public void answersScoreByDifficulty() {
		// Points for a correct answer at difficulties 1, 2 and 3. Typing "CAT" for "cat" still
		// scores, so the check ignores case.
		int[] points = { 5, 10, 20 };
		for (int difficulty = 1; difficulty <= 3; difficulty++) {
			SpellingBeeGameActivity game = play(difficulty, Arrays.asList(words("cat"), words("dog")));
			answer(game, "CAT");
			assertEquals("" + points[difficulty - 1], text(game, R.id.score_board_text));
		}
	}

	@Test
	public void wrongAnswerClueSkipAndWordsLeftFollowTheRules() {
		SpellingBeeGameActivity game = play(2, Arrays.asList(words("dog"), words("sun", "hat")));
		// Level 1 holds one word, so the singular word_left_text shows; level 2 holds two, so the
		// plural text shows later.
		assertEquals("1", text(game, R.id.words_left_number_single_digits));
		assertEquals(game.getString(R.string.word_left_text), text(game, R.id.words_left_text));
		answer(game, "dgo");
		// A wrong answer at difficulty 2 costs 4 points, taking the score from 0 to -4.
		assertEquals("-4", text(game, R.id.score_board_text));

		((EditText) game.findViewById(R.id.entered_word)).setText("");
		// With the field cleared, a clue fills in the first letter "d" and costs 2 more, giving
		// -6, and leaves 2 clues on the button.
		game.findViewById(R.id.utility_button_2).performClick();
		assertEquals("d", text(game, R.id.entered_word));
		assertEquals("-6", text(game, R.id.score_board_text));
		assertEquals(game.getString(R.string.clues_left_button, "2"), text(game, R.id.utility_button_2));

		// Skipping fills in the whole word without changing the score; five seconds later level 2
		// has begun.
		game.findViewById(R.id.utility_button_3).performClick();
		assertEquals("dog", text(game, R.id.entered_word));
		assertEquals("-6", text(game, R.id.score_board_text));
		idle(5000);
		assertEquals("Level: 2", text(game, R.id.level_sign));
		assertEquals("2", text(game, R.id.words_left_number_single_digits));
		assertEquals(game.getString(R.string.words_left_text), text(game, R.id.words_left_text));
	}

	@Test
	public void eachLevelAsksForAllItsWordsThenTheGameEnds() {
		SpellingBeeGameActivity game = play(1, Arrays.asList(words("cat", "dog"), words("sun", "hat")));
		List<String> asked = new ArrayList<String>();
		// Each round checks that the game has not ended yet, skips the current word and records
		// the word the skip revealed.
		for (int i = 0; i < 4; i++) {
			assertNull(shadowOf(game).getNextStartedActivity());
			game.findViewById(R.id.utility_button_3).performClick();
			asked.add(text(game, R.id.entered_word));
			idle(5000);
		}
		// Words within a level come in no fixed order, so each level's pair is sorted; the levels
		// themselves must come in order.
		Collections.sort(asked.subList(0, 2));
		Collections.sort(asked.subList(2, 4));
		assertEquals("[cat, dog, hat, sun]", asked.toString());
		assertEquals(AddToHallOfFameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGameLeftAndReopenedStaysAtItsLevel() {
		SpellingBeeGameActivity game = play(1, Arrays.asList(words("cat"), words("dog")));
		for (int i = 0; i < 2; i++) {
			// Leaving and reopening the game twice must still show level 1 each time.
			games.get(0).pause().stop().restart().resume();
			idle(3000);
			assertEquals("Level: 1", text(game, R.id.level_sign));
		}
	}

	@Test
	public void theLastWordLeadsToTheHallOfFameByItsMinimum() {
		SpellingBeeGameActivity game = play(1, Arrays.asList(words("cat")));
		// One correct easy answer scores 5, which with no stored minimum leads to
		// AddToHallOfFameActivity carrying "Game Score" 5 once two seconds have passed.
		answer(game, "cat");
		idle(2000);
		Intent add = shadowOf(game).getNextStartedActivity();
		assertEquals(AddToHallOfFameActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(5, add.getIntExtra("Game Score", 0));

		// A minimum of 6 is above the score of 5, so the game is expected to open
		// HallOfFameActivity instead.
		prefs.edit().putInt("Hall of fame Minimum", 6).commit();
		game = play(1, Arrays.asList(words("cat")));
		answer(game, "cat");
		idle(2000);
		assertEquals(HallOfFameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNameIsAddedToTheFullSortedHallOfFame() throws Exception {
		StringBuilder full = new StringBuilder();
		// Ten entries, "Player 1;10" up to "Player 10;100", make a full table.
		for (int i = 1; i <= 10; i++) {
			full.append("Player ").append(i).append(';').append(i * 10).append('\n');
		}
		write("halloffamedata.txt", full.toString());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddToHallOfFameActivity.class);
		intent.putExtra("Game Score", 55);
		AddToHallOfFameActivity add = Robolectric.buildActivity(AddToHallOfFameActivity.class, intent).setup().get();
		EditText name = (EditText) add.findViewById(R.id.entered_name);
		// An empty name is expected to be refused with the no-entry dialog.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(add.getString(R.string.hall_of_fame_no_entry_title), latestDialogTitle());

		name.setText("Zoe");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		String saved = read("halloffamedata.txt");
		// Zoe's 55 slots in between 60 and 50, and "Player 1;10" drops out, so 10 lines remain.
		// The new minimum 21 is one above the lowest kept score, 20.
		assertTrue(saved.startsWith("Player 10;100\n") && saved.contains("Player 6;60\nZoe;55\nPlayer 5;50\n"));
		assertEquals(10, saved.split("\n").length);
		assertEquals(21, prefs.getInt("Hall of fame Minimum", 0));

		HallOfFameActivity hall = Robolectric.buildActivity(HallOfFameActivity.class, shadowOf(add).getNextStartedActivity())
				.setup().get();
		// Position 5 counts from 0, so it is the sixth row, shown as "6.".
		assertEquals("6. Zoe 55 points", row(hall, 5));
	}

	private static String row(HallOfFameActivity hall, int position) {
		ListView list = hall.getListView();
		// The row is built without a convertView, and its position, name and points texts are
		// joined with spaces.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.position)).getText() + " " + ((TextView) row.findViewById(R.id.name)).getText()
				+ " " + ((TextView) row.findViewById(R.id.points)).getText();
	}

	@Test
	public void hallOfFameShowsTheSavedFileInScoreOrder() throws Exception {
		// The file is unsorted, yet the rows are expected highest score first: Ben, Cat, Ann.
		write("halloffamedata.txt", "Ann;30\nBen;70\nCat;50\n");
		HallOfFameActivity hall = Robolectric.setupActivity(HallOfFameActivity.class);
		assertEquals("1. Ben 70 points", row(hall, 0));
		assertEquals("3. Ann 30 points", row(hall, 2));
		// Equal scores compare as 0, so the name does not break ties.
		assertEquals(0, new HallOfFameEntry("Cat", 50).compareTo(new HallOfFameEntry("Dan", 50)));
	}

	@Test
	public void makeGameListsDeletesAndAddsOwnWords() throws Exception {
		write("customdata.txt", "kite;/sd/kite.3gp;/sd/kite_s.3gp\nrain;/sd/rain.3gp;/sd/rain_s.3gp\n");
		MakeGameActivity make = Robolectric.setupActivity(MakeGameActivity.class);
		ListView list = make.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// Pressing row 0's delete button removes "kite", which moves "rain" up to position 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.deleteBtn).performClick();
		assertEquals("rain", list.getAdapter().getItem(0).toString());

		make.findViewById(R.id.utility_button_3).performClick();
		Intent add = shadowOf(make).getNextStartedActivity();
		assertEquals(AddWordActivity.class.getName(), add.getComponent().getClassName());
		// Hands back a result the way AddWordActivity would, with a GameWord under "Game Word";
		// the new word goes at the end of the list.
		Intent result = new Intent().putExtra("Game Word", words("snow").get(0));
		shadowOf(make).receiveResult(add, Activity.RESULT_OK, result);
		assertEquals("snow", make.getListView().getAdapter().getItem(1).toString());

		// utility_button_1 saves and closes. The file is rewritten in list order, one "word;word
		// audio;sentence audio" line per word.
		make.findViewById(R.id.utility_button_1).performClick();
		assertTrue(make.isFinishing());
		assertEquals("rain;/sd/rain.3gp;/sd/rain_s.3gp\nsnow;/sd/words/snow.mp3;/sd/sentence/snow.mp3\n", read("customdata.txt"));
	}

	@Test
	public void anEditedOwnWordIsSavedOnce() throws Exception {
		write("customdata.txt", "giraffe;/sd/g.3gp;/sd/g_s.3gp\nzebra;/sd/z.3gp;/sd/z_s.3gp\nlion;/sd/l.3gp;/sd/l_s.3gp\n");
		MakeGameActivity make = Robolectric.setupActivity(MakeGameActivity.class);
		// Clicking position 2 opens AddWordActivity for "lion". The edited word must replace that
		// line and keep its audio paths, not be added as a fourth line.
		make.getListView().performItemClick(null, 2, 0);
		Intent edit = shadowOf(make).getNextStartedActivity();
		AddWordActivity add = Robolectric.buildActivity(AddWordActivity.class, edit).setup().get();
		((EditText) add.findViewById(R.id.entered_word)).setText("lions");
		add.findViewById(R.id.utility_button_3).performClick();
		shadowOf(make).receiveResult(edit, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		make.findViewById(R.id.utility_button_1).performClick();
		assertEquals("giraffe;/sd/g.3gp;/sd/g_s.3gp\nzebra;/sd/z.3gp;/sd/z_s.3gp\nlions;/sd/l.3gp;/sd/l_s.3gp\n", read("customdata.txt"));
	}

	@Test
	public void addWordSavesOnlyAWholeNewWord() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWordActivity.class);
		// The existing words are passed in so that a duplicate can be detected. "Kite" later
		// counts as "kite", so the duplicate check ignores case.
		intent.putParcelableArrayListExtra("Game Word List", words("kite"));
		AddWordActivity add = Robolectric.buildActivity(AddWordActivity.class, intent).setup().get();
		// Saving is checked step by step: first the word, then the word recording, then the
		// sentence recording, then the duplicate check, each with its own dialog.
		add.findViewById(R.id.utility_button_3).performClick();
		assertEquals(add.getString(R.string.custom_word_no_word_entered_title), latestDialogTitle());

		((EditText) add.findViewById(R.id.entered_word)).setText("Kite");
		add.findViewById(R.id.utility_button_3).performClick();
		assertEquals(add.getString(R.string.custom_word_no_word_recorded_title), latestDialogTitle());
		add.findViewById(R.id.record_word).performClick();
		add.findViewById(R.id.stop_recording_word).performClick();
		add.findViewById(R.id.utility_button_3).performClick();
		assertEquals(add.getString(R.string.custom_word_no_sentence_recorded_title), latestDialogTitle());
		add.findViewById(R.id.record_sentence).performClick();
		add.findViewById(R.id.stop_recording_sentence).performClick();
		add.findViewById(R.id.utility_button_3).performClick();
		assertEquals(add.getString(R.string.custom_word_already_exists_title), latestDialogTitle());

		// Going back with unsaved input is expected to ask first, not leave.
		add.onBackPressed();
		assertEquals(add.getString(R.string.custom_word_data_unsaved_changes_title), latestDialogTitle());

		((EditText) add.findViewById(R.id.entered_word)).setText("snow");
		// A new, complete word is saved first in the file, sets "Own Game Created", finishes the
		// activity and returns the GameWord as its result.
		add.findViewById(R.id.utility_button_3).performClick();
		assertTrue(add.isFinishing());
		assertTrue(read("customdata.txt").startsWith("snow;"));
		assertTrue(prefs.getBoolean("Own Game Created", false));
		GameWord saved = shadowOf(add).getResultIntent().getParcelableExtra("Game Word");
		assertEquals("snow", saved.getWord());
	}
}
