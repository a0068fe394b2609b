package com.dranenor.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dranenor.R;
import com.dranenor.interfaces.ParseFileActivity;
import com.dranenor.model.Glossary;
import com.dranenor.utils.DownloadFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the glossary to app-private storage under filename, then parses that stored copy with
 * the favourites marked.
 */
public class ParseFileTask extends AsyncTask<URL, Void, Glossary> {
	private static final String TAG = "ParseFileTask";
	
	private Context context;
	private Exception exception;
	private ParseFileActivity activity;
	private String filename;
	private String[] favourites;
	private boolean fileDownloaded = false;
	private TaskTimer timer = null;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 * 		Activity that is linked to this {@link AsyncTask}.
	 * @param filename
	 * 		Name of the file that will be stored.
	 * @param favourites
	 * 		An array of Glossary favourites for marking the favourited terms in the file and passing to the {@link Glossary}
	 */
	public ParseFileTask(ParseFileActivity activity, String filename, String[] favourites) {
		this.activity = activity;
		this.context = (Context) activity;
		this.filename = filename;
		this.favourites = favourites;
	}
	
	protected Glossary doInBackground(URL... urls) {
		// Only the first URL is used. Extra URLs are ignored, and an empty array throws.
		return parseFile(urls[0]);
	}
	
	private Glossary parseFile(URL url) {
		Log.d(TAG, "Loading Glossary from URL: " + url);
		
		InputStream is = null;
		Glossary glossary = null;
		try {
			// Timer to prevent infinite network access with no response
			int timeoutInSecs = context.getResources().getInteger(R.integer.task_timeout_default_in_seconds);
			timer = new TaskTimer(this, timeoutInSecs);
			timer.start();
			
			DownloadFile.downloadFile(url, context, filename);

			is = context.openFileInput(filename);
			if (is != null) {
				// Set before parsing, so a cancel during parsing keeps the stored file.
				fileDownloaded = true;
				glossary = new Glossary(is, favourites);
				glossary.parseFile();
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception while parsing file: " + url, e);
			this.exception = e;
		} finally {
			if (is != null) {	
				try {
					is.close();
				} catch (IOException ie) {
					// Do nothing
				}
			}
		}
		return glossary;
	}
	
	protected void onPostExecute(Glossary glossary) {
		// Interrupting the sleeping timer stops it from cancelling the finished task.
		timer.interrupt();
		timer = null;
		activity.onParseFileTaskComplete(glossary, exception);
	}
	
	@Override
	protected void onCancelled() {
		if (!fileDownloaded) {
			// Removes the stored file only if the task was cancelled before the file was opened
			// for parsing.
			context.deleteFile(filename);
		}
		timer = null;
		activity.onParseFileTaskComplete(null, exception);
	}	
}
