/*
 * Downloads one file from the URL string in the first parameter, stores it under the constructor's
 * filename, and passes the file or null, with any caught error, to the activity's completion
 * callback. A TaskTimer started first cancels the task after the configured timeout, so a stalled
 * download ends through onCancelled with a null file.
 */
package com.dranenor.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dranenor.R;
import com.dranenor.interfaces.DownloadPDFActivity;
import com.dranenor.utils.DownloadFile;

import java.io.File;
import java.net.URL;

public class DownloadPDFTask extends AsyncTask<String, Void, File> {
	private static final String TAG = "DownloadPDFTask";
	
	private Context context = null;
	private Exception error = null;
	private DownloadPDFActivity activity = null;
	private String filename = null;
	private TaskTimer timer = null;
	
	public DownloadPDFTask(DownloadPDFActivity activity, String filename) {
		this.context = (Context) activity;
		this.activity = activity;
		this.filename = filename;
	}
	
	@Override
	protected File doInBackground(String... params) {
		File pdf = null;
		// Timer to prevent infinite network access with no response
		int timeoutInSecs = context.getResources().getInteger(R.integer.task_timeout_default_in_seconds);
		timer = new TaskTimer(this, timeoutInSecs);
		timer.start();
		
		try {
			// A malformed URL or an empty parameter array is caught below, leaving pdf null and
			// error set.
			URL url = new URL(params[0]);
			pdf = DownloadFile.downloadFile(url, context, filename);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			error = e;
		}
		
		return pdf;
	}

	@Override
	protected void onPostExecute(File result) {
		activity.onDownloadPDFTaskComplete(result, error);
	}
	
	@Override
	protected void onCancelled() {
		activity.onDownloadPDFTaskComplete(null, error);
	}	
}
