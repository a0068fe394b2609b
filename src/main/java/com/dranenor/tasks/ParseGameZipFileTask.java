package com.dranenor.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dranenor.interfaces.ParseGameZipFileActivity;
import com.dranenor.model.GameWord;
import com.dranenor.utils.ZipHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.SortedMap;

/**
 * {@link AsyncTask} to unzip and parse the game level's assets.
 */
public class ParseGameZipFileTask extends AsyncTask<File, Void, HashMap<Integer, ArrayList<GameWord>>> {
	private static final String TAG = "ParseGameZipFileTask";
	
	private ParseGameZipFileActivity activity;
	private Exception exception;
	private Handler handler;
	/** Flag to indicate whether files should be unzipped before parsing */
	private boolean unzip;
	/** Holder for the stored zip files and their associated extracted files (may be null) */
	private SortedMap<File, InputStream> levelsMap;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 * 		Activity that is linked to this {@link AsyncTask}.
	 * @param unzip
	 * 		Flag to indicate whether files should be unzipped before parsing
	 */
	public ParseGameZipFileTask(ParseGameZipFileActivity activity, boolean unzip) {
		this.activity = activity;
		this.unzip = unzip;
	}
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 * 		Activity that is linked to this {@link AsyncTask}.
	 * @param levelsMap
	 * 		Holder for the stored zip files and their associated extracted files (may be null)
	 * @param unzip
	 * 		Flag to indicate whether files should be unzipped before parsing
	 */
	public ParseGameZipFileTask(ParseGameZipFileActivity activity, SortedMap<File, InputStream> levelsMap, boolean unzip) {
		this.activity = activity;
		this.levelsMap = levelsMap;
		this.unzip = unzip;
	}
	
	/** 
	 * Set the {@link Handler} to receive updates on progress 
	 * 
	 * @param handler
	 * 		The {@link Handler} that will receive updates on progress.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	protected HashMap<Integer, ArrayList<GameWord>> doInBackground(File...filenames) {
		HashMap<Integer, ArrayList<GameWord>> results = new HashMap<Integer, ArrayList<GameWord>>();
		
		if (filenames == null || filenames.length == 0) {
			if (levelsMap != null) {
				// Collect the InputStreams in the map into an array
				Collection<InputStream> levelsFilesCollection = levelsMap.values();
				InputStream[] levelsFilesInputStreams = new InputStream[levelsFilesCollection.size()];
				// Values and keys both follow the map's sorted key order, so stream i belongs to
				// file i, and level numbers follow that order too.
				levelsFilesCollection.toArray(levelsFilesInputStreams);
				// Unzip files if necessary
				if (unzip) {
					ZipHelper.unzip(levelsFilesInputStreams);
				}
				// Get files from extracted map
				Set<File> levelsFiles = levelsMap.keySet();
				File[] actualFileArray = new File[levelsFiles.size()];
				levelsFiles.toArray(actualFileArray);
				// Parse level files
				results = createGameInfo(actualFileArray);
			} else {
				Log.e(TAG, "ERROR: Game Levels Map was null");
				// The activity receives this exception together with an empty result map, not
				// null.
				exception = new Exception("ERROR: Game Levels Map was null");
			}
		} else {
			// Unzip files if necessary
			if (unzip) {
				ZipHelper.unzip(filenames);
			}
			// Parse level files
			results = createGameInfo(filenames);
		}
		
		return results;
	}
	
	private HashMap<Integer, ArrayList<GameWord>> createGameInfo(File[] filenames) {
		HashMap<Integer, ArrayList<GameWord>> results = new HashMap<Integer, ArrayList<GameWord>>();
		// Levels are numbered from 1 in array order. Null entries take no number, so the numbers
		// stay consecutive.
		int level = 1;
		for (File f : filenames) {
			if (f != null) {
				ArrayList<GameWord> words = new ArrayList<GameWord>();
				// This removes every ".zip" in the path, not only the extension. For example,
				// /sd/levels/one.zip becomes /sd/levels/one, the folder expected to hold data.txt,
				// words/ and sentence/.
				String zipfileNameWithoutExt = f.getAbsolutePath().replace(".zip", "");
				
				File mainFile = new File(zipfileNameWithoutExt + "/data.txt");				
				String wordAudioFileDir = zipfileNameWithoutExt + "/words";
				String wordSentencesFileDir = zipfileNameWithoutExt + "/sentence";
				
				try (BufferedReader mainFileReader = new BufferedReader(new FileReader(mainFile))) {
					String theWord = null;
					// Each line of data.txt is one word. For example, "cat" maps to words/cat.mp3
					// and sentence/cat.mp3.
					while ((theWord = mainFileReader.readLine()) != null) {
						// Audio files for the word must be stored at filename: <word>.mp3
						String wordAudioFilePath = wordAudioFileDir + "/" + theWord + ".mp3";
						String wordSentencesFilePath = wordSentencesFileDir + "/" + theWord + ".mp3";
						GameWord gameWord = new GameWord(theWord, wordAudioFilePath, wordSentencesFilePath);
						words.add(gameWord);
					}
					
					// Only levels whose data.txt was read fully are stored. A failing level still
					// uses its number, later levels continue, and exception keeps the last error.
					results.put(level, words);
					if (handler != null) {
						Message msg = handler.obtainMessage();
						if (level > 0) {
							// arg1 carries the 1-based number of the level just parsed.
							msg.arg1 = level;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					exception = e;
					Log.e(TAG, "Exception ", e);
				}
				level++;
			}
		}
		return results;
	}
	
	@Override
	protected void onPostExecute(HashMap<Integer, ArrayList<GameWord>> result) {
		activity.onParseGameZipFileTaskComplete(result, exception);
	}
	
	@Override
	protected void onCancelled() {
		activity.onParseGameZipFileTaskComplete(null, exception);
	}
}
