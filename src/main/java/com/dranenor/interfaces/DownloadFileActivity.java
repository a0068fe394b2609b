package com.dranenor.interfaces;

/**
 * Interface to enable passing references to interface implementers to Async Tasks.
 */
public interface DownloadFileActivity {
	
	/* Call back to activity to retrieve file downloaded asynchronously. */
	void onDownloadFileTaskComplete(String filename, Exception ex);
}
