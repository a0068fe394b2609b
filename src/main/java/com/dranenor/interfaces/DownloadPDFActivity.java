package com.dranenor.interfaces;

import java.io.File;

/**
 * Interface to enable passing references to interface implementers to Async Tasks.
 */
public interface DownloadPDFActivity {
	
	/* Call back to activity to retrieve processed results of downloading factsheet file. */
	void onDownloadPDFTaskComplete(File pdf, Exception ex);
}
