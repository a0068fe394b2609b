/*
 * Shows a glossary page in a WebView and lets page script drive the app. Once a page has finished
 * loading, a Poll thread calls the page's native_balloon() inside an alert every 500 ms.
 * onJsAlert, or the Android bridge's setMessage, parses the returned "command;arg;..." text to
 * navigate, fetch a factsheet PDF or fetch a video. Pages left by in-app navigation are pushed
 * onto history so Back can step back. The caller's favourites list is toggled per word and handed
 * back through setResult when the activity closes.
 */
package com.dranenor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dranenor.abstr.BaseActivity;
import com.dranenor.abstr.MyProgressDialog;
import com.dranenor.interfaces.DownloadFileActivity;
import com.dranenor.interfaces.DownloadPDFActivity;
import com.dranenor.tasks.DownloadFileTask;
import com.dranenor.tasks.DownloadPDFTask;
import com.dranenor.utils.Extras;
import com.dranenor.utils.FileHelper;
import com.dranenor.utils.ViewHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Vector;

/**
 * This activity uses a WebView to view the transferred URL.
 * 
 */
public class DefinitionActivity extends BaseActivity implements DownloadPDFActivity, DownloadFileActivity {
	
	/**
	 * Id of the word on screen, taken from the page URL in onPageStarted or from a goto target; it
	 * is the key added to or removed from favourites.
	 */
	private String wordId;
	
	private String factsheetUrl;
	private String factsheetFilename;
	
	private WebView webView;
	private LinearLayout webButtons;
	private Button favouritesBtn;
	private Button favouritesBtnPressed;
	
	/**
	 * URLs of pages left by in-app navigation, most recent last; Back pops the last one, and an
	 * empty history makes Back close the activity.
	 */
	private Vector<String> history;
	/**
	 * Word ids marked favourite, received from the caller and returned to it in closeWebView; when
	 * the extra is absent this is null, which isCurrentWordFavourite treats as no favourites.
	 */
	private ArrayList<String> favourites;
	
	/**
	 * Set by the factsheet dialog's second item and read, then cleared, when the PDF download
	 * completes, to choose emailing over viewing.
	 */
	private boolean emailPDF = false;
	private boolean favouritesChanged = false;
	/**
	 * False when the layout has no web buttons bar; the favourites toggle is then offered as an
	 * options menu item, and button updates are skipped.
	 */
	private boolean tabButtonsAvailable = true;
	
	private MyProgressDialog myProgressDialog;
	
	protected static final int MENU_FAVOURITES = Menu.FIRST;
	
	protected static final int FACTSHEET_DIALOG = 4;
	
	/**
	 * Stays true until the first page finishes, so onResume starts no polling before any page has
	 * loaded.
	 */
	private boolean firstLoad = true;
	
    private Poll poller;
	
	
	/**
	 * Cancelling the progress dialog, for example with Back during loading, abandons the page and
	 * leaves the activity, returning favourites as closeWebView does.
	 */
	private DialogInterface.OnCancelListener loadCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			
			if (myProgressDialog != null && myProgressDialog.isShowing()) {
				myProgressDialog.dismiss();
			}
			closeWebView();
		}
		
	};
	
	private View.OnClickListener favouritesListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			updateFavourites();
		}
		
	};
	
	private DialogInterface.OnClickListener confirmFactsheetListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int whichButton) {
			// Second item of the factsheet dialog emails the PDF
			if (whichButton == 1) {
				emailPDF = true;
			}
			dialog.dismiss();
			
			// The download starts only after the choice, so emailPDF is already set when
			// onDownloadPDFTaskComplete reads it; the first item leaves it false and the PDF is
			// viewed.
			DownloadPDFTask task = new DownloadPDFTask(DefinitionActivity.this, factsheetFilename);
			showLoading(task);
			task.execute(new String[]{factsheetUrl});
		}
		
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_definition);

        //Setup up the webview
        this.webView = (WebView) this.findViewById(R.id.webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setPluginsEnabled(true);
        // Exposes JavaScriptInterface to page script as window.Android, a second way into the same
        // message handling as onJsAlert.
        this.webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
        this.webView.setWebChromeClient(new MyWebChromeClient());
        this.webView.setWebViewClient(new HelloWebViewClient());
        
        //Setup button layout
        this.webButtons = (LinearLayout) findViewById(R.id.web_buttons_layout);
        
        // Layouts without the buttons bar get the menu item instead; with the bar, the two
        // favourite buttons are swapped so that only one is visible, showing the current word's
        // state.
        if (webButtons == null) {
        	tabButtonsAvailable = false;
        } else {
            this.favouritesBtn = (Button) findViewById(R.id.web_favourite_btn);
            this.favouritesBtn.setOnClickListener(favouritesListener);
            
            this.favouritesBtnPressed = (Button) findViewById(R.id.web_favourite_btn_pressed);
            this.favouritesBtnPressed.setOnClickListener(favouritesListener);
        }
        
        //Grab the transferred url and open it up
        Intent intent = this.getIntent();
        String url = intent.getStringExtra(Extras.DEFINITION_URL);
        this.favourites = intent.getStringArrayListExtra(Extras.FAVOURITE_WORD);
        String title = intent.getStringExtra(Extras.PAGE_TITLE);
        
        this.history = new Vector<String>();
        
        this.setTitle(title);
        
        myProgressDialog = new MyProgressDialog(DefinitionActivity.this);
        myProgressDialog.setTitle(R.string.dialog_progress_loading);
        myProgressDialog.setMax(100);
        myProgressDialog.showProgressNumber(false);
        myProgressDialog.setCancelable(true);
        myProgressDialog.setOnCancelListener(loadCancelListener);
        // Shown before loadUrl so progress from the first load reaches it; MyWebChromeClient
        // dismisses it at 100.
        myProgressDialog.show();
        
        this.webView.loadUrl(url);
    }
	
	@Override
    public void onResume() {
        super.onResume();
        // Polling stops in onStop and restarts here, but only once a page has finished loading; a
        // new Poll is created because a finished Thread cannot be started again.
        if(!firstLoad && poller == null){
        	poller = new Poll();
        	poller.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(poller != null){
        	poller.wakeup(); 
        	poller = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Destroy");
        
		if(poller != null){
        	poller.wakeup(); 
        	poller = null;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
          super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;

    	// Back is always consumed: it reloads the previous URL, or, with no history left, closes
    	// the activity and returns the favourites.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		
    		//Go back through the history
    		if (this.history.size() > 0) {
    			String url = this.history.remove(this.history.size() - 1);
    			webView.loadUrl (url);
    		}
    		else {
    			closeWebView();
    		}
    		result = true;
    	}
    	else {
    		result = super.onKeyDown (keyCode, event);
    	}
    	return result;
    }

	/**
	 * Puts the results on the launch intent itself and returns it with RESULT_OK, so the caller
	 * receives the changed flag and the full, possibly updated, favourites list.
	 */
	private void closeWebView() {
		//Pass the favourites back to the caller
		Intent intent = this.getIntent();
		intent.putExtra(Extras.FAVOURITES_CHANGED, this.favouritesChanged);
		intent.putExtra(Extras.FAVOURITE_WORD, this.favourites);
		this.setResult(RESULT_OK, intent);
		finish();
	}
	
    public boolean isCurrentWordFavourite(String aWordId) {
    	if (this.favourites == null) {
    		return false;
    	}
    	return this.favourites.contains(aWordId);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
	
    	if (!tabButtonsAvailable) {
			menu.add(0, MENU_FAVOURITES, 0, getString(R.string.add_to_favourites)).setIcon(R.drawable.favourites_menu);
    	}

    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_FAVOURITES:
            	updateFavourites();
                break;
        }

        return true;
    }
    
    private void updateFavourites() {
    	// Toggles wordId in favourites and swaps the buttons to match; favouritesChanged stays
    	// true once set, even if a later toggle undoes the change.
    	if (isCurrentWordFavourite(wordId)) {
    		if (tabButtonsAvailable) {
        	    ViewHelper.hideView (this.favouritesBtnPressed);
        	    ViewHelper.showView (this.favouritesBtn);
    		}
    		favourites.remove(wordId);
    	}
    	else {
    		if (tabButtonsAvailable) {
        	    ViewHelper.hideView (this.favouritesBtn);
        	    ViewHelper.showView (this.favouritesBtnPressed);
    		}
    		favourites.add(wordId);
    	}
    	favouritesChanged = true;
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = null;
		switch (id) {
		
			// Item 0 views the factsheet and item 1 emails it; confirmFactsheetListener then
			// downloads from factsheetUrl into factsheetFilename, both set from the page message.
			case FACTSHEET_DIALOG: //Choice between viewing and emailing the factsheet
				
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setTitle(getString(R.string.factsheet_dialog_title));
				
				CharSequence[] charSeqItems = new CharSequence[] { getString(R.string.factsheet_dialog_option1), getString(R.string.factsheet_dialog_option2) };
				builder.setItems(charSeqItems, confirmFactsheetListener);
				builder.setNegativeButton(getString(R.string.dialog_cancel), null);

				dialog = builder.create();
				break;
			default:
				// Other ids get their builder from getDialog; a null builder means no dialog for
				// that id.
				AlertDialog.Builder dialogBuilder = getDialog(id);
				dialog = dialogBuilder != null ? dialogBuilder.create() : null;
				break;
		}
		return dialog;
	}
    
    
	@Override
	public void onDownloadFileTaskComplete(String result, Exception error) {
		// The loading indicator is hidden first. A result from a cancelled task is ignored, and
		// taskCanceled is cleared at the end so the next download is handled.
		hideLoading();
		if (!taskCanceled) {
			//Video has arrived now deal with it
			if (result != null && error == null) {
				// Success passes the saved path to VideoActivity; a null result without an error
				// opens nothing and shows no dialog.
				Intent viewIntent = new Intent(this, VideoActivity.class);
				viewIntent.putExtra(Extras.MEDIA_PATH, result);
				startActivity(viewIntent);	
				
			} else if (error != null) {
				showDialog(SERVER_REQUEST_ERROR_DIALOG);
            }
		}
		taskCanceled = false;
	}
    
	@Override
	public void onDownloadPDFTaskComplete(File result, Exception error) {
		hideLoading();
		if (!taskCanceled) {
			//PDF has arrived now deal with it
			if (result != null && error == null) {
				//File is now on disk so we can load it into the intent to view it
				
				if (emailPDF) {
					emailPDF = false;
					
		            // The downloaded file is copied with FileChannel.transferFrom into
		            // FileHelper.getSDCardAppFolder() under its own name, and that copy is what is
		            // attached to the send intent. A non-writable external storage root or a
		            // failed copy shows the mount error dialog instead.
		            File sdCard = Environment.getExternalStorageDirectory();
		            File pdfFile = new File(FileHelper.getSDCardAppFolder(), result.getName());
		            if (!sdCard.canWrite()) {
		            	showDialog(SDCARD_MOUNT_ERROR_DIALOG);
		            	return;
		            }
		            
		            try (FileChannel src = new FileInputStream(result).getChannel();
		                 FileChannel dst = new FileOutputStream(pdfFile).getChannel()) {
		              dst.transferFrom(src, 0, src.size());
		            } catch (Exception e) {
		            	Log.e(TAG, "Error writing invoice to sdcard", e);
		            	showDialog(SDCARD_MOUNT_ERROR_DIALOG);
		            	return;
		            }
		            
		            //File copied to SDCard, now try and email it
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
		            sendIntent.setType("application/pdf");
		            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
		            startActivity(Intent.createChooser(sendIntent, getString(R.string.email_chooser_dialog))); 

				}
				else {
		            // Viewing hands the downloaded file itself to a chooser; an
		            // ActivityNotFoundException from startActivity shows the viewer-missing
		            // dialog.
		            Uri path = Uri.fromFile(result);
		            try {
		               Intent intent = new Intent(Intent.ACTION_VIEW);
		               intent.setDataAndType (path, "application/pdf");
		               startActivity(Intent.createChooser(intent, getString(R.string.pdf_chooser_dialog)));
		               
		    		} catch(ActivityNotFoundException anfe) {
		    			Log.e(TAG, "Error loading PDF viewier", anfe);
		            	showDialog(PDF_VIEWER_MISSING_DIALOG);
		    		}
				}
				
			} else {
				// Reached when the file is null or an error was reported.
				showDialog(SERVER_REQUEST_ERROR_DIALOG);
            }
		}
		taskCanceled = false;
	}
	
	final class MyWebChromeClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Update the progress bar with page loading progress
			myProgressDialog.setProgress(progress);
			// Progress runs from 0 to 100 and the max was set to 100, so the dialog closes when
			// the page finishes loading.
			if(progress >= myProgressDialog.getMax()) {
				myProgressDialog.dismiss();
			}
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Every page alert arrives here, including the polled alert(native_balloon()).
			// Alerting a JavaScript null yields the text "null", so empty and "null" messages are
			// ignored. The rest is split on ';' with the command in the first field.
			if (message != null && message.length() > 0 && !message.equals("null")) {
				Log.d(TAG, "onJsAlert message received is: " + message);
				String[] messageArr = message.split(";");
				if (messageArr[0].equals("goto")) {
					
					// goto needs a second field. The current URL is pushed before leaving so that
					// Back returns to it.
					DefinitionActivity.this.history.add(view.getUrl());

					String myUrl = messageArr[1];
					if (myUrl.indexOf("http") == -1) {
						// A target without "http" is a word page: "osmosis.html" loses its last
						// five characters to give wordId "osmosis", which is put into the article
						// URL format. A target containing "wikipedia" after its first character
						// loads in place; any other URL opens in an external activity.
						myUrl = myUrl.substring(0, myUrl.length()-5); // remove ".html" from word
						wordId = myUrl;
						myUrl = String.format(getString(R.string.kGlossaryArticleURLFormat),myUrl);
						view.loadUrl (myUrl);
					}
					else if (myUrl.indexOf("wikipedia") > 0) {
						view.loadUrl (myUrl);
					}
					else { 
						//Non wikipedia urls load into a web browser
						Intent visitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
						startActivity (visitIntent);
					}

				} else if (messageArr[0].equals("mailFactsheet")) {
					// mailFactsheet;id;name puts the id into the factsheet URL format, and the
					// name becomes the file name, for example "cells" gives "cells.pdf". Nothing
					// downloads until a dialog item is chosen.
					factsheetUrl = String.format(getString(R.string.kGlossaryFactsheetURLFormat), messageArr[1]);
					factsheetFilename = messageArr[2] + ".pdf";
					showDialog(FACTSHEET_DIALOG);
				} else if (messageArr[0].equals("video")) {
					// video;id downloads the clip to "video.3gp"; onDownloadFileTaskComplete opens
					// it in VideoActivity, and a malformed URL shows the server error dialog.
					String myUrl = String.format(getString(R.string.kGlossaryVideoURLFormat), messageArr[1]);
					
					DownloadFileTask download = new DownloadFileTask(DefinitionActivity.this, "video.3gp");
					showLoading (download);
					try {
	            		download.execute(new URL(myUrl));
	            	}
	            	catch (MalformedURLException ex) {
	            		showDialog(SERVER_REQUEST_ERROR_DIALOG);
	            	}
				}
			}
			// Returning true after confirm() tells the WebView the alert was handled, so no alert
			// dialog appears and the page script carries on.
			result.confirm();
			return true;
		}
		
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The bridge is only for the glossary server's pages: links to other sites open in a browser
			String server = Uri.parse(getString(R.string.kGlossaryArticleURLFormat)).getAuthority();
			// A link to another host, or one without a host (a null authority never equals the
			// server), opens externally. Returning true in every case keeps the WebView from
			// loading the link itself; same-host links are loaded here after the current URL is
			// pushed onto history.
			if (!server.equals(Uri.parse(url).getAuthority())) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			DefinitionActivity.this.history.add(view.getUrl());
			view.loadUrl(url);
			return true;
		}
		
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "Error loading url: " + failingUrl + ", with errorCode: " + errorCode + " and descrption: " + description);
        }
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
	        // Any SSL error cancels the load rather than proceeding.
	        handler.cancel();   
	    }
		
		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				wordId = url.substring(url.lastIndexOf("/")+1, url.lastIndexOf("."));
				if (tabButtonsAvailable) {
					ViewHelper.showView (webButtons);
					favouritesBtn.setClickable(true);
					if (isCurrentWordFavourite(wordId)) {
		        	    ViewHelper.hideView (favouritesBtn);
		        	    ViewHelper.showView (favouritesBtnPressed);
		        	}
		        	else {
		        	    ViewHelper.hideView (favouritesBtnPressed);
		        	    ViewHelper.showView (favouritesBtn);
		        	}
				}
			} catch (Exception e) {
				if (tabButtonsAvailable) {
					favouritesBtn.setClickable(false);
					ViewHelper.hideView (webButtons);
				}
			}
        }
		
		@Override
		public void onPageFinished(WebView view, String url){
			// The first finished page starts polling; the null check keeps later loads from
			// starting a second thread.
			firstLoad = false;
			if(poller == null){
	    		poller = new Poll();
	    		poller.start();
			}
		}
		
	}
	
	/**
	 * Runs until wakeup clears poll. Each pass posts the native_balloon() alert to the UI thread
	 * and sleeps 500 ms, so a stop takes effect within one sleep; an interrupt only cuts the
	 * current sleep short.
	 */
	class Poll extends Thread {
		
	    int sleep = 500;
	    /**
	     * Volatile so that the flag cleared on the UI thread is seen by this thread's loop.
	     */
	    volatile boolean poll = true;

	    public Poll() {
	    }

	    public void run() {
	        while(poll) {
	        	// The WebView may only be called on the UI thread
	        	runOnUiThread(new Runnable() {
	        		public void run() {
	        			webView.loadUrl("javascript:alert(native_balloon())");
	        		}
	        	});
	        	try {
	        		// Sleep until the next update
	        		Thread.sleep(sleep);
	        	} catch (InterruptedException ex) {
	        		// do nothing
	        	}
	        }
	    }

	    public void wakeup() {
	        poll = false;
	    }
	    
	}
	
	
	/**
	 * Page script calls Android.setMessage(...) with the same "command;arg;..." text that
	 * onJsAlert accepts, and each command is handled the same way, with webView standing in for
	 * the alert's view argument.
	 */
	public class JavaScriptInterface {
		Context mContext;

		/**
		 * Instantiate the interface and set the context
		 */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		public void setMessage(final String message) {
			// The bridge calls in on its own thread; the WebView and dialogs are used on the UI thread
			runOnUiThread(new Runnable() { public void run() {
			if (message != null && message.length() > 0 && !message.equals("null")) {
				String[] messageArr = message.split(";");
				if (messageArr[0].equals("goto")) {
					
					DefinitionActivity.this.history.add(webView.getUrl());

					String myUrl = messageArr[1];
					if (myUrl.indexOf("http") == -1) {
						myUrl = myUrl.substring(0, myUrl.length()-5); // remove ".html" from word
						wordId = myUrl;
						myUrl = String.format(getString(R.string.kGlossaryArticleURLFormat),myUrl);
						webView.loadUrl (myUrl);
					}
					else if (myUrl.indexOf("wikipedia") > 0) {
						webView.loadUrl (myUrl);
					}
					else { 
						//Non wikipedia urls load into a web browser
						Intent visitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
						startActivity (visitIntent);
					}

				} else if (messageArr[0].equals("mailFactsheet")) {
					factsheetUrl = String.format(getString(R.string.kGlossaryFactsheetURLFormat), messageArr[1]);
					factsheetFilename = messageArr[2] + ".pdf";
					
					showDialog(FACTSHEET_DIALOG);
				} else if (messageArr[0].equals("video")) {
					String myUrl = String.format(getString(R.string.kGlossaryVideoURLFormat), messageArr[1]);
					
					DownloadFileTask download = new DownloadFileTask(DefinitionActivity.this, "video.3gp");
					showLoading (download);
					try {
	            		download.execute(new URL(myUrl));
	            	}
	            	catch (MalformedURLException ex) {
	            		showDialog(SERVER_REQUEST_ERROR_DIALOG);
	            	}
				}
			}
			}});
		}
	}
	
}
