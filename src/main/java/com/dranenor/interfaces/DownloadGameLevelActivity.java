package com.dranenor.interfaces;

import java.io.File;
import java.util.ArrayList;

/**
 * Interface to enable passing references to interface implementers to Async Tasks.
 */
public interface DownloadGameLevelActivity {
	
	/* Call back to activity to retrieve the media files of a game level downloaded asynchronously. */
	void onDownloadGameLevelTaskComplete(ArrayList<File> mediaFiles, Exception ex);
}
