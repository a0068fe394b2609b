/*
 * Lets the user view, edit, add and delete the words of a custom spelling game kept in a private
 * file, one word per line as the word, the word audio path and the sentence audio path joined by
 * semicolons. onCreate reads that file into wordsList and shows it through IconicAdapter. Row taps
 * and the add button open AddWordActivity, and onActivityResult merges the word it returns back
 * into the list. Row delete icons drop a word and queue its two audio paths. The file is
 * rewritten, the queued audio deleted and the screen closed only on leaving, through the done
 * button or back, in saveChanges.
 */
package com.dranenor.games.spellingbee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dranenor.R;
import com.dranenor.abstr.BaseListActivity;
import com.dranenor.model.GameWord;
import com.dranenor.utils.Extras;
import com.dranenor.utils.Filenames;
import com.dranenor.utils.Prefs;
import com.dranenor.utils.Results;
import com.dranenor.utils.ViewHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MakeGameActivity extends BaseListActivity {

	private static final int SAVE_DATA_FAILED = 1;

	/**
	 * Set by an edit returned from AddWordActivity or by a row delete; while it is false
	 * saveChanges writes nothing.
	 */
	private boolean changesMade;

	/**
	 * Separates the three fields of a file line and also the paths queued in
	 * filesToBeDeletedOnSave.
	 */
	private static final String SPLITTER = ";";
	
	
	private static final String TAG = "MakeGameActivity";

	private ArrayList<GameWord> wordsList;
	/**
	 * Audio paths of deleted words, each followed by SPLITTER, e.g. "a;b;" after one delete; the
	 * files stay on disk until saveChanges has written the word file.
	 */
	private StringBuffer filesToBeDeletedOnSave;
	protected ListView listView;
	protected Button leftButton;
	protected Button middleButton;
	protected Button rightButton;
	protected LinearLayout buttonsContainer;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// pos indexes wordsList directly and is sent as GAME_WORD_INDEX, so onActivityResult
			// can put the returned word back in the same place.
			GameWord selected = wordsList.get(pos);
			Intent intent = new Intent(MakeGameActivity.this,
					AddWordActivity.class);
			intent.putExtra(Extras.GAME_WORD, selected);
			intent.putExtra(Extras.GAME_WORD_INDEX, pos);
			startActivityForResult(intent, Results.CUSTOM_GAME);
		}
	};

	private android.view.View.OnClickListener onSaveListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			saveChanges();
		}
	};
	
	private android.view.View.OnClickListener onAddWordListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
            Intent intent = new Intent(MakeGameActivity.this, AddWordActivity.class);
            // No GAME_WORD_INDEX is put in this intent; onActivityResult appends any result whose
            // index is missing, read as -1.
            intent.putParcelableArrayListExtra(Extras.GAME_WORD_LIST, wordsList);
            startActivityForResult(intent, Results.CUSTOM_GAME);
		}
	};


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_list);
		changesMade = false;

		listView = getListView();
		listView.setOnItemClickListener(itemClickListener);
		listView.setTextFilterEnabled(true);

        buttonsContainer = (LinearLayout) findViewById(R.id.utility_buttons);
        leftButton = (Button) buttonsContainer.findViewById(R.id.utility_button_1);
        leftButton.setOnClickListener(onSaveListener);
        leftButton.setText(R.string.done_btn);
        middleButton = (Button) buttonsContainer.findViewById(R.id.utility_button_2);
        ViewHelper.hideView(middleButton);
        rightButton = (Button) buttonsContainer.findViewById(R.id.utility_button_3);
        rightButton.setOnClickListener(onAddWordListener);
        rightButton.setText(R.string.own_game_add_word_btn);

		// wordsList must exist before initializeList fills it, and listView must be set before
		// updateAdapter uses it.
		wordsList = new ArrayList<GameWord>();
		filesToBeDeletedOnSave = new StringBuffer();
		setTitle(getString(R.string.own_game_words_title));

		initializeList();
		updateAdapter();
	}

	
	/**
	 * Initialize words list from custom data file
	 */
	private void initializeList() {
		// A missing file counts as an empty game: is stays null and the list stays empty.
		InputStream is = null;
		try {
			is = openFileInput(Filenames.CUSTOM_GAME_FILENAME);
		} catch (FileNotFoundException e) {
			// file not found, no matter
		}
		if(is != null) {
			String line;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
				while ((line = reader.readLine()) != null) {
					// String.split drops trailing empty fields, so a line such as "cat;a.3gp;"
					// yields two parts and, like any line without exactly three, is skipped.
					String[] gameWordInfo = line.split(SPLITTER);
					if(gameWordInfo.length == 3) {
						GameWord word = new GameWord(gameWordInfo[0], gameWordInfo[1], gameWordInfo[2]);
						wordsList.add(word);
					}
				}
			} catch (IOException e) {
				Log.e(TAG, "Could not read from custom game file ", e);
			}
        }
	}

	/**
	 * Builds a fresh adapter over the same wordsList on each call, so every add, edit or delete
	 * appears on screen only after this runs.
	 */
	private void updateAdapter() {
		Log.d(TAG, "updateAdapter");
		ArrayAdapter<GameWord> listAdapter = new IconicAdapter(this,
				R.layout.game_list_row, R.id.addedWord, wordsList);
		listView.setAdapter(listAdapter);
		listView.requestLayout();
	}
	
	@Override
	public void onBackPressed() {
		saveChanges();
	}

	private void saveChanges() {
		// The delete button and an edited word set changesMade, so the file is rewritten from the
		// list and queued audio removed only after such a change in this session.
		if (changesMade) {
			StringBuffer gameWordData = new StringBuffer();
			for (GameWord gameWord : wordsList) {
				gameWordData.append(gameWord.getWord());
				gameWordData.append(SPLITTER);
				gameWordData.append(gameWord.getWordAudioFilename());
				gameWordData.append(SPLITTER);
				gameWordData.append(gameWord.getSentenceAudioFilename());
				gameWordData.append("\n");
			}
			try {
                // MODE_PRIVATE replaces the whole file, so the list as it now stands becomes the
                // saved game; an empty list leaves an empty file.
                FileOutputStream fos = openFileOutput(Filenames.CUSTOM_GAME_FILENAME, Context.MODE_PRIVATE);
                byte[] gameWordBytes = gameWordData.toString().getBytes();
                fos.write(gameWordBytes);
                fos.close();
		    } catch (Exception e) {
		        Log.e(TAG, "Error while saving custom word data", e);
		        // The screen stays open, with its list and audio files, so that leaving can try again
		        showDialog(SAVE_DATA_FAILED);
		        return;
		    }
			// Audio goes only after the write succeeded, so on a failed write the old file, which
			// still lists these words, keeps their audio.
			if(filesToBeDeletedOnSave.length() > 0) {
				// The trailing SPLITTER yields no empty last element, e.g. "a;b;" splits into
				// exactly two paths.
				String[] filesToBeDeletedOnSaveArr = filesToBeDeletedOnSave
						.toString().split(SPLITTER);
				for(String audioPath : filesToBeDeletedOnSaveArr) {
					File audio = new File(audioPath);
					audio.delete();
				}
			}
		}
		// The OWN_GAME_CREATED flag is cleared whenever the list is empty, even when changesMade
		// is false.
		if (wordsList.size() == 0) {
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor edit = sharedPrefs.edit();
			edit.remove(Prefs.OWN_GAME_CREATED);
			edit.putBoolean(Prefs.OWN_GAME_CREATED, false);
			edit.commit();
		}
		setResult(RESULT_OK);
		// saveChanges finishes the activity unless the file could not be written, which is why
		// onBackPressed does not call super.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Results.CUSTOM_GAME:
			if (resultCode == RESULT_OK) {
				GameWord gameWord = data.getParcelableExtra(Extras.GAME_WORD);
				int index = data.getIntExtra(Extras.GAME_WORD_INDEX, -1);
				// For an edit the old entry is removed and the returned word put back at the same
				// position; for the last entry, e.g. index 2 of three words, removal leaves size
				// 2, so the word is appended and still lands at 2.
				if(index != -1) {
					changesMade = true;
					wordsList.remove(index);
				    if(index < wordsList.size()) {
				    	wordsList.add(index, gameWord );
				    } else {
				    	wordsList.add(gameWord);
				    }
				} else {
				    wordsList.add(gameWord);
				}
				updateAdapter();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		// Shown by saveChanges when the word file cannot be written; OK only closes it.
		case SAVE_DATA_FAILED:
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.custom_word_data_save_fail_title);
			builder.setMessage(R.string.custom_word_data_save_fail_msg);
			builder.setPositiveButton(R.string.dialog_ok, null);
			dialog = builder.create();

			return dialog;
		default:
			return null;
		}
	}


	/**
	 * Shows each word through ArrayAdapter's own row handling, which fills R.id.addedWord from the
	 * word's toString, and wires each row's delete icon.
	 */
	class IconicAdapter extends ArrayAdapter<GameWord> {

		List<GameWord> iconicwords;
		
		IconicAdapter(Context context, int textViewResourceId, int textview, List<GameWord> content) {
			super(context, textViewResourceId, textview, content);
			iconicwords = content;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs once per row
			// view.
			ViewHolder holder = (ViewHolder) row.getTag();

			if (holder == null) {
				holder = new ViewHolder(row);
				row.setTag(holder);
			}
			
			final GameWord thisWord = iconicwords.get(position);
			// The listener is replaced on every bind, so a recycled row deletes the word now at
			// its position, not the one it showed before.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Log.d(TAG, "Deleting : " + thisWord.toString());
					changesMade = true;
					String wordAudioPath = thisWord.getWordAudioFilename();
					String sentenceAudioPath = thisWord.getSentenceAudioFilename();
					filesToBeDeletedOnSave.append(wordAudioPath);
					filesToBeDeletedOnSave.append(SPLITTER);
					filesToBeDeletedOnSave.append(sentenceAudioPath);
					filesToBeDeletedOnSave.append(SPLITTER);
					// Removes the first list element equal to thisWord, then rebuilds the adapter
					// to redraw the list.
					wordsList.remove(thisWord);
					updateAdapter();
				}
			});
			return row;
		}
	}

	class ViewHolder {
		ImageView deleteBtn;

		ViewHolder(View base) {
			deleteBtn = (ImageView) base.findViewById(R.id.deleteBtn);
		}
	}
	
	
  
}
