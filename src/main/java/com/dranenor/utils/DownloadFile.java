package com.dranenor.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile {

	private static final String TAG="DownloadFile";
	/**
	 * Copies until read returns -1, then closes both streams. Close failures are logged and
	 * swallowed; a read or write failure propagates after the close step.
	 */
	public static void copyInputStream(InputStream in, OutputStream out)
	throws IOException
	{
		byte[] buffer = new byte[1024];
		int len;

		try{
			// Uses >= 0 rather than > 0: a zero-length read writes nothing and the loop reads again.
			while((len = in.read(buffer)) >= 0)
			{
				out.write(buffer, 0, len);
			}
		}finally{
			try{
				in.close();
				out.close();
			}catch(Exception ex)
			{
				Log.e(TAG,ex.getMessage(),ex);
			}
		}
	}

	/**
	 * Downloads a file from the url into the given directory
	 * @param url - Location of the file to be downloaded
	 * @param context - Context in which the file being downloaded
	 * @param destFilePath - filepath of location where file is to be saved
	 * @return a File object pointing at the downloaded file
	 * @throws java.io.IOException - if process of downloading fails
	 */
	public static File downloadFileToSdCard(URL url, Context context, String destFilePath) throws IOException
	{
		// Any file already at destFilePath is overwritten. Its parent directory must already
		// exist, or FileOutputStream throws.
		Log.d(TAG,"Downloading file from "+url);
		URLConnection conn = url.openConnection();

		InputStream myInput = conn.getInputStream();

		File temp = new File(destFilePath);
		FileOutputStream fos;
		try{
			fos=new FileOutputStream(temp);
		}catch(IOException ex)
		{
			myInput.close();
			throw ex;
		}
		DownloadFile.copyInputStream(myInput, fos);
		
		Log.d(TAG,"Finished saving file to "+temp.getPath());
		//If this point is reached, the file was saved successfully
		return temp;
	}
	
	/**
	 * Downloads a file from the url into the given directory
	 * @param url - Location of the file to be downloaded
	 * @param context - Context in which the file being downloaded
	 * @param fileName - filename to save tmp file with
	 * @return a File object pointing at the downloaded file
	 * @throws java.io.IOException - if process of downloading fails
	 */
	public static File downloadFile(URL url, Context context, String fileName) throws IOException
	{
		Log.d(TAG,"Downloading file from "+url);
		URLConnection conn = url.openConnection();

		InputStream myInput = conn.getInputStream();

		FileOutputStream fos=context.openFileOutput(fileName, Context.MODE_WORLD_READABLE); //saved in the app's files directory, readable by other apps: a PDF viewer and the media player open it there
		copyInputStream(myInput, fos);
		// getFileStreamPath resolves the same name openFileOutput wrote to, so the returned File
		// is the saved file.
		File temp = context.getFileStreamPath(fileName);
		Log.d(TAG,"Finished saving file to "+temp.getPath());
		//If this point is reached, the file was saved successfully
		return temp;


	}
}
