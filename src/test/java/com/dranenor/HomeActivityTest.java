/*
 * Tests HomeActivity's buttons, its intro and the clearing of stored history. With the intro on,
 * clicks start nothing until five seconds of main-looper time have passed and home_bg is gone,
 * while a FirstLoad extra of false skips the intro. History lists and their day and week
 * timestamps live in the default SharedPreferences. Starting the screen clears a list whose
 * timestamp is older than its period and stamps it afresh, leaving newer lists alone.
 */
package com.dranenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dranenor.games.javascript.JavascriptGamesActivity;
import com.dranenor.games.spellingbee.SpellingBeeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Milliseconds in a day, used to back-date timestamps.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private HomeActivity startAndTurn() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// Runs the main looper's delayed work for five seconds, long enough for the intro to
		// finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return home;
	}

	private Intent click(HomeActivity home, int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void buttonsWorkOnlyOnceTheIntroHasTurned() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// During the intro, a click starts nothing, so no intent is recorded.
		assertNull(click(home, R.id.home_btn_english));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The intro view is removed from the layout once it has turned.
		assertNull(home.findViewById(R.id.home_bg));
		assertEquals(SpellingBeeActivity.class.getName(), click(home, R.id.home_btn_spelling_bee).getComponent().getClassName());
		assertEquals(EnglishActivity.class.getName(), click(home, R.id.home_btn_english).getComponent().getClassName());
		assertEquals(MathsActivity.class.getName(), click(home, R.id.home_btn_maths).getComponent().getClassName());
		assertEquals(TechnologyActivity.class.getName(), click(home, R.id.home_btn_technology).getComponent().getClassName());
		assertEquals(AssignmentsActivity.class.getName(), click(home, R.id.home_btn_assignments).getComponent().getClassName());
		assertEquals(FeedbackActivity.class.getName(), click(home, R.id.home_btn_feedback).getComponent().getClassName());
		Intent monkey = click(home, R.id.home_btn_maths_monkey);
		assertEquals(JavascriptGamesActivity.class.getName(), monkey.getComponent().getClassName());
		// The maths monkey button opens game 1 through the "Gameid Choosen" extra.
		assertEquals(1, monkey.getIntExtra("Gameid Choosen", 0));

		Intent visit = click(home, R.id.title_image);
		assertEquals(Intent.ACTION_VIEW, visit.getAction());
		assertEquals(home.getString(R.string.schoolAtoZhomepage), visit.getDataString());
	}

	@Test
	public void withoutTheIntroTheButtonsWorkAtOnce() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("FirstLoad", false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		assertNull(home.findViewById(R.id.home_bg));
		assertEquals(EnglishActivity.class.getName(), click(home, R.id.home_btn_english).getComponent().getClassName());
	}

	@Test
	public void historyIsClearedOnlyOnceItsPeriodHasPassed() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		long now = System.currentTimeMillis();
		// The day list is 2 days old and due for clearing. The week list is 3 days old and is
		// kept.
		prefs.edit().putLong("History Day Timestamp", now - 2 * DAY).putString("English History Today", "Noun")
				.putLong("History Week Timestamp", now - 3 * DAY).putString("Maths History Week", "Angle").commit();
		startAndTurn();
		assertFalse(prefs.contains("English History Today"));
		// The day stamp is refreshed to within the last day.
		assertTrue(prefs.getLong("History Day Timestamp", 0) > now - DAY);
		assertEquals("Angle", prefs.getString("Maths History Week", null));

		// The week list is now 8 days old, so it is cleared, while the freshly stamped day list
		// keeps its new entry.
		prefs.edit().putLong("History Week Timestamp", now - 8 * DAY).putString("English History Today", "Verb").commit();
		startAndTurn();
		assertFalse(prefs.contains("Maths History Week"));
		assertEquals("Verb", prefs.getString("English History Today", null));
	}
}
