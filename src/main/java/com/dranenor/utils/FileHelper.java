package com.dranenor.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileHelper {

	private static final String TAG="FileHelper";


	/**
	 * Gets the path to the root directory of the app on the SD card (creates dir's if it does not exist)
	 * 
	 * @return File pointing at the SD card's app folder
	 */
	public static File getSDCardAppFolder()
	{
		// The folder sits under the external storage root. It is created with its parents when
		// missing and returned either way.
		File sdCard = Environment.getExternalStorageDirectory();
		File appFolder = new File (sdCard, "Android/data/com.dranenor/files/");
		if(!appFolder.exists())
		{
			Log.d(TAG,"Making app Folder on SD Card "+appFolder);
			appFolder.mkdirs();
		}
		return appFolder;
		
	}
}
