package com.dranenor.games.javascript;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranenor.R;
import com.dranenor.abstr.BaseActivity;
import com.dranenor.abstr.MyProgressDialog;
import com.dranenor.utils.Extras;
import com.dranenor.utils.GameIds;

import java.util.HashMap;

public class JavascriptGamesActivity extends BaseActivity
{

	private WebView webView;

	/**
	 * Maps a page-relative sound path, e.g. "sounds/click.ogg", to the SoundPool sound id loaded
	 * for it.
	 */
	private HashMap<String, Integer> map;

	private SoundPool soundPool;

	/**
	 * Stays 0 until playSoundLooped starts a stream; a later looped call overwrites it, so only
	 * the newest loop is paused, resumed or stopped.
	 */
	private int loopStreamId = 0;
	
	private static final String TAG = "JavascriptGamesActivity";

	/**
	 * Field holds the game html file that's going to be loaded in the WebView
	 */
	private String gameHtml = "";

	/**
	 * Field holds the directory where game sound files are located in the
	 * "assets" folder of the application
	 */
	private String gameSoundsDirectory = "";
	
	private MyProgressDialog myProgressDialog;
	
	/**
	 * Cancelling the loading dialog, e.g. with the back key since it is cancellable, ends the
	 * activity with RESULT_CANCELED.
	 */
	private DialogInterface.OnCancelListener loadCancelListener = new DialogInterface.OnCancelListener()
	{
		
		@Override
		public void onCancel(DialogInterface dialog)
		{

			if (myProgressDialog != null && myProgressDialog.isShowing())
			{
				myProgressDialog.dismiss();
			}
			
			setResult(RESULT_CANCELED);
			finish();
			
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		setContentView(R.layout.activity_games);
		
		map = new HashMap<String, Integer>();

		// Falls back to MATHS_MONKEY when the caller sent no game id.
		int gameID = getIntent().getIntExtra(Extras.GAME_ID_CHOSEN, GameIds.MATHS_MONKEY);
		
		// Must run before loadSoundPool and loadUrl, which read gameSoundsDirectory and gameHtml;
		// an unknown id leaves both empty, so no pool is built and every bridge sound call does
		// nothing.
		setGameVariables(gameID);

		loadSoundPool();
		
		webView = (WebView) findViewById(R.id.webview);

		// A color value of 0 is fully transparent, so the activity layout shows behind the page.
		webView.setBackgroundColor(0);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		
		webView.getSettings().setDatabasePath("/data/data/com.dranenor/databases/");
		
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new HelloWebViewClient(getApplicationContext()));
		
		// The page calls these methods as MskAndroid.playSound(...) and so on.
		webView.addJavascriptInterface(new JavaScriptInterface(this), "MskAndroid");
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);


		overridePendingTransition(R.anim.flip_in, R.anim.hold);
		
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.setTitle(R.string.dialog_progress_loading);
		// A WebView reports progress from 0 to 100, so the chrome client dismisses the dialog when
		// the page is fully loaded.
		myProgressDialog.setMax(100);
		myProgressDialog.showProgressNumber(false);
		myProgressDialog.setCancelable(true);
		myProgressDialog.setOnCancelListener(loadCancelListener);
		myProgressDialog.show();

		
		// Volume keys adjust the music stream, the same stream the SoundPool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		webView.loadUrl(gameHtml);
		
		webView.setFocusableInTouchMode(true);

	}
	
	private void setGameVariables(int gameID) {
		switch (gameID) {
		case GameIds.MATHS_MONKEY:
			gameHtml = "file:///android_asset/www/games/web/maths-monkey/game.html";
			gameSoundsDirectory = "www/games/web/maths-monkey/sounds";
			break;
		
		default:
			break;
		}
	}

	private void loadSoundPool() {
		
		if (gameSoundsDirectory.length() == 0) {
			Log.e(TAG, "Error: gameSoundsDirectory value is empty");
			return;
		}
		
		try
		{
			
			AssetManager assetManager = getAssets();
			
			String[] soundLocation = assetManager.list(gameSoundsDirectory);
			
			if (soundLocation.length == 0) {
				Log.e(TAG, "Error: No sound files found in directory: " +
						gameSoundsDirectory);
				return;
			}
			
			// One stream per file, so every sound can play at the same time.
			soundPool = new SoundPool(soundLocation.length, AudioManager.STREAM_MUSIC, 0);
			
			if (soundPool != null)
			{
				
				for (String location : soundLocation)
				{
					AssetFileDescriptor descriptor = assetManager.openFd(gameSoundsDirectory + "/" + location);
					int soundId = soundPool.load(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength(), 1);
					descriptor.close();
					// The key gets the "sounds/" prefix because the page names sounds relative to
					// its own folder, not to the assets root.
					map.put("sounds/" + location, soundId);
				}
			} else
			{
				Log.e(TAG, "Error while creating sound pool");
			}
		} catch (Exception e)
		{
			// Any failure stops loading the remaining files and leaves the pool holding only the
			// sounds loaded so far.
			Log.e(TAG, "Error while loading SoundPool ", e);
		}
		
		Log.e(TAG, "loadSoundPool" + " map.toString() = " + map.toString() + " map.size() = " + map.size());

	}

	@Override
	public void onPause()
	{

		super.onPause();

		// Only the looped background stream is paused here and resumed in onResume.
		if (soundPool != null)
		{
			soundPool.pause(loopStreamId);
		}

	}


	@Override
	public void onResume()
	{

		super.onResume();

		if (soundPool != null)
		{
			soundPool.resume(loopStreamId);
		}

	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();

		if (soundPool != null)
		{
			soundPool.release();
			// Nulling the pool makes the null checks in the bridge skip any later calls.
			soundPool = null;
		}

	}

	public class JavaScriptInterface
	{

		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c)
		{
			mContext = c;
		}


		public void playSound(String source)
		{

			if (soundPool != null)
			{
				int soundID = map.get(source);
				// Plays once at full volume on both channels with priority 0, no loop and normal
				// rate.
				soundPool.play(soundID, 1, 1, 0, 0, 1);
			}
		}

		public void playSoundLooped(String source)
		{

			if (soundPool != null)
			{
				int soundID = map.get(source);
				// A loop count of -1 repeats until stopped, and priority 1 ranks the loop above
				// the one-shot sounds.
				loopStreamId = soundPool.play(soundID, 1, 1, 1, -1, 1);
			}
		}

		public void stopSoundLooped(String source)
		{

			if (soundPool != null)
			{
				// The source argument is ignored; whichever looped stream was started last is
				// stopped.
				soundPool.stop(loopStreamId);
			}
		}


		public void showKeyboard()
		{
		}


		public void loadJS(String message)
		{
			final String SEPARATOR = ";";
			// Each part is only logged, e.g. "a;b" logs "a" and then "b".
			String[] messages = message.split(SEPARATOR);
			for (int i = 0; i < messages.length; i++)
			{

				Log.d(TAG, messages[i]);

			}

		}

	}

	final class MyWebChromeClient extends WebChromeClient
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result)
		{
			// The page's script waits until the alert is answered
			result.confirm();
			// Returning true means the app handled the alert, so WebView shows no dialog and the
			// alert is confirmed silently.
			return true;
		}
		
		public void onProgressChanged(WebView view, int progress)
		{
			myProgressDialog.setProgress(progress);
			
			if (progress >= myProgressDialog.getMax())
			{
				myProgressDialog.dismiss();
			}

		}
	}
	
	private class HelloWebViewClient extends WebViewClient
	{
		private Context context;

		public HelloWebViewClient(Context context)
		{

			this.context = context;

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{

			// Asset pages stay inside this WebView. Any other URL is handed to whatever app
			// handles ACTION_VIEW, and FLAG_ACTIVITY_NEW_TASK is needed because the context is the
			// application context, not an activity.
			if (isLocalAssetUrl(url))
			{
				webView.loadUrl(url);
			} else
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (ActivityNotFoundException e)
				{
					Log.e(TAG, "No application found to open url", e);
				}
			}
			// True tells WebView the URL was handled here, so it does not load it itself.
			return true;
		}

		private boolean isLocalAssetUrl(String url)
		{
			if (url == null)
			{
				return false;
			}
			Uri uri = Uri.parse(url);
			String path = uri.getPath();
			return "file".equalsIgnoreCase(uri.getScheme())
					&& path != null
					&& path.startsWith("/android_asset/")
					&& !path.contains("/../");
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{

		}

		public void onPageFinished(WebView view, final String url)
		{

		}
	}

	/**
	 * Focuses the WebView, runs the page's nameEntryFocus function through a javascript: URL, then
	 * asks BaseActivity to show the soft keyboard for it.
	 */
	public void focusAndShowKeyboard()
	{
		webView.requestFocus(WebView.FOCUS_DOWN);
		webView.loadUrl("javascript:nameEntryFocus()");
		showKeyboard(webView);
		
	}
	

}
