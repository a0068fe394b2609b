/*
 * Lets the user type a spelling word and record two audio clips for it, one of the word and one of
 * a sentence, then stores the entry and returns it to the caller as the activity result. onCreate
 * picks one of two modes from the intent: a new word gets fresh random file paths and the list of
 * existing words for a duplicate check, while an edited word reuses the paths and index it was
 * given. The record, stop and play listeners share the flags wordRecordingExists,
 * sentenceRecordingExists and recordingMade, which saveChanges and onBackPressed read to decide
 * whether to save, warn or leave. Each finish call happens in saveChanges or cancel, and both of
 * those stop any recording or playback first.
 */
package com.dranenor.games.spellingbee;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dranenor.R;
import com.dranenor.abstr.BaseActivity;
import com.dranenor.model.GameWord;
import com.dranenor.model.MediaHandler;
import com.dranenor.utils.Extras;
import com.dranenor.utils.FileHelper;
import com.dranenor.utils.Filenames;
import com.dranenor.utils.Prefs;
import com.dranenor.utils.ViewHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Random;

public class AddWordActivity extends BaseActivity {

	private static final String		TAG									= "AddWordActivity";

	// Dialog Ids
	private static final int		NO_TEXT_ENTRY						= 4;
	private static final int		NO_WORD_RECORDING					= 5;
	private static final int		NO_SENTENCE_RECORDING				= 6;
	private static final int		SAVE_DATA_FAILED					= 7;
	private static final int		SDCARD_MOUNT_CUSTOM_ERROR_DIALOG	= 8;
	private static final int		BACK_PRESSED_DIALOG					= 9;
	private static final int		WORD_EXISTS							= 10;

	protected LinearLayout			buttonsContainer;
	protected Button				leftButton, middleButton, rightButton;

	private EditText				enteredWord;
	private Button					recordWord, stopRecordingWord, playWord;
	private Button					recordSentence, stopRecordingSentence, playSentence;

	/**
	 * One player and recorder shared by all record and play listeners; onPause, saveChanges and
	 * cancel stop it so no clip keeps running after the screen is left.
	 */
	private MediaHandler			mediaHandler;
	/**
	 * Absolute paths of the two clips, set by createFiles for a new word or taken from the edited
	 * GameWord; the same paths are recorded to, played from and written into the saved data line.
	 */
	private String					wordAudioPath;
	private String					sentenceAudioPath;
	/**
	 * Existing words of the game, filled only for a new word; only wordExistsInGame reads it, and
	 * saveChanges calls that only when isNewGameWord is true.
	 */
	private ArrayList<GameWord>		wordsList;
	/**
	 * Position of the edited word in the caller's list, returned unchanged in the result; it stays
	 * -1 for a new word.
	 */
	private int						gameWordIndex						= -1;
	private boolean					isNewGameWord						= true;
	/**
	 * True once a clip exists at its path, either after its recording is stopped or from the start
	 * when editing; saveChanges refuses to save while either is false, and each stop listener
	 * checks the other flag before re-enabling the other play button.
	 */
	private boolean					wordRecordingExists					= false;
	private boolean					sentenceRecordingExists				= false;
	/**
	 * Set as soon as either recording starts and never cleared, so onBackPressed asks about
	 * unsaved changes even if the text field is empty.
	 */
	private boolean					recordingMade						= false;
	/**
	 * Defaults only; onCreate replaces both with integer resources.
	 */
	private int						soundPlayTimeout					= 3000;		// milliseconds
	private int						beepPlayTimeout						= 1000;		// milliseconds

	private OnClickListener			onSaveListener						= new OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				saveChanges();
																			}
																		};

	private OnClickListener			onCancelListener					= new OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				cancel();
																			}
																		};

	/**
	 * Starting a word recording hides record, shows stop, and disables the sentence record button
	 * and both play buttons, so while it runs only the stop button stays usable.
	 */
	private OnClickListener			recordWordListener					= new OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				recordWord.setVisibility(View.GONE);
																				stopRecordingWord.setVisibility(View.VISIBLE);
																				recordSentence.setClickable(false);
																				setButtonAlpha(recordSentence, FADE_ALPHA);
																				playWord.setClickable(false);
																				setButtonAlpha(playWord, FADE_ALPHA);
																				playSentence.setClickable(false);
																				setButtonAlpha(playSentence, FADE_ALPHA);
																				recordingMade = true;

																				String toastText = getString(
																						R.string.custom_word_play_word_toast_prompt,
																						enteredWord.getText().toString().trim());
																				// playBeep blocks until the beep ends or
																				// beepPlayTimeout passes and stops playback before
																				// returning, so the recorder starts only after the
																				// beep.
																				playBeep(toastText);

																				mediaHandler.startRecording(wordAudioPath);
																			}
																		};

	private OnClickListener			stopRecordingWordListener			= new OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				stopRecordingWord.setVisibility(View.GONE);
																				recordWord.setVisibility(View.VISIBLE);
																				// Re-enables what the record listener disabled; the
																				// sentence play button comes back only if a sentence
																				// clip already exists, since a new word starts
																				// without one.
																				mediaHandler.stopRecording();
																				playWord.setClickable(true);
																				setButtonAlpha(playWord, FULL_ALPHA);
																				recordSentence.setClickable(true);
																				setButtonAlpha(recordSentence, FULL_ALPHA);
																				if (sentenceRecordingExists) {
																					playSentence.setClickable(true);
																					setButtonAlpha(playSentence, FULL_ALPHA);
																				}
																				wordRecordingExists = true;
																			}
																		};

	private OnClickListener			playWordListener					= new OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				playAudio(wordAudioPath);
																			}
																		};

	/**
	 * Mirror of recordWordListener for the sentence clip, with the word buttons disabled instead.
	 */
	private OnClickListener			recordSentenceListener				= new OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				recordSentence.setVisibility(View.GONE);
																				stopRecordingSentence.setVisibility(View.VISIBLE);
																				recordWord.setClickable(false);
																				setButtonAlpha(recordWord, FADE_ALPHA);
																				playWord.setClickable(false);
																				setButtonAlpha(playWord, FADE_ALPHA);
																				playSentence.setClickable(false);
																				setButtonAlpha(playSentence, FADE_ALPHA);
																				recordingMade = true;

																				String toastText = getString(
																						R.string.custom_word_play_sentence_toast_prompt,
																						enteredWord.getText().toString().trim());
																				playBeep(toastText);

																				mediaHandler.startRecording(sentenceAudioPath);
																			}
																		};

	/**
	 * Mirror of stopRecordingWordListener; here the word play button depends on
	 * wordRecordingExists.
	 */
	private OnClickListener			stopRecordingSentenceListener		= new OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				stopRecordingSentence.setVisibility(View.GONE);
																				recordSentence.setVisibility(View.VISIBLE);
																				mediaHandler.stopRecording();
																				playSentence.setClickable(true);
																				setButtonAlpha(playSentence, FULL_ALPHA);
																				recordWord.setClickable(true);
																				setButtonAlpha(recordWord, FULL_ALPHA);
																				if (wordRecordingExists) {
																					playWord.setClickable(true);
																					setButtonAlpha(playWord, FULL_ALPHA);
																				}
																				sentenceRecordingExists = true;
																			}
																		};

	private OnClickListener			playSentenceListener				= new OnClickListener() {
																			@Override
																			public void onClick(View v) {
																				playAudio(sentenceAudioPath);
																			}
																		};

	/**
	 * OK on the storage error leaves through cancel, which also deletes the new-word clip paths.
	 */
	private DialogInterface.OnClickListener	sdCardErrorListener			= new DialogInterface.OnClickListener() {
																			public void onClick(DialogInterface dialog, int whichButton) {
																				dialog.dismiss();
																				cancel();
																			}
																		};

	/**
	 * Yes tries saveChanges, which may stop on a validation dialog and keep the screen open; No
	 * discards through cancel.
	 */
	private DialogInterface.OnClickListener	unSavedChangesListener		= new DialogInterface.OnClickListener() {
																			public void onClick(DialogInterface dialog, int whichButton) {
																				dialog.dismiss();
																				if (whichButton == DialogInterface.BUTTON_POSITIVE) {
																					saveChanges();
																				} else {
																					cancel();
																				}
																			}
																		};

	/**
	 * OK on the duplicate warning clears the word and deletes both clips so the user starts over;
	 * recordingMade stays set, so back still asks before leaving.
	 */
	private DialogInterface.OnClickListener	wordExistsListener			= new DialogInterface.OnClickListener() {
																			public void onClick(DialogInterface dialog, int whichButton) {
																				dialog.dismiss();
																				if (whichButton == DialogInterface.BUTTON_POSITIVE) {
																					enteredWord.setText("");
																					File wordAudio = new File(wordAudioPath);
																					wordAudio.delete();
																					File sentenceAudio = new File(sentenceAudioPath);
																					sentenceAudio.delete();
																					wordRecordingExists = false;
																					playWord.setClickable(false);
																					setButtonAlpha(playWord, FADE_ALPHA);
																					sentenceRecordingExists = false;
																					playSentence.setClickable(false);
																					setButtonAlpha(playSentence, FADE_ALPHA);
																				}
																			}
																		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_custom_word);

		// Check if the sdcard is mounted
		String state = Environment.getExternalStorageState();
		// Only warns: the setup below still runs, and the dialog's OK leaves through cancel.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			showDialog(SDCARD_MOUNT_CUSTOM_ERROR_DIALOG);
		}

		// Initialize screen controls
		buttonsContainer = (LinearLayout) findViewById(R.id.utility_buttons);
		leftButton = (Button) buttonsContainer.findViewById(R.id.utility_button_1);
		leftButton.setText(R.string.dialog_cancel);
		leftButton.setOnClickListener(onCancelListener);
		middleButton = (Button) buttonsContainer.findViewById(R.id.utility_button_2);
		ViewHelper.hideView(middleButton);
		rightButton = (Button) buttonsContainer.findViewById(R.id.utility_button_3);
		rightButton.setText(R.string.save_btn);
		rightButton.setOnClickListener(onSaveListener);
		enteredWord = (EditText) findViewById(R.id.entered_word);
		recordWord = (Button) findViewById(R.id.record_word);
		stopRecordingWord = (Button) findViewById(R.id.stop_recording_word);
		playWord = (Button) findViewById(R.id.play_recorded_word);
		recordSentence = (Button) findViewById(R.id.record_sentence);
		stopRecordingSentence = (Button) findViewById(R.id.stop_recording_sentence);
		playSentence = (Button) findViewById(R.id.play_recorded_sentence);

		recordWord.setOnClickListener(recordWordListener);
		stopRecordingWord.setOnClickListener(stopRecordingWordListener);
		playWord.setOnClickListener(playWordListener);
		recordSentence.setOnClickListener(recordSentenceListener);
		stopRecordingSentence.setOnClickListener(stopRecordingSentenceListener);
		playSentence.setOnClickListener(playSentenceListener);

		// A GameWord extra means editing: its text and clip paths are loaded and both clips count
		// as recorded, so it can be saved without re-recording; without it the play buttons start
		// faded and unclickable.
		Intent intent = getIntent();
		GameWord gameWord = intent.getParcelableExtra(Extras.GAME_WORD);
		if (gameWord == null) {
			// This is for the case where a custom word is being created.
			// Disable play buttons
			setButtonAlpha(playWord, FADE_ALPHA);
			setButtonAlpha(playSentence, FADE_ALPHA);
			playWord.setClickable(false);
			playSentence.setClickable(false);
		} else {
			// This is for the case of editing an existing custom entry
			enteredWord.setText(gameWord.getWord());
			wordAudioPath = gameWord.getWordAudioFilename();
			sentenceAudioPath = gameWord.getSentenceAudioFilename();
			isNewGameWord = false;
			wordRecordingExists = true;
			sentenceRecordingExists = true;
			gameWordIndex = intent.getIntExtra(Extras.GAME_WORD_INDEX, -1);
		}

		// Only a new word reads the word list and gets new paths; an edit keeps the paths it was
		// given.
		if (isNewGameWord) {
			wordsList = intent.getParcelableArrayListExtra(Extras.GAME_WORD_LIST);
			createFiles();
		}

		mediaHandler = new MediaHandler();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		beepPlayTimeout = getResources().getInteger(R.integer.beep_playing_timeout_in_millis);
		soundPlayTimeout = getResources().getInteger(R.integer.sound_playing_timeout_in_millis);
	}

	/**
	 * Builds both paths in the app folder from one random int so the pair share an id; e.g. id 42
	 * gives word_42.3gp and sentence_42.3gp, and a negative id such as -7 gives word_-7.3gp.
	 */
	private void createFiles() {
		File appFolder = FileHelper.getSDCardAppFolder();
		Random random = new Random();
		int id = random.nextInt();

		wordAudioPath = appFolder.getAbsolutePath() + "/word_" + id + ".3gp";
		sentenceAudioPath = appFolder.getAbsolutePath() + "/sentence_" + id + ".3gp";
	}

	@Override
	public void onPause() {
		super.onPause();
		mediaHandler.stopRecording();
		mediaHandler.stopPlaying();
	}

	/**
	 * Fades or restores a button by applying the alpha to its text, hint and link colours; callers
	 * set clickability separately.
	 */
	private void setButtonAlpha(Button view, int alpha) {
		view.setTextColor(view.getTextColors().withAlpha(alpha));
		view.setHintTextColor(view.getHintTextColors().withAlpha(alpha));
		view.setLinkTextColor(view.getLinkTextColors().withAlpha(alpha));
	}

	/**
	 * Case-insensitive match against every word in the list; e.g. Apple matches an existing apple.
	 * An empty list returns false.
	 */
	private boolean wordExistsInGame(String value) {
		for (GameWord word : wordsList) {
			if (value.equalsIgnoreCase(word.getWord())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks in order: empty trimmed text (so only spaces counts as empty), missing word clip,
	 * missing sentence clip, then a duplicate for new words only; the first failing check shows
	 * its dialog and the screen stays open, and only when all pass is the entry written and
	 * returned.
	 */
	private void saveChanges() {
		mediaHandler.stopRecording();
		mediaHandler.stopPlaying();

		String gameWord = enteredWord.getText().toString().trim();
		if (gameWord.length() == 0) {
			showDialog(NO_TEXT_ENTRY);
		} else if (!wordRecordingExists) {
			showDialog(NO_WORD_RECORDING);
		} else if (!sentenceRecordingExists) {
			showDialog(NO_SENTENCE_RECORDING);
		} else if (isNewGameWord && wordExistsInGame(gameWord)) {
			// Built anew, as its message names the word entered now
			removeDialog(WORD_EXISTS);
			showDialog(WORD_EXISTS);
		} else {
			// One line per entry: the trimmed word, the splitter, the word clip path, the
			// splitter, the sentence clip path and a newline.
			StringBuffer gameWordData = new StringBuffer();
			gameWordData.append(gameWord);
			gameWordData.append(Filenames.CUSTOM_WORD_SPLITTER);
			gameWordData.append(wordAudioPath);
			gameWordData.append(Filenames.CUSTOM_WORD_SPLITTER);
			gameWordData.append(sentenceAudioPath);
			gameWordData.append("\n");

			// getFileStreamPath resolves the name in the app's private files directory.
			File dataFile = getFileStreamPath(Filenames.CUSTOM_GAME_FILENAME);
			BufferedWriter bw;
			try {
				// The file is opened in append mode; after an edit MakeGameActivity rewrites it
				// from its list.
				bw = new BufferedWriter(new FileWriter(dataFile, true));
				bw.write(gameWordData.toString());
				bw.flush();
				bw.close();
				// The returned GameWord holds the same three values written to the line.
				GameWord newGameWord = new GameWord();
				newGameWord.setWord(gameWord);
				newGameWord.setWordAudioFilename(wordAudioPath);
				newGameWord.setSentenceAudioFilename(sentenceAudioPath);

				// Put the flag of creation of own game
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// The flag is removed before being set to true; commit writes it synchronously
				// before the activity finishes.
				SharedPreferences.Editor edit = sharedPrefs.edit();
				edit.remove(Prefs.OWN_GAME_CREATED);
				edit.putBoolean(Prefs.OWN_GAME_CREATED, true);
				edit.commit();

				// Return action
				Intent intent = getIntent();
				// The launching intent is reused as the result, carrying the new GameWord and the
				// index, which is -1 for a new word.
				intent.putExtra(Extras.GAME_WORD, newGameWord);
				intent.putExtra(Extras.GAME_WORD_INDEX, gameWordIndex);
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				// A failure anywhere in writing, storing the flag or returning the result keeps
				// the screen open with the failure dialog.
				Log.e(TAG, "Error while saving custom word data", e);
				showDialog(SAVE_DATA_FAILED);
			}
		}
	}

	/**
	 * Back asks about unsaved changes when any recording was started or the field holds any
	 * untrimmed text, so a single space also counts; otherwise it leaves through cancel.
	 */
	@Override
	public void onBackPressed() {
		// Check for any changes made, and leave
		if (recordingMade) {
			showDialog(BACK_PRESSED_DIALOG);
		} else if (enteredWord.getText().toString().length() > 0) {
			showDialog(BACK_PRESSED_DIALOG);
		} else {
			cancel();
		}
	}

	/**
	 * Only a new word's clip files are deleted, since createFiles made those paths here; an edited
	 * word's files at its existing paths are kept. The result is always RESULT_CANCELED.
	 */
	private void cancel() {
		mediaHandler.stopRecording();
		mediaHandler.stopPlaying();
		if (isNewGameWord) {
			File wordAudio = new File(wordAudioPath);
			wordAudio.delete();
			File sentenceAudio = new File(sentenceAudioPath);
			sentenceAudio.delete();
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Plays the beep resource and spins on isPlaying until it ends or beepPlayTimeout passes,
	 * holding the calling thread; the toast shows only when the timeout is reached first, e.g.
	 * with a 1000 ms timeout a beep still playing at 1001 ms ends the loop and shows the prompt.
	 */
	private void playBeep(String toastText) {
		long timeToBreak = System.currentTimeMillis() + beepPlayTimeout;
		boolean toast = false;

		mediaHandler.startPlaying(this, R.raw.beep, true);
		while (mediaHandler.isPlaying()) {
			if (System.currentTimeMillis() > timeToBreak) {
				toast = true;
				break;
			}
		}
		if (toast) {
			Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
		}
		mediaHandler.stopPlaying();
	}

	/**
	 * Plays a clip and waits at most soundPlayTimeout before stopping it; e.g. with the 3000 ms
	 * default a 5 s clip is cut at about 3 s, while a 2 s clip ends on its own.
	 */
	private void playAudio(String file) {
		long timeToBreak = System.currentTimeMillis() + soundPlayTimeout;

		mediaHandler.startPlaying(file);
		while (mediaHandler.isPlaying()) {
			if (System.currentTimeMillis() < timeToBreak) {
				continue;
			}
			break;
		}
		mediaHandler.stopPlaying();
	}

	/**
	 * showDialog calls this the first time each id is shown; OK buttons with a null listener just
	 * close the dialog.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
			case SDCARD_MOUNT_CUSTOM_ERROR_DIALOG:
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.custom_word_sdcard_mount_error_title);
				builder.setMessage(R.string.custom_word_sdcard_mount_error_message);
				builder.setPositiveButton(R.string.dialog_ok, sdCardErrorListener);
				dialog = builder.create();
				break;

			case NO_TEXT_ENTRY:
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.custom_word_no_word_entered_title);
				builder.setMessage(R.string.custom_word_no_word_entered_msg);
				builder.setPositiveButton(R.string.dialog_ok, null);
				dialog = builder.create();
				break;

			case NO_WORD_RECORDING:
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.custom_word_no_word_recorded_title);
				builder.setMessage(R.string.custom_word_no_word_recorded_msg);
				builder.setPositiveButton(R.string.dialog_ok, null);
				dialog = builder.create();
				break;

			case NO_SENTENCE_RECORDING:
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.custom_word_no_sentence_recorded_title);
				builder.setMessage(R.string.custom_word_no_sentence_recorded_msg);
				builder.setPositiveButton(R.string.dialog_ok, null);
				dialog = builder.create();
				break;

			case SAVE_DATA_FAILED:
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.custom_word_data_save_fail_title);
				builder.setMessage(R.string.custom_word_data_save_fail_msg);
				builder.setPositiveButton(R.string.dialog_ok, null);
				dialog = builder.create();
				break;

			case BACK_PRESSED_DIALOG:
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.custom_word_data_unsaved_changes_title);
				builder.setMessage(R.string.custom_word_data_unsaved_changes_msg);
				builder.setPositiveButton(R.string.dialog_yes, unSavedChangesListener);
				builder.setNegativeButton(R.string.dialog_no, unSavedChangesListener);
				dialog = builder.create();
				break;

			case WORD_EXISTS:
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.custom_word_already_exists_title);
				builder.setMessage(getString(R.string.custom_word_already_exists_msg, enteredWord.getText().toString().trim()));
				builder.setPositiveButton(R.string.dialog_ok, wordExistsListener);
				dialog = builder.create();
				break;

			default:
				// Other ids go to the base class getDialog; a null builder gives a null dialog.
				builder = getDialog(id);
				dialog = builder != null ? builder.create() : null;
		}

		return dialog;
	}
}
