/*
 * Runs the home screen: an intro page turn that peels a background image away to reveal the home
 * layout, then buttons that open each subject list, a game, feedback and a web page. onCreate
 * wires both pages into the page turner and resets the game-version-checked flag. It also expires
 * the daily and weekly history lists when their stored midnight timestamps are old enough. onStart
 * begins the turn only on a first load, and PageCallback.onPageTurnFinished then attaches the
 * button listeners and puts the home page in place; when the intro is skipped, onCreate calls that
 * method directly.
 */
package com.dranenor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dranenor.abstr.BaseActivity;
import com.dranenor.animation.Page;
import com.dranenor.animation.PageTurner;
import com.dranenor.games.javascript.JavascriptGamesActivity;
import com.dranenor.games.spellingbee.SpellingBeeActivity;
import com.dranenor.utils.Extras;
import com.dranenor.utils.GameIds;
import com.dranenor.utils.Prefs;

import java.util.Calendar;

public class HomeActivity extends BaseActivity
{
	private String TAG = "HomeActivity";
	/**
	 * Converts the delay resource, which is given in seconds, into milliseconds.
	 */
	private static final int MILLIS_SECOND = 1000;
	
	// 	Animation
	private Page pageImage;
    private Page pageHome;
    private PageTurner pageTurner;
	/**
	 * Taken from the intent and cleared in onResume, so only the first onStart after creation can
	 * play the intro.
	 */
	private boolean firstLoad = true;
	
	// Preferences
	private SharedPreferences sharedPrefs;
	/**
	 * One editor is shared by onCreate and both history checks; each group of changes is saved
	 * with its own commit.
	 */
	private SharedPreferences.Editor editor;
	
	/**
	 * Both pages get an instance of this, so whichever one reports a finished turn triggers the
	 * same swap to the home page.
	 */
	class PageCallback extends Page.Callback
    {
		@Override
		public void onPageTurnFinished(Canvas canvas)
        {
            Log.d(TAG, "onPageTurnFinished");
            // Buttons are wired only here, so they have no listeners until the turn ends or the
            // intro is skipped; the image page is then removed and the home layout becomes the
            // turner's page.
            setUpButtons();
            pageTurner.removeView(pageImage);
            pageTurner.setPage(pageHome);
        }

        @Override
        public void onDrawBackPage(Canvas canvas)
        {
        }

        @Override
        public void onDrawBackground(Canvas canvas)
        {
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.main);
				
		// Set up animation stuff
		Resources res = getResources();		
		
		pageTurner = (PageTurner) findViewById(R.id.page_turner);
		pageTurner.setCorner(1);
		
		pageImage = (Page) findViewById(R.id.home_bg);
		pageImage.setPageBackground(res.getDrawable(R.color.color_transparent));
		pageImage.setBackPage(res.getDrawable(R.color.color_white));
		pageImage.setCorner(1);
		pageImage.setCallback(new PageCallback());
		
		pageHome = (Page) findViewById(R.id.home_layout);
		pageHome.setBackPage(res.getDrawable(R.color.color_white));
		pageHome.setCorner(1);
		pageHome.setCallback(new PageCallback());
		
		int startDelay = res.getInteger(R.integer.flipper_anim_delay_in_seconds);
		// For example, a delay resource of 2 gives a start offset of 2000 ms.
		pageTurner.setStartOffset(startDelay * MILLIS_SECOND);
		pageTurner.setTurnSpeed(2);
		pageTurner.setPage(pageImage);
		
		firstLoad = getIntent().getBooleanExtra(Extras.FIRST_LOAD, true);
		// The callback never reads its canvas argument, so null can be passed when it is called by
		// hand.
		if (!firstLoad)
		{
			// No intro plays, so the home page is set up as when a turn ends
			new PageCallback().onPageTurnFinished(null);
		}
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		editor = sharedPrefs.edit();
		// The flag is forced to false each time the home screen is created, so anything reading it
		// afterwards sees false.
		editor.remove(Prefs.GAME_VERSION_CHECKED);
		editor.putBoolean(Prefs.GAME_VERSION_CHECKED, false);
		editor.commit();
		
		// History timestamps
		long historyWeekTimestamp = sharedPrefs.getLong(Prefs.HISTORY_WEEK_TIMESTAMP, 0);
		long historyTodayTimestamp = sharedPrefs.getLong(Prefs.HISTORY_DAY_TIMESTAMP, 0);
		
		checkWeeklyHistory(historyWeekTimestamp);
		checkDailyHistory(historyTodayTimestamp);
	}
		
	/**
	 * Clears the four week lists and moves the stamp to today's midnight when there is no stamp,
	 * or when the last stamp is at least seven whole days before today's midnight; otherwise
	 * nothing is written. The stamp moves only when the lists are cleared, so each week is counted
	 * from the day of the last clearing.
	 */
	private void checkWeeklyHistory(long timestamp)
	{
		if(timestamp == 0)
		{
			//Create a calendar instance
			Calendar today = Calendar.getInstance();
			// Truncating to the local day's midnight means the time of launch within a day makes
			// no difference to the day count.
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			
			editor.remove(Prefs.ENGLISH_HISTORY_WEEK);
			editor.remove(Prefs.MATHS_HISTORY_WEEK);
			editor.remove(Prefs.TECHNOLOGY_HISTORY_WEEK);
			editor.remove(Prefs.ASSIGNMENTS_HISTORY_WEEK);
			editor.remove(Prefs.HISTORY_WEEK_TIMESTAMP);
					
			//Save it to shared preferences
			editor.putLong(Prefs.HISTORY_WEEK_TIMESTAMP, today.getTime().getTime());
			editor.commit();
		}
		else
		{
			//Create a calendar instance
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			
			long diff = today.getTime().getTime() - timestamp;
		    // Rounded to whole days of 86,400,000 ms, so a daylight-saving change of an hour still
		    // counts. For example, a stamp 8 midnights back gives 8 and clears; 6 back gives 6 and
		    // keeps the lists.
		    long numberOfDays = Math.round(diff / (1000.0 * 60 * 60 * 24));
		      
		    if(numberOfDays >= 7)
		    {
		    	editor.remove(Prefs.ENGLISH_HISTORY_WEEK);
		    	editor.remove(Prefs.MATHS_HISTORY_WEEK);
		    	editor.remove(Prefs.TECHNOLOGY_HISTORY_WEEK);
			    editor.remove(Prefs.ASSIGNMENTS_HISTORY_WEEK);
			    editor.remove(Prefs.HISTORY_WEEK_TIMESTAMP);
				   
			    //Save it to shared preferences
			    editor.putLong(Prefs.HISTORY_WEEK_TIMESTAMP, today.getTime().getTime());
			    editor.commit();    
		    }
		}
	}
	
	/**
	 * Uses the same scheme as checkWeeklyHistory with a one-day threshold: a stamp from
	 * yesterday's midnight gives 86,400,000 ms, which rounds to 1 and clears the today lists,
	 * while a stamp from today's midnight gives 0 and keeps them.
	 */
	private void checkDailyHistory(long timestamp)
	{
		if(timestamp == 0)
		{
			//Create a calendar instance
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			
			editor.remove(Prefs.ENGLISH_HISTORY_TODAY);
			editor.remove(Prefs.MATHS_HISTORY_TODAY);
			editor.remove(Prefs.TECHNOLOGY_HISTORY_TODAY);
			editor.remove(Prefs.ASSIGNMENTS_HISTORY_TODAY);
			editor.remove(Prefs.HISTORY_DAY_TIMESTAMP);
					
			//Save it to shared preferences
			editor.putLong(Prefs.HISTORY_DAY_TIMESTAMP, today.getTime().getTime());
			editor.commit();
		}
		else
		{
			//Create a calendar instance
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			
			long diff = today.getTime().getTime() - timestamp;
		    // Rounding absorbs an hour's daylight-saving shift, so 23 or 25 hours between
		    // midnights still counts as one day.
		    long numberOfDays = Math.round(diff / (1000.0 * 60 * 60 * 24));   
		    
		    if(numberOfDays >= 1)
		    {
		    	editor.remove(Prefs.ENGLISH_HISTORY_TODAY);
		    	editor.remove(Prefs.MATHS_HISTORY_TODAY);
		    	editor.remove(Prefs.TECHNOLOGY_HISTORY_TODAY);
			    editor.remove(Prefs.ASSIGNMENTS_HISTORY_TODAY);
			    editor.remove(Prefs.HISTORY_DAY_TIMESTAMP);
				   
			    //Save it to shared preferences
			    editor.putLong(Prefs.HISTORY_DAY_TIMESTAMP, today.getTime().getTime());
			    editor.commit();    
		    }
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		if (firstLoad)
		{
			// The intro plays only on the first start; later starts, such as coming back from
			// another screen, apply the hold and flip_out transition instead.
			pageTurner.startPageTurn();
		}
		else overridePendingTransition(R.anim.hold, R.anim.flip_out);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// After the first resume, any later onStart skips the intro.
		firstLoad = false;
	}
	
	@Override
	public void onBackPressed()
	{
		// Finishes with RESULT_CANCELED, so a caller that started this screen for a result sees it
		// as cancelled.
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private void setUpButtons()
    {
        // The listener fields below are assigned when the activity is constructed, so they are
        // already set when this runs after the turn.
        ImageView titleImage = (ImageView) findViewById(R.id.title_image);
        Button spellingBee = (Button) findViewById(R.id.home_btn_spelling_bee);
        Button english = (Button) findViewById(R.id.home_btn_english);
        Button maths = (Button) findViewById(R.id.home_btn_maths);
        Button assignments = (Button) findViewById(R.id.home_btn_assignments);
        Button technology = (Button) findViewById(R.id.home_btn_technology);
    	Button feedback = (Button) findViewById(R.id.home_btn_feedback);
    	Button mathsMonkey = (Button) findViewById(R.id.home_btn_maths_monkey);
    	
    	titleImage.setOnClickListener(titleImageListener);
    	spellingBee.setOnClickListener(spellingBeeListener);
    	english.setOnClickListener(englishListener);
    	maths.setOnClickListener(mathsListener);
    	assignments.setOnClickListener(assignmentsListener);
    	technology.setOnClickListener(technologyListener);
    	feedback.setOnClickListener(feedbackListener);
    	mathsMonkey.setOnClickListener(mathsMonkeyGameListener);
    }
    
    private View.OnClickListener titleImageListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.d(TAG, "Title image pressed");
            // The homepage string resource is opened with ACTION_VIEW, leaving the system to
            // choose the app that shows it.
            String homepage = getString(R.string.schoolAtoZhomepage);
            Intent visitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(homepage));
            startActivity(visitIntent);
        }
    };
    
    private View.OnClickListener spellingBeeListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.d(TAG, "spelling bee button pressed");
            Intent intent = new Intent(HomeActivity.this, SpellingBeeActivity.class);
            startActivity(intent);
        }
    };
    
    private View.OnClickListener englishListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.d(TAG, "English button pressed");
            Intent intent = new Intent(HomeActivity.this, EnglishActivity.class);
            startActivity(intent);
        }
    };
    
    private View.OnClickListener mathsListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.d(TAG, "maths button pressed");
            Intent intent = new Intent(HomeActivity.this, MathsActivity.class);
            startActivity(intent);
        }
    };
    
    private View.OnClickListener assignmentsListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.d(TAG, "assignments button pressed");
            Intent intent = new Intent(HomeActivity.this, AssignmentsActivity.class);
            startActivity(intent);
        }
    };
    
    private View.OnClickListener technologyListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.d(TAG, "technology button pressed");
            Intent intent = new Intent(HomeActivity.this, TechnologyActivity.class);
            startActivity(intent);
        }
    };
    
    private View.OnClickListener feedbackListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.d(TAG, "feedback button pressed");
            Intent intent = new Intent(HomeActivity.this, FeedbackActivity.class);
            startActivity(intent);
        }
    };
    
    private View.OnClickListener mathsMonkeyGameListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.d(TAG, "Maths Monkey Game button pressed");
            Intent intent = new Intent(HomeActivity.this, JavascriptGamesActivity.class);
            // Passes the Maths Monkey id so the shared games screen receives which game was
            // chosen.
            intent.putExtra(Extras.GAME_ID_CHOSEN, GameIds.MATHS_MONKEY);
            startActivity(intent);
        }
    };

}
