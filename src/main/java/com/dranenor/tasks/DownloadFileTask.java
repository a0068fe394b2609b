/*
 * Downloads a file in the background, trying each given URL in order and returning the saved
 * file's path from the first that succeeds. The last exception caught is kept and passed, with the
 * path or null, to the activity's completion callback on finish or cancel.
 */
package com.dranenor.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dranenor.interfaces.DownloadFileActivity;
import com.dranenor.utils.DownloadFile;

import java.io.File;
import java.net.URL;

public class DownloadFileTask extends AsyncTask<URL, Void, String> {
	private static final String TAG = "DownloadFileTask";
	
	private Context context;
	private Exception exception;
	private DownloadFileActivity activity;
	private String filename;
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 * 		Activity that is linked to this {@link AsyncTask}.
	 * @param filename
	 * 		Name of the file that will be stored.
	 */
	public DownloadFileTask(DownloadFileActivity activity, String filename) {
		this.activity = activity;
		this.context = (Context) activity;
		this.filename = filename;
	}
	
	protected String doInBackground(URL... urls) {
		for (URL url : urls) {
			String pdfPath = null;
			try {
				File pdf = DownloadFile.downloadFile(url, context, filename);
				pdfPath = pdf.getPath();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				exception = e;
				// Try the next URL
				continue;
			}
			
			return pdfPath;
		}
		// Reached when every URL failed or none was given; exception then holds the last failure,
		// or stays null with no URLs.
		return null;
	}
	
	protected void onPostExecute(String result) {
		activity.onDownloadFileTaskComplete(result, exception);
	}
	
	@Override
	protected void onCancelled() {
		activity.onDownloadFileTaskComplete(null, exception);
	}
}
