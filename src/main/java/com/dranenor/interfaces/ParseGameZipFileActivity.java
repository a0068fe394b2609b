package com.dranenor.interfaces;

import com.dranenor.model.GameWord;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interface to enable passing references to interface implementers to Async Tasks.
 */
public interface ParseGameZipFileActivity {
	
	/* Call back to activity to retrieve contents of zip file downloaded asynchronously. */
	void onParseGameZipFileTaskComplete(HashMap<Integer,ArrayList<GameWord>> gameMaps, Exception ex);
}
