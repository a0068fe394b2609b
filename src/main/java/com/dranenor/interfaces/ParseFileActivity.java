package com.dranenor.interfaces;

import com.dranenor.model.Glossary;

/**
 * Interface to enable passing references to interface implementers to Async Tasks.
 */
public interface ParseFileActivity {
	
	/* Call back to activity to retrieve processed results of downloading and parsing a glossary. */
	void onParseFileTaskComplete(Glossary glossary, Exception ex);
}
