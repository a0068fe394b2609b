/*
 * All the work happens in onCreate. The controller is attached before the path is set, and start
 * is called at once, so playback begins as soon as the VideoView has prepared the file named in
 * the MEDIA_PATH extra.
 */
package com.dranenor;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dranenor.abstr.BaseActivity;
import com.dranenor.utils.Extras;

/**
 * Plays the video file named by the "MediaPath" extra, with media controls.
 */
public class VideoActivity extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);

		VideoView videoView = (VideoView) findViewById(R.id.surface_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra(Extras.MEDIA_PATH));
		videoView.requestFocus();
		videoView.start();
	}
}
