/*
 * Extracts zip archives in two ways. Streams are written into the SD-card app folder, and any file
 * already there is overwritten. Files on disk are extracted into the folder that holds each
 * archive, and files that already exist are left as they are. The array overloads call the
 * single-item versions one at a time. Both extraction paths pass every entry through
 * isInsideFolder before writing, and both log any error and stop work on that archive.
 */
package com.dranenor.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipHelper {

	private final static String TAG="ZipHelper";
	
		public static void unzip (InputStream[] streams)
		{
 			// A failure inside one stream is caught and logged by unzip(InputStream), so the loop
 			// goes on to the next stream.
 			for(InputStream is:streams)
				unzip(is);
		}
	
		public static void unzip (InputStream is)
		{
			// The finally block closes this wrapper, which also closes the caller's stream.
			ZipInputStream zipinputstream = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry zipentry;
			String zipEntryName;
			// FileHelper creates this folder if it is missing, so top-level entries have a place
			// to go.
			File appFolder = FileHelper.getSDCardAppFolder();
			
			
			try{
				while((zipentry = zipinputstream.getNextEntry()) != null)
				{
					zipEntryName = zipentry.getName();

					// The entry path is resolved through its canonical form. For example,
					// "../x.txt" under the app folder resolves to a path in the folder's parent,
					// and it is skipped.
					if (!isInsideFolder(appFolder, new File(appFolder+"/"+zipEntryName)))
					{
						Log.d(TAG, "Skipping entry outside app folder: "+zipEntryName);
						continue;
					}

					if (zipentry.isDirectory()) 
					{
						File newFile = new File(appFolder+"/"+zipEntryName);
						if (!newFile.exists()) 
						{
							Log.d(TAG, "Extracting directory: "+zipEntryName);
							newFile.mkdirs();
						}
					} else 
					{
						Log.d(TAG, "Extracting file: "+zipEntryName);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int count;

						// read returns -1 at the end of the current entry, not the end of the
						// archive, so each entry's bytes are collected in memory before its file
						// is opened.
						while((count = zipinputstream.read(buffer)) != -1)
						{
							baos.write(buffer, 0, count);
						}
						byte[] bytes = baos.toByteArray();

						// The parent directory must already exist. Because of that, a directory
						// entry has to come before the files inside it; otherwise the exception
						// ends the whole archive.
						FileOutputStream fos = new FileOutputStream(
								appFolder+"/"+zipEntryName);
						fos.write(bytes);
						fos.close();
					}
				}
			} catch(Exception e)
			{
				// Entries written before the error stay on disk, and the rest of the archive is
				// not read.
				Log.d(TAG, "Error while unzipping InputStream");
			}finally{
				try {zipinputstream.close();} catch (Exception e) {}
			}
		}

		/**
		 * Unzips each non-empty file next to itself
		 * 
		 * @param files - the zip files to be extracted
		 */
		public static void unzip (File[] files)
		{
 			// A null or zero-length file is skipped. length() also returns 0 for a file that does
 			// not exist.
 			for(File f:files)
 				if(f!=null && f.length()>0)
 					unzip(f.getAbsolutePath());;
		}
		public static void unzip (String[] filenames)
		{
 			for(String filename:filenames)
 				unzip(filename);
		}

		/**
		 * Unzips a file into the folder containing it, skipping files that already exist
		 * 
		 * @param filename - path of the zip file to be extracted
		 */
		public static void unzip (String filename)
		{
			if(filename==null || filename.length()==0)
				return;

			ZipFile zipFile = null;
			try{
				Log.d(TAG,"Unzipping file: "+filename);
				@SuppressWarnings("rawtypes")
				Enumeration entries;
				
				zipFile = new ZipFile(filename);
				// The text up to and including the last "/" is kept. For "/sdcard/a/b.zip" that
				// gives "/sdcard/a/". A name with no slash gives "", so extraction uses the
				// current directory ".".
				String filePath=zipFile.getName().substring(0, zipFile.getName().lastIndexOf("/")+1);
				File baseFolder = new File(filePath.length()==0 ? "." : filePath);

				entries = zipFile.entries();
				
				while(entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry)entries.nextElement();
					if(!isInsideFolder(baseFolder, new File(filePath+entry.getName()))) {
						Log.d(TAG,"Skipping entry outside folder: "+entry.getName());
						continue;
					}
					if(entry.isDirectory()) {
						File newFile = new File(filePath+entry.getName());
						if (!newFile.exists()) {
							Log.d(TAG,"Extracting directory: "+entry.getName());
							newFile.mkdirs();
						}
					} else {
						File newFile = new File(filePath+entry.getName());
						// Files that already exist are kept, unlike in the stream version, which
						// overwrites them.
						if (!newFile.exists()) {
							Log.d(TAG,"Extracting file: "+entry.getName());
							InputStream in = zipFile.getInputStream(entry);
							OutputStream out = new FileOutputStream(newFile);
							// copyInputStream closes both the entry stream and the file stream.
							DownloadFile.copyInputStream(in,out);
						}
					}//else is a file
				}//for each entry in zip file
				zipFile.close();
			}catch (IOException ioe) {
				Log.e(TAG, "IOException: ", ioe);
			}finally{
				// Also closes an entry stream that an error left open
				try {zipFile.close();} catch (Exception e) {}
			}
		}

		/**
		 * Returns true when target is the folder itself or lies below it. The trailing separator
		 * stops "/x/files2" from matching "/x/files". An IOException from path resolution goes to
		 * the caller.
		 */
		private static boolean isInsideFolder(File folder, File target) throws IOException
		{
			String folderPath = folder.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
			return targetPath.equals(folderPath) || targetPath.startsWith(prefix);
		}
}
