package com.dranenor.games.spellingbee;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.dranenor.R;
import com.dranenor.abstr.BaseActivity;
import com.dranenor.model.GameSingleton;
import com.dranenor.model.GameWord;
import com.dranenor.model.MediaHandler;
import com.dranenor.utils.Extras;
import com.dranenor.utils.Filenames;
import com.dranenor.utils.Prefs;
import com.dranenor.utils.ViewHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

/**
 * This is the main game Activity and deals with playing the game as well as starting up the game.
 */
public class SpellingBeeGameActivity extends BaseActivity
{
	// UI components
	private Button listenAgainButton;
	private Button clueButton;
	private Button skipButton;
	private EditText enteredWord;
	private TextView scoreBoard;
	private TextView scoreBoardAnimation;
	private TextView levelText;
	private TextView wordsLeftDoubleDigits;
	private TextView wordsLeftSingleDigits;
	private TextView wordsLeftText;

	/**
	 * Reset to 3 at the start of every word.
	 */
	private int numberOfCluesLeft = 3;
	private int numberOfWordsLeft = 10;

	// Instance of the GameSingleton object which holds the map of all the words
	private GameSingleton singleton;

	private int level = 0;
	private int score = 0;
	private int difficulty = GAME_DIFFICULTY_EASY;

	private int scoreCorrect = 0;
	private int scoreIncorrect = 0;
	private int scoreClue = 0;

	// Map of words for each level
	private HashMap<Integer, ArrayList<GameWord>> gameMap;
	// List of words in the current level
	private ArrayList<GameWord> wordsList;
	// Current Word being played
	private GameWord currentGameWord;
	// Holds the word number of the current game word
	private int currentGameWordIndex = 0;
	/**
	 * Written from the playback thread and read on the UI thread by the listen-again button.
	 */
	private boolean playingMedia = false;
	private Resources resources;

	// Holds all the sound files waiting to be played
	private ArrayList<Object> mediaQueue;
	// Thread that plays media files waiting in a queue
	private PlayMediaFilesPoll playMediaFilesThread;

	/**
	 * The animation listener to handle the score board animation and take away the score board after animation has ended.
	 */
	private AnimationListener scoreAnimationListener = new AnimationListener()
	{

		public void onAnimationStart(Animation animation)
		{
			// Do nothing
		}

		public void onAnimationRepeat(Animation animation)
		{
			// Do nothing
		}

		public void onAnimationEnd(Animation animation)
		{
			scoreBoardAnimation.setVisibility(View.GONE);
		}

	};

	/**
	 * The animation listener to handle the score board animation and take away the score board after animation has ended and move on to the next
	 * word.
	 */
	private AnimationListener scoreAnimationToNextWordListener = new AnimationListener()
	{

		public void onAnimationStart(Animation animation)
		{
			// Do nothing
		}

		public void onAnimationRepeat(Animation animation)
		{
			// Do nothing
		}

		public void onAnimationEnd(Animation animation)
		{
			scoreBoardAnimation.setVisibility(View.GONE);
			nextWord();
		}

	};

	/**
	 * The animation listener to handle the bee sign animation which signifies the start of a new level. After the animation end, the soft keyboard
	 * is shown and the game begins.
	 */
	private AnimationListener beeSignAnimationListener = new AnimationListener()
	{

		public void onAnimationStart(Animation animation)
		{
			// Do nothing
		}

		public void onAnimationRepeat(Animation animation)
		{
			// Do nothing
		}

		public void onAnimationEnd(Animation animation)
		{
			// The keyboard is shown and the first word queued only once the level sign animation
			// has finished.
			showKeyboard(enteredWord);
			startGame();
		}

	};

	/**
	 * The button listener to allow the current word to be played again by the PlayMediaFilesThread
	 */
	private OnClickListener listenAgainListener = new OnClickListener()
	{

		public void onClick(View arg0)
		{
			if (!playingMedia)
			{
				// Word 0 replays with the fixed first prompt, the same as when it was first
				// played; later words get a random prompt.
				if (currentGameWordIndex == 0)
				{
					playWord(true);
				}
				else
				{
					playWord(false);
				}
			}
		}

	};

	/**
	 * Clue button listener to add a clue to the entered word and update the clue button for the new number of clues remaining.
	 */
	private OnClickListener clueButtonListener = new OnClickListener()
	{

		public void onClick(View v)
		{
			if (numberOfCluesLeft > 0)
			{
				String word = currentGameWord.getWord();
				String entry = enteredWord.getText().toString();
				int amountEntered = entry.length();
				int wordLength = word.length();
				char[] wordSeq = word.toCharArray();
				char[] entrySeq = entry.toCharArray();
				boolean showingClue = false;
				// An entry longer than the word gets no clue and uses no clue. An entry as long as
				// the word gets its first letter corrected, so "xyz" for "cat" becomes "cyz". A
				// shorter entry gets the next correct letter appended, so "ca" becomes "cat".
				if (amountEntered <= wordLength)
				{
					if (amountEntered == wordLength)
					{
						entrySeq[0] = wordSeq[0];
						enteredWord.setText(new String(entrySeq));
					}
					else if (amountEntered < wordLength)
					{
						char clue = wordSeq[amountEntered];
						enteredWord.append(Character.toString(clue));
					}
					showingClue = true;

					numberOfCluesLeft -= 1;

					if (numberOfCluesLeft == 1)
					{
						clueButton.setText(getString(R.string.clue_left_button, "" + numberOfCluesLeft));
					}
					else
					{
						clueButton.setText(getString(R.string.clues_left_button, "" + numberOfCluesLeft));
					}
				}
				if (showingClue)
				{
					updateScore(scoreClue, true, false);
				}
			}
		}

	};

	/**
	 * Listener to handle input from the screen keyboard.
	 */
	private OnEditorActionListener editorActionListener = new OnEditorActionListener()
	{

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				String entry = enteredWord.getText().toString();
				if (entry.length() > 0)
				{
					String word = currentGameWord.getWord();
					// Case is ignored, so "Cat" matches "cat".
					if (entry.equalsIgnoreCase(word))
					{
						startPlaying(getCorrectAudio(), true);
						updateScore(scoreCorrect, true, true);
					}
					else
					{
						startPlaying(getWrongAudio(), true);
						updateScore(scoreIncorrect, true, false);
					}
				}
			}
			// Returning false leaves the action unconsumed, so the keyboard's default Done
			// handling still runs after the answer is checked.
			return false;
		}

	};
	private OnClickListener skipButtonListener = new OnClickListener()
	{

		public void onClick(View v)
		{
			// Get the correct word from the GameWord object and show it to the user
			String word = currentGameWord.getWord();

			// Show the user the correct word in green
			enteredWord.setText("");
			enteredWord.append(word);
			enteredWord.setTextColor(resources.getColor(R.color.color_light_green));
			// Update the score as 0 and show the animation. Also, go onto the next word.
			updateScore(0, true, true, true);
		}

	};

	/**
	 * Sets the layout for the GUI and reads the game difficulty passed through the intent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set layout - no title and full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Must follow requestWindowFeature, which fails once content has been set.
		setContentView(R.layout.activity_spelling_bee_game);

		// Getting reference to global app resources
		resources = getResources();

		// Getting reference to global app singleton to access the map of
		// spelling data
		singleton = GameSingleton.getInstance();

		// Getting references to all the UI components
		enteredWord = (EditText) findViewById(R.id.entered_word);

		listenAgainButton = (Button) findViewById(R.id.utility_button_1);
		clueButton = (Button) findViewById(R.id.utility_button_2);
		skipButton = (Button) findViewById(R.id.utility_button_3);

		levelText = (TextView) findViewById(R.id.level_sign);
		scoreBoard = (TextView) findViewById(R.id.score_board_text);
		scoreBoardAnimation = (TextView) findViewById(R.id.score_board_animation);

		wordsLeftDoubleDigits = (TextView) findViewById(R.id.words_left_number_double_digits);
		wordsLeftSingleDigits = (TextView) findViewById(R.id.words_left_number_single_digits);
		wordsLeftText = (TextView) findViewById(R.id.words_left_text);

		// Setup the text on Listen, Clue and Skip buttons
		listenAgainButton.setText(R.string.listen_again_btn);
		clueButton.setText(String.format(getString(R.string.clues_left_button), "" + numberOfCluesLeft));
		skipButton.setText(R.string.skip_word_btn);

		// Set the on click and other listeners
		listenAgainButton.setOnClickListener(listenAgainListener);
		clueButton.setOnClickListener(clueButtonListener);
		skipButton.setOnClickListener(skipButtonListener);
		enteredWord.setOnEditorActionListener(editorActionListener);

		// Initialise the score display
		scoreBoard.setText("" + score);

		// Setup current game from the given difficulty passed through an intent
		Intent intent = getIntent();
		// 1 to 3 select the built-in word maps and 4 a custom game; a missing extra means easy.
		difficulty = intent.getIntExtra(Extras.GAME_DIFFICULTY, GAME_DIFFICULTY_EASY);
		wordsList = new ArrayList<GameWord>();

		// init the media file array
		mediaQueue = new ArrayList<Object>();

		initialiseScoring();

		// Set the volume control stream to media
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Check if the volume is low. If yes, show prompt to user
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// The prompt only informs the user; the game goes on at any volume.
		if (currentVolume < 4)
		{
			Toast.makeText(this, R.string.volume_off_prompt, Toast.LENGTH_SHORT).show();
		}

		setUpGame();
	}

	/**
	 * Stops the audio if the user decides to leave game
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		// A Java Thread cannot be started twice, so the poller is stopped and dropped here and
		// onResume builds a fresh one.
		if (playMediaFilesThread != null)
		{
			playMediaFilesThread.stopPolling();
			playMediaFilesThread = null;
		}
	}

	/**
	 * Starts the play audio thread again. Does not restart audio.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (playMediaFilesThread == null)
		{
			playMediaFilesThread = new PlayMediaFilesPoll();
			playMediaFilesThread.start();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (playMediaFilesThread != null)
		{
			playMediaFilesThread.stopPolling();
			playMediaFilesThread = null;
		}
	}

	@Override
	public void onBackPressed()
	{
		Log.d(TAG, "Back Pressed");
		if (playMediaFilesThread != null)
		{
			playMediaFilesThread.stopPolling();
			playMediaFilesThread = null;
		}
		super.onBackPressed();
	}

	private void setLevelSignText()
	{
		String levelStr = getString(R.string.level_text, level);
		levelText.setText(levelStr);
		Spannable span = new SpannableString(levelText.getText());
		// indexOf gives -1 when there is no colon, so index becomes 0 and the whole sign takes the
		// second colour. Otherwise the text up to and including the colon is orange.
		int index = levelStr.indexOf(":") + 1;
		span.setSpan(new ForegroundColorSpan(resources.getColor(R.color.color_orange)), 0, index,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(resources.getColor(R.color.color_wine)), index, span.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		levelText.setText(span);
	}

	private void initialiseScoring()
	{
		switch (difficulty)
		{
			case GAME_DIFFICULTY_EASY:
			{
				scoreCorrect = 5;
				scoreIncorrect = -2;
				scoreClue = -1;
				break;
			}
			case GAME_DIFFICULTY_MEDIUM:
			{
				scoreCorrect = 10;
				scoreIncorrect = -4;
				scoreClue = -2;
				break;
			}
			case GAME_DIFFICULTY_HARD:
			{
				scoreCorrect = 20;
				scoreIncorrect = -8;
				scoreClue = -4;
				break;
			}
			// Difficulty 4 (custom game) and any unknown value score the same as easy.
			default:
			{
				scoreCorrect = 5;
				scoreIncorrect = -2;
				scoreClue = -1;
			}
		}
	}

	/**
	 * Fetches the HashMap of words for the corresponding game difficulty. If the user selected a custom game, the game data is read from a custom
	 * data file.
	 */
	private void setUpGame()
	{
		switch (difficulty)
		{
			case GAME_DIFFICULTY_EASY:
			{
				gameMap = singleton.getEasyGameMap();
				break;
			}

			case GAME_DIFFICULTY_MEDIUM:
			{
				gameMap = singleton.getMediumGameMap();
				break;
			}

			case GAME_DIFFICULTY_HARD:
			{
				gameMap = singleton.getHardGameMap();
				break;
			}

			case GAME_DIFFICULTY_OWN:
			{
				loadOwnGame();
				break;
			}
			default:
			{
				gameMap = singleton.getEasyGameMap();
			}

		}

		nextLevel();
	}

	private void loadOwnGame()
	{
		gameMap = new HashMap<Integer, ArrayList<GameWord>>();
		InputStream is = null;
		try
		{
			is = openFileInput(Filenames.CUSTOM_GAME_FILENAME);
		}
		catch (FileNotFoundException e)
		{
			// Do nothing
		}
		if (is != null)
		{
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(is)))
			{
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					// Only lines with exactly three ';'-separated fields become words; any other
					// line is skipped without notice.
					String[] gameWordInfo = line.split(Filenames.CUSTOM_WORD_SPLITTER);
					GameWord word;

					if (gameWordInfo.length == 3)
					{
						word = new GameWord(gameWordInfo[0], gameWordInfo[1], gameWordInfo[2]);
						wordsList.add(word);

					}
				}
			}
			catch (IOException e)
			{
				Log.e(TAG, "Could not read from custom game file ", e);
			}
		}
		// Every custom word goes under level 1, so a custom game is a single level; with no file
		// that level is empty.
		gameMap.put(1, wordsList);
	}

	/**
	 * Increases the level by one and fetches the word list, corresponding to that level from the HashMap. Shuffles the list and animates the bee
	 * sign. The bee sign animation end listener lets the game begin.
	 */
	private void nextLevel()
	{
		level++;
		wordsList = gameMap.get(level);
		// The order is shuffled in place, so the words played and their order change from game to
		// game.
		Collections.shuffle(wordsList);
		
		// Set number of words per level and update the view
		int numberOfWordsPerLevel = resources.getInteger(R.integer.number_of_words_per_level);
		// The count is capped at the per-level resource value. A level with 15 words and a cap of
		// 10 plays 10 words; a level with 4 words plays all 4.
		if (wordsList.size() < numberOfWordsPerLevel)
		{
			numberOfWordsLeft = wordsList.size();
		}
		else
		{
			numberOfWordsLeft = numberOfWordsPerLevel;
		}
		updateNumberOfWordsLeftTextView();

		setLevelSignText();
		ViewHelper.animateView(this, levelText, R.anim.bee_sign_anim, beeSignAnimationListener);
	}

	/**
	 * Resets the clue button, entered word editor and plays the word by adding the media files to a queue.
	 */
	private void startGame()
	{
		numberOfCluesLeft = 3;
		clueButton.setText(String.format(getString(R.string.clues_left_button), "" + numberOfCluesLeft));

		enteredWord.setText("");
		enteredWord.setTextColor(resources.getColor(R.color.color_black));
		currentGameWordIndex = 0;
		playWord(currentGameWordIndex, true);
	}

	/**
	 * Resets the clue button, entered word editor and plays the next word by adding the media files to a queue.
	 */
	private void nextWord()
	{
		// Decremented before the check, so a level with 10 words moves on after the tenth word
		// finishes.
		numberOfWordsLeft--;

		if (numberOfWordsLeft > 0)
		{
			numberOfCluesLeft = 3;
			clueButton.setText(String.format(getString(R.string.clues_left_button), "" + numberOfCluesLeft));
			updateNumberOfWordsLeftTextView();

			enteredWord.setText("");
			enteredWord.setTextColor(resources.getColor(R.color.color_black));

			currentGameWordIndex++;

			playWord(currentGameWordIndex, false);
		}
		else
		{
			if (isLastLevel())
			{
				if (enterScoreInHallOfFame())
				{
					addToHallOfFame();
				}
				else
				{
					viewHallOfFame();
				}
			}
			else
			{
				nextLevel();
			}

		}
	}

	/**
	 * Plays the word at the given index of the current level's list by adding it to the queue. If the index is past the end of the list, moves on
	 * to the next level or ends the game.
	 * 
	 * @param index
	 *          : Index of the word in the current level's list
	 */
	private void playWord(int index, boolean firstWord)
	{
		// An index past the end of the list is treated as the end of the level, the same as
		// running out of words left.
		if (index < wordsList.size())
		{
			currentGameWord = wordsList.get(index);
			if (currentGameWord != null)
			{
				playWord(firstWord);
			}
		}
		else
		{
			if (isLastLevel())
			{
				if (enterScoreInHallOfFame())
				{
					addToHallOfFame();
				}
				else
				{
					viewHallOfFame();
				}
			}
			else
			{
				nextLevel();
			}
		}
	}

	/**
	 * Gets the media file contents of the current game word and adds it to the end of the queue. If the current word is not null, the files are
	 * first added to the queue and then get played.
	 */
	private void playWord(boolean firstWord)
	{
		if (currentGameWord != null)
		{
			String wordAudioPath = currentGameWord.getWordAudioFilename();
			String sentenceAudioPath = currentGameWord.getSentenceAudioFilename();

			Object[] mediaFiles = new Object[3];
			// The first word always opens with prompt 1; later words get a random prompt, so the
			// opening is always the same.
			if (firstWord)
			{
				mediaFiles[0] = getSpellAudio(1);
			}
			else
			{
				mediaFiles[0] = getSpellAudio(0);
			}
			mediaFiles[1] = wordAudioPath;
			mediaFiles[2] = sentenceAudioPath;

			// Start playing - add files to queue
			startPlaying(mediaFiles, false);
		}
	}

	/**
	 * Generates values for the media calls like "spell a word".
	 * 
	 * @param spellAudio
	 *          : Number of the audio to use, or a value below 1 to pick one at random
	 * @return The raw resource id of the audio
	 */
	private int getSpellAudio(int spellAudio)
	{
		int spellVar = 0;

		Random random = new Random();
		if (spellAudio < 1)
		{
			// A random prompt is drawn from 1 to 8; prompt 9 is only used when asked for
			// explicitly.
			spellVar = random.nextInt(8) + 1;
		}
		else
		{
			spellVar = spellAudio;
		}

		switch (spellVar)
		{
			case 1:
			{
				spellVar = R.raw.spell_1;
				break;
			}
			case 2:
			{
				spellVar = R.raw.spell_2;
				break;
			}
			case 3:
			{
				spellVar = R.raw.spell_3;
				break;
			}
			case 4:
			{
				spellVar = R.raw.spell_4;
				break;
			}
			case 5:
			{
				spellVar = R.raw.spell_5;
				break;
			}
			case 6:
			{
				spellVar = R.raw.spell_6;
				break;
			}
			case 7:
			{
				spellVar = R.raw.spell_7;
				break;
			}
			case 8:
			{
				spellVar = R.raw.spell_8;
				break;
			}
			case 9:
			{
				spellVar = R.raw.spell_9;
				break;
			}
			default:
			{
				spellVar = R.raw.spell_1;
			}
		}
		return spellVar;
	}

	private int getCorrectAudio()
	{
		Random random = new Random();

		// Draws a number from 1 to 8 inclusive.
		int spellVar = random.nextInt(8) + 1;

		switch (spellVar)
		{
			case 1:
			{
				spellVar = R.raw.correct_1;
				break;
			}
			case 2:
			{
				spellVar = R.raw.correct_2;
				break;
			}
			case 3:
			{
				spellVar = R.raw.correct_3;
				break;
			}
			case 4:
			{
				spellVar = R.raw.correct_4;
				break;
			}
			case 5:
			{
				spellVar = R.raw.correct_5;
				break;
			}
			case 6:
			{
				spellVar = R.raw.correct_6;
				break;
			}
			case 7:
			{
				spellVar = R.raw.correct_7;
				break;
			}
			case 8:
			{
				spellVar = R.raw.correct_8;
				break;
			}
			case 9:
			{
				spellVar = R.raw.correct_9;
				break;
			}
			default:
			{
				spellVar = R.raw.correct_1;
			}
		}
		return spellVar;
	}

	private int getWrongAudio()
	{
		Random random = new Random();

		// Draws a number from 1 to 8 inclusive.
		int spellVar = random.nextInt(8) + 1;

		switch (spellVar)
		{
			case 1:
			{
				spellVar = R.raw.wrong_1;
				break;
			}
			case 2:
			{
				spellVar = R.raw.wrong_2;
				break;
			}
			case 3:
			{
				spellVar = R.raw.wrong_3;
				break;
			}
			case 4:
			{
				spellVar = R.raw.wrong_4;
				break;
			}
			case 5:
			{
				spellVar = R.raw.wrong_5;
				break;
			}
			case 6:
			{
				spellVar = R.raw.wrong_6;
				break;
			}
			case 7:
			{
				spellVar = R.raw.wrong_7;
				break;
			}
			case 8:
			{
				spellVar = R.raw.wrong_8;
				break;
			}
			case 9:
			{
				spellVar = R.raw.wrong_9;
				break;
			}
			default:
			{
				spellVar = R.raw.wrong_1;
			}
		}
		return spellVar;
	}

	/**
	 * Updates the score by the amount given based on the user input or action. Correct or wrong score, or score when clue is shown.
	 * 
	 * @param amount
	 *          : The amount or number of points to add to the current score.
	 * @param showAnimation
	 *          : Display the score changed as an animation
	 * @param goToNextWord
	 *          : Whether the user wants to go to the next word or not
	 */
	private void updateScore(int amount, boolean showAnimation, boolean goToNextWord)
	{
		updateScore(amount, showAnimation, goToNextWord, false);
	}

	/**
	 * Updates the score by the amount given based on the user input or action. Correct or wrong score, score when clue is shown, and 0 score when
	 * the word is skipped.
	 * 
	 * @param amount
	 *          : The amount or number of points to add to the current score.
	 * @param showAnimation
	 *          : Display the score changed as an animation
	 * @param goToNextWord
	 *          : Whether the user wants to go to the next word or not
	 * @param wordSkipped
	 *          : If the word is skipped, the score animation is hidden and held for 2 seconds.
	 */
	private void updateScore(int amount, boolean showAnimation, boolean goToNextWord, boolean wordSkipped)
	{
		// The score is changed whether or not the animation is shown; only the display and the
		// move to the next word depend on the flags.
		if (showAnimation)
		{
			int animationResource = R.anim.scale_larger;
			long duration = 0L;
			// On a skip the score figure stays hidden and a hold animation runs for 2000 ms, so
			// the correct word stays on screen for two seconds before the next word is loaded.
			if (wordSkipped)
			{
				scoreBoardAnimation.setVisibility(View.GONE);
				scoreBoardAnimation.setText("");
				// Holds the animation for 2 seconds before the listener is called
				animationResource = R.anim.hold;
				duration = 2000L;
			}
			else
			{
				scoreBoardAnimation.setVisibility(View.VISIBLE);
				scoreBoardAnimation.setText("" + amount);
			}
			if (goToNextWord)
			{
				// This listener loads the next word when the animation ends, so the game only
				// moves on after the score animation has finished.
				ViewHelper.animateView(this, scoreBoardAnimation, animationResource, scoreAnimationToNextWordListener, duration);
			}
			else
			{
				ViewHelper.animateView(this, scoreBoardAnimation, animationResource, scoreAnimationListener, duration);
			}
		}
		score += amount;
		scoreBoard.setText("" + score);
	}

	private void updateNumberOfWordsLeftTextView()
	{
		// Values of 10 or more use the double-digit view and values of 9 or less use the
		// single-digit one; the unused view is made invisible rather than gone.
		if (numberOfWordsLeft > 9)
		{
			wordsLeftSingleDigits.setVisibility(View.INVISIBLE);
			wordsLeftDoubleDigits.setVisibility(View.VISIBLE);
			wordsLeftDoubleDigits.setText("" + numberOfWordsLeft);
		}
		else
		{
			wordsLeftDoubleDigits.setVisibility(View.INVISIBLE);
			wordsLeftSingleDigits.setVisibility(View.VISIBLE);
			wordsLeftSingleDigits.setText("" + numberOfWordsLeft);
		}
		
		// The singular label is used only for exactly one word.
		if(numberOfWordsLeft == 1)
		{
			wordsLeftText.setText(R.string.word_left_text);
		}
		else
		{
			wordsLeftText.setText(R.string.words_left_text);
		}
		
	}

	private synchronized void startPlaying(int resourceId, boolean playNow)
	{
		if (playNow)
		{
			// Clearing drops prompts still waiting, so feedback is heard next; a file the poller
			// has already taken off the queue is not cut short.
			mediaQueue.clear();
		}
		mediaQueue.add(Integer.valueOf(resourceId));

	}

	/**
	 * 
	 * @param filename
	 *          : Path of Filename
	 * @param playNow
	 *          : If true, the current queue of audio files are cleared and this file is added to the queue.
	 */
	private synchronized void startPlaying(String filename, boolean playNow)
	{
		if (playNow)
		{
			mediaQueue.clear();
		}
		mediaQueue.add(filename);
	}

	/**
	 * 
	 * @param files
	 *          : Array of Objects. Objects are either of type String or Integer.
	 * @param playNow
	 *          : If true, the current queue of audio files are cleared and this file is added to the queue.
	 */
	private synchronized void startPlaying(Object[] files, boolean playNow)
	{
		// Clears pending audio before adding these files, so they play next; files the poller
		// already took keep playing.
		if (playNow)
		{
			mediaQueue.clear();
		}
		for (Object file : files)
		{
			mediaQueue.add(file);
		}
	}

	/**
	 * Checks the minimum score stored for the Hall of Fame. If no minimum is stored, or the user's score is at least the minimum score, it lets the
	 * user enter their score into the Hall of Fame.
	 * 
	 * @return True: If user's score is enough to fit into the Hall of Fame
	 */
	private boolean enterScoreInHallOfFame()
	{
		boolean enter;
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (sharedPrefs.contains(Prefs.HALL_OF_FAME_MINIMUM))
		{
			int min = sharedPrefs.getInt(Prefs.HALL_OF_FAME_MINIMUM, 0);
			// A score equal to the stored minimum still qualifies.
			enter = score >= min;
		}
		else
		{
			// With no stored minimum, any score is offered a place.
			enter = true;
		}
		return enter;
	}

	/**
	 * Goes to the screen where the user is able to enter their name into the Hall of Fame.
	 * 
	 */
	private void addToHallOfFame()
	{
		Intent intent = new Intent(this, AddToHallOfFameActivity.class);
		intent.putExtra(Extras.GAME_SCORE, score);
		startActivity(intent);
		// The game screen is finished so that pressing back from the next screen does not return
		// to a finished game.
		finish();
	}

	/**
	 * Goes to the Hall of Fame screen.
	 * 
	 */
	private void viewHallOfFame()
	{
		Intent intent = new Intent(this, HallOfFameActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The last level is reached once the level number reaches the count of keys in the map, so
	 * levels are expected to be keyed 1 through n without gaps; a custom game has the single key 1
	 * and ends after its first level.
	 */
	private boolean isLastLevel()
	{
		Set<Integer> keySet = gameMap.keySet();
		int maxLevel = keySet.size();
		return level >= maxLevel;
	}

	protected void setPlayingMedia(boolean value)
	{
		playingMedia = value;
	}

	/**
	 * Plays audio files. Sleeps for certain amount of time and polls the queue if there are any media files waiting to be played.
	 * 
	 */
	class PlayMediaFilesPoll extends Thread
	{

		int sleepTime = 500;

		volatile boolean poll = true;

		boolean sleep = false;

		private MediaHandler mediaHandler;

		public PlayMediaFilesPoll()
		{
			mediaHandler = new MediaHandler();
		}

		@Override
		public void run()
		{
			// Continue running thread until stopped
			while (poll)
			{
				// Check for more files to play in the queue
				if (mediaQueue.size() > 0)
				{
					// Retrieve the file in the queue, unless the UI thread has just cleared it
					Object file;
					synchronized (SpellingBeeGameActivity.this)
					{
						file = mediaQueue.isEmpty() ? null : mediaQueue.remove(0);
					}
					if (file != null)
					{
						// Play audio
						setPlayingMedia(true);
						// Check if file is a uri file path or R.raw.* file from resources
						if (file instanceof String)
						{
							startPlaying((String) file);
						}
						else
						{
							startPlaying(((Integer) file).intValue());
						}

					}// If file is null, sleep for 500 ms and check again
					else
					{
						sleep = true;
					}
				}// Sleep for 500 ms and check again if there are any files
				else
				{
					sleep = true;
				}

				// Sleep for 500 ms
				if (sleep)
				{
					try
					{
						// Cleared before every sleep, which re-enables listen-again once the queue
						// has nothing left to play.
						setPlayingMedia(false);
						Thread.sleep(sleepTime);
					}
					catch (InterruptedException e)
					{
						// Do nothing
					}
				}
			}
		}

		/**
		 * Plays the audio and waits until it has finished.
		 * 
		 * @param resourceId
		 *          : Resource id of the audio file from app resources (R.raw.*)
		 */
		private void startPlaying(int resourceId)
		{
			mediaHandler.startPlaying(SpellingBeeGameActivity.this, resourceId);
			while (mediaHandler.isPlaying())
			{
			}
			mediaHandler.stopPlaying();
		}

		/**
		 * Plays the audio and waits until it has finished.
		 * 
		 * @param filename
		 *          : The uri of the file path of the audio file.
		 */
		private void startPlaying(String filename)
		{
			mediaHandler.startPlaying(filename);
			while (mediaHandler.isPlaying())
			{
			}

			mediaHandler.stopPlaying();
		}

		/**
		 * Stops polling
		 */
		public void stopPolling()
		{
			poll = false;
			if (mediaHandler != null)
			{
				mediaHandler.stopPlaying();
			}
		}
	}

}
