package com.dranenor.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dranenor.R;
import com.dranenor.interfaces.DownloadGameLevelActivity;
import com.dranenor.utils.DownloadFile;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * {@link AsyncTask} for downloading game file.
 */
public class DownloadGameLevelTask extends AsyncTask<URL, Void, ArrayList<File>> {
	private static final String TAG = "DownloadGameLevelTask";
	
	private Context context;
	private Exception exception;
	private DownloadGameLevelActivity activity;
	private String[] filepaths;
	private TaskTimer timer;
	private ArrayList<File> files;
	/** Handler to send update broadcasts to */
	private Handler handler;
	/** Flag to indicate if the download loop has finished */
	private boolean filesDownloaded = false;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 * 		Activity that is linked to this {@link AsyncTask}.
	 * @param filepaths
	 * 		Paths of the files that will be stored.
	 */
	public DownloadGameLevelTask(DownloadGameLevelActivity activity, String[] filepaths) {
		this.activity = activity;
		this.context = (Context) activity;
		this.filepaths = filepaths;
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
	protected ArrayList<File> doInBackground(URL... urls) {
		files = new ArrayList<File>();
		int downloaded = 0;
		
		// Timer to prevent infinite network access with no response
		int timeoutInSecs = context.getResources().getInteger(R.integer.game_download_task_timeout_default_in_seconds);
		// The timer cancels this task when the timeout elapses; a non-positive resource value
		// falls back to TaskTimer's 30-second default.
		timer = new TaskTimer(this, timeoutInSecs);
		timer.start();
		
		// filepaths[i] is the target for urls[i], so filepaths must be at least as long as urls.
		// An exception stops the loop, and files keeps only the levels saved before it.
		for (int i=0 ; i < urls.length ; i++) {
			URL url = urls[i];
			try {
				File level = DownloadFile.downloadFileToSdCard(url, context, filepaths[i]);
				if (level == null || level.length() <= 0l) {
					Log.e(TAG, "Error while downloading file: " + url);
				} else {
					files.add(level);
				}
				if (handler != null) {
					Message msg = handler.obtainMessage();
					// This counts every URL handled, including empty downloads that were not
					// added, so arg1 reports progress rather than saved files.
					downloaded++;
					if (downloaded > 0) {
						msg.arg1 = downloaded;
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				exception = e;
				break;
			}
		}
		// Set whether the loop ended normally or by break. onCancelled reads it to decide whether
		// to delete partial files.
		filesDownloaded = true;
		return files;
	}
	
	@Override
	protected void onPostExecute(ArrayList<File> files) {
		if (timer != null) {
			// Interrupting the sleeping timer stops it from cancelling a task that has already
			// finished.
			timer.interrupt();
		}
		timer = null;
		activity.onDownloadGameLevelTaskComplete(files, exception);
	}
	
	@Override
	protected void onCancelled() {
		timer = null;
		// Deletes the files gathered so far only when cancelled, for example by the timer, before
		// the loop finished.
		if (!filesDownloaded && files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		activity.onDownloadGameLevelTaskComplete(null, exception);
	}
}
