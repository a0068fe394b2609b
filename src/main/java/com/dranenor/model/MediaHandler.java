package com.dranenor.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaHandler {

	private static final String TAG = "MediaPlayerAndRecorder";
	private MediaRecorder audioRecorder;
	private MediaPlayer audioPlayer;
	
	// Set to True if playing a sound effect rather than the audiofiles associated with a word.
	private boolean playingSoundFiles = false;
	
	/**** Recording methods ****/
	
	
	public void startRecording(String filepath) {
		// The output format must be set before the encoder, and prepare must come before start.
		audioRecorder = new MediaRecorder();
        audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        
        // 3gpp format
        audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        
        audioRecorder.setOutputFile(filepath);
        audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
        	// If prepare fails, start is still attempted, and its exception is caught and logged
        	// below.
        	audioRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed ", e);
        }
        
        try {
        	audioRecorder.start();
        } catch (Exception ex) {
        	Log.e(TAG, "Exception thrown when recording media ", ex);
        }
	} // End startRecording(String)
	
	public void stopRecording() {
		if(audioRecorder != null) {
			try {
	        	// Even if stop throws, the recorder is released and its reference dropped.
	        	audioRecorder.stop();
	        } catch (Exception ex) {
	        	Log.e(TAG, "Exception while stopping recording", ex);
	        } finally {
	        	audioRecorder.release();
	        	audioRecorder = null;
	        }
		}
	} // End stopRecording()
	
	
	/**** Playback methods ****/
	
	
	// For fileDescriptors retrieved from the assets.
	public void startPlaying(FileDescriptor fileDescriptor) {
		// Offset and length are unused here, because start_at_end is false and the whole
		// descriptor is played.
		startPlaying(fileDescriptor, 0, 0, false, false);
	}
	
	// For fileDescriptors retrieved from the assets.
	public void startPlaying(FileDescriptor fileDescriptor, long offset, long length, boolean start_at_end) {
		startPlaying(fileDescriptor, offset, length, start_at_end, false);
	}
	
	// FileDescriptor access required for Assets.
	public void startPlaying(FileDescriptor fileDescriptor, long offset, long length, boolean start_at_end, boolean looping) {
        audioPlayer = new MediaPlayer();
        try {
        	// Only when start_at_end is true are offset and length used to select a byte range.
        	// Otherwise they are ignored.
        	if(start_at_end) {
        		audioPlayer.setDataSource(fileDescriptor, offset, length);
        	} else {
        		audioPlayer.setDataSource(fileDescriptor);
        	}
        	
        	if(looping) {
        		audioPlayer.setLooping(true);
        	}
        	audioPlayer.prepare();
        	audioPlayer.start();
        } catch (Exception ex) {
        	Log.e(TAG, ex.getMessage(), ex);
        }
	}
	
	public void startPlaying(String filename) {
        audioPlayer = new MediaPlayer();
        boolean exceptionThrown = false;
 
        try {
        	audioPlayer.setDataSource(filename);
        	audioPlayer.prepare();
        	audioPlayer.start();
        } catch (Exception ex) {
    		Log.e(TAG, ex.getMessage(), ex);
    		exceptionThrown = true;
    	} 
        
        // Try again, with a space inserted before the extension
        if(exceptionThrown) {
        	// The filename must contain a dot. Otherwise lastIndexOf returns -1 and substring
        	// throws outside any try. Example: "cat.3gp" is retried as "cat .3gp".
        	String extension = filename.substring(filename.lastIndexOf("."), filename.length());
        	String file = filename.substring(0, filename.lastIndexOf("."));        	
        	String modifiedFilename = file + " " + extension;
        	
        	// Releases the player that failed before the retry creates a new one.
        	stopPlaying();
        	audioPlayer = new MediaPlayer();
        	
        	try {
        		audioPlayer.setDataSource(modifiedFilename);
        		audioPlayer.prepare();
        		audioPlayer.start();
        	} catch (Exception ex) {
        		Log.e(TAG, ex.getMessage(), ex);
        	}
        }
	}

	// For uncompressed audiofiles located in the Resources.
	public void startPlaying(Context context, int resource_id) {
		startPlaying(context, resource_id, false);
	}
	
	// For uncompressed audiofiles located in the Resources.
	public void startPlaying(Context context, int resource_id, boolean pauseBeforePlaying) {
        try {       	
        	// create returns a player that is already prepared, or null on failure. A null makes
        	// start throw, which is caught below.
        	audioPlayer = MediaPlayer.create(context, resource_id);
        	audioPlayer.start();

        	/* To prevent the playing of the last second of an audiofile instead of the first second,
        	 * it is necessary to have a play-pause operation immediately to allow the buffer to fill.
        	 * On resume it plays from the beginning. 
        	 * Used for sound effects (incorrect/correct)*/
        	if(pauseBeforePlaying) {
        		audioPlayer.pause();
        		audioPlayer.start();
        	}
        } catch (Exception ex) {
        	Log.e(TAG, "Exception thrown when playing media ", ex);
        }
	}

	public void stopPlaying() {
		if(audioPlayer != null) {
			try {
				// release is called without stop and frees the player whether or not it is
				// playing.
				audioPlayer.release();
				audioPlayer = null;
			} catch (Exception ex) {
				Log.e(TAG, "Exception while stopping playback", ex);
			}
		}
	}
	
	public boolean isPlaying() {
		// With no player, this reports not playing.
		return (audioPlayer != null) ? audioPlayer.isPlaying() : false;
	}
	
	
	/*
	 * Getters and Setters
	 */
	public boolean isPlayingSoundFiles() {
		return playingSoundFiles;
	}

	public void setAudioRecorder(MediaRecorder audioRecorder) {
		this.audioRecorder = audioRecorder;
	}
	
	public MediaRecorder getAudioRecorder() {
		return audioRecorder;
	}
	
	public void setAudioPlayer(MediaPlayer audioPlayer) {
		this.audioPlayer = audioPlayer;
	}
	
	public MediaPlayer getAudioPlayer() {
		return audioPlayer;
	}
	
	public void setPlayingSoundFiles(boolean playingSoundFiles) {
		this.playingSoundFiles = playingSoundFiles;
	}
} // End MediaHandler
