/*
 * Lets a player enter a name for the score passed in GAME_SCORE and saves it to a private hall of
 * fame file with one "name;score" line per entry. On the Done action, the new entry, flagged as
 * new, is merged with the stored entries, then sorted and trimmed to hall_of_fame_max_size. The
 * whole list is written back and passed to HallOfFameActivity, and this activity finishes. When
 * the trimmed list is full, the score needed to enter it is saved in shared preferences. An empty
 * name shows an alert dialog instead.
 */
package com.dranenor.games.spellingbee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dranenor.R;
import com.dranenor.abstr.BaseActivity;
import com.dranenor.model.HallOfFameEntry;
import com.dranenor.utils.Extras;
import com.dranenor.utils.Filenames;
import com.dranenor.utils.Prefs;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class AddToHallOfFameActivity extends BaseActivity {

	private static final String TAG = "AddToHallOfFameActivity";
	
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int EMPTY_NAME_ENTERED = 0;
	
	private TextView beeSign;
	private EditText name;
	private int score;
	
	private Animation.AnimationListener beeSignAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides the bee sign once its slide-in animation ends.
			beeSign.setVisibility(View.INVISIBLE);
		}
		
	};
	
	private TextView.OnEditorActionListener nameActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			
			// Other editor actions fall through and return false, leaving the default handling in
			// place.
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				String hallOfFameName = name.getText().toString();
				
				if (hallOfFameName.length() > 0)
				{
					// Each entry is written as "name;score" on its own line. It is read back split at
					// its last ";", so a name may contain ";" too.
					final String NAME_SCORE_SEPARATOR = ";";

					HallOfFameEntry newEntry = new HallOfFameEntry(hallOfFameName, score);
					newEntry.setIsNew(true);
					
					// The returned list may already be shorter than before trimming, and the new
					// entry itself is left out if it sorts beyond the size limit.
					ArrayList<HallOfFameEntry> hallOfFameList = getHallOfFameList(newEntry);

					StringBuffer namesListBuffer = new StringBuffer();
					
					for (HallOfFameEntry hallOfFameEntry : hallOfFameList)
					{
						
						namesListBuffer.append(hallOfFameEntry.getName());
						namesListBuffer.append(NAME_SCORE_SEPARATOR);
						namesListBuffer.append(hallOfFameEntry.getScore());
						namesListBuffer.append("\n");
						
					}
					
					try {
					
						// MODE_PRIVATE replaces the old file, so the written list is the whole
						// hall of fame.
						FileOutputStream outputStream = openFileOutput(Filenames.HALL_OF_FAME_FILENAME, MODE_PRIVATE);
						byte[] entriesListBytes = namesListBuffer.toString().getBytes();
						outputStream.write(entriesListBytes);
						outputStream.close();
						
					} catch (Exception e) {
						
						Log.e(TAG, "Error while saving hall of fame data", e);
					}

					Intent intent = new Intent(AddToHallOfFameActivity.this, HallOfFameActivity.class);
					intent.putParcelableArrayListExtra(Extras.HALL_OF_FAME_LIST, hallOfFameList);
					startActivity(intent);
					
					finish();
					
					return false;
				} else
				{
					// Nothing is saved; the player stays on this screen to type a name.
					showDialog(EMPTY_NAME_ENTERED);
				}
				
			}
			
			return false;
			
		}
	};

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hall_of_fame_add);
		
		beeSign = (TextView) findViewById (R.id.bee);
		name = (EditText) findViewById (R.id.entered_name);

		name.setOnEditorActionListener(nameActionListener);
		
		score = getIntent().getIntExtra(Extras.GAME_SCORE, 0);
		
		// The bee sign slides across once when the screen opens and then hides through
		// beeSignAnimationListener.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in_across);
		animation.setAnimationListener(beeSignAnimationListener);
		beeSign.setAnimation(animation);
		beeSign.startAnimation(animation);
		
		showKeyboard(name);
		
	}
	
	private ArrayList<HallOfFameEntry> getHallOfFameList(HallOfFameEntry newEntry) {
		
		ArrayList<HallOfFameEntry> entriesList = new ArrayList<HallOfFameEntry>();
		
		entriesList.add(newEntry);
		
		InputStream inputStream = null;
		
		try {
		
			// A missing file, e.g. on the first save, leaves inputStream null, so the list holds
			// only the new entry and neither trimming nor the minimum update runs.
			inputStream = openFileInput(Filenames.HALL_OF_FAME_FILENAME);
			
		} catch (FileNotFoundException e) {
		}
		
		if (inputStream != null) {
			
			final int HALL_OF_FAME_MAX_SIZE = getResources().getInteger(R.integer.hall_of_fame_max_size);
			
			String content = null;
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			
			try {
				
				while ((content = reader.readLine()) != null) {
					
					final String NAME_SCORE_SEPARATOR = ";";
					
					// Split at the last separator only: the score never holds one, a name may
					String[] scoreInfo = content.split(NAME_SCORE_SEPARATOR + "(?=[^;]*$)");
					
					// Lines without a ";" split into a single part and are skipped.
					if (scoreInfo.length == 2) {
						HallOfFameEntry hallOfFameEntry = new HallOfFameEntry(scoreInfo[0], scoreInfo[1]);
						entriesList.add(hallOfFameEntry);
					}
				}
				
				reader.close();
				
				// Order comes from HallOfFameEntry's own comparison; trimming below removes from
				// the end, so the entries sorting last are dropped.
				Collections.sort(entriesList);
				
				while (entriesList.size() > HALL_OF_FAME_MAX_SIZE)
				{
					entriesList.remove(entriesList.size() - 1);
				}
				
				// A full list raises the score needed to enter it
				if (entriesList.size() == HALL_OF_FAME_MAX_SIZE) {
					HallOfFameEntry lastEntry = entriesList.get(entriesList.size() - 1);
					
					// For example, with a full list whose last entry has 42, the stored minimum
					// becomes 43.
					int minimumScore = lastEntry.getScore() + 1;
					
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor edit = sharedPrefs.edit();
					edit.remove(Prefs.HALL_OF_FAME_MINIMUM);
					edit.putInt(Prefs.HALL_OF_FAME_MINIMUM, minimumScore);
					edit.commit();
				}
				
			} catch (IOException e) {

				Log.e(TAG, "Could not read from hall of fame file ", e);
				
			}
			
		}
		return entriesList;
	}
	

	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch (id) {
			case EMPTY_NAME_ENTERED:
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.hall_of_fame_no_entry_title);
				builder.setMessage(R.string.hall_of_fame_no_entry_msg);
				builder.setPositiveButton(R.string.dialog_ok, null);
				dialog = builder.create();
				break;
			default:
				// Any other id is built by BaseActivity.getDialog; a null builder there yields a
				// null dialog.
				builder = getDialog(id);
				if (builder != null) {
					dialog = builder.create();
				}
		}
		return dialog;
	}

	
}
