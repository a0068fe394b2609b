/*
 * Robolectric tests of DefinitionActivity, the article screen. open starts it with a favourite
 * word and calls onPageStarted by hand. message feeds a "command;args" string to the
 * WebChromeClient's onJsAlert, the path the page's messages take. The tests cover the favourite
 * toggle, goto links, outside links, bridge calls from another thread, viewing and mailing fact
 * sheets, and video download. Tests that need downloads call StandIn.serve first, and
 * StandIn.waitFor is used wherever the screen's result arrives later.
 */
package com.dranenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DefinitionActivityTest {

	private static final String NOUN = "http://localhost:8765/articles/105.html";

	private HttpServer server;
	private DefinitionActivity definition;
	private WebView webView;

	/**
	 * This runs even when a test fails, so the server's port is free for the next test.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Starts the screen as ListActivity does, for the article of Noun, a favourite. */
	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefinitionActivity.class);
		intent.putExtra("DefinitionUrl", NOUN);
		intent.putExtra("PageTitles", "English");
		// Word 105 is listed as a favourite, so the screen opens with the remove button showing.
		intent.putStringArrayListExtra("FavouriteWord", new ArrayList<String>(Arrays.asList("105")));
		definition = Robolectric.buildActivity(DefinitionActivity.class, intent).setup().get();
		webView = (WebView) definition.findViewById(R.id.webview);
		// Robolectric's WebView does not call the client's callbacks on load, so the test calls
		// onPageStarted itself.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, NOUN, null);
	}

	/** What the page's native_balloon() hands over through alert. */
	private void message(String message) {
		// The empty lambda ignores whatever result the alert handler reports.
		shadowOf(webView).getWebChromeClient().onJsAlert(webView, webView.getUrl(), message, new JsResult(result -> {
		}));
	}

	private void back() {
		// Calls onKeyDown directly rather than onBackPressed, so the activity's own key handling
		// is what gets tested.
		definition.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String latestDialogTitle() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
	}

	private Intent waitForChooser() throws InterruptedException {
		StandIn.waitFor(() -> shadowOf(definition).peekNextStartedActivity() != null);
		// The started activity is a chooser, and the assertions check the intent held in its
		// EXTRA_INTENT.
		return shadowOf(definition).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void favouriteButtonTogglesAndTheChangeComesBack() {
		open();
		assertEquals(NOUN, shadowOf(webView).getLastLoadedUrl());
		View add = definition.findViewById(R.id.web_favourite_btn);
		View remove = definition.findViewById(R.id.web_favourite_btn_pressed);
		// As a favourite at open, the remove button shows and the add button is gone.
		assertEquals(View.VISIBLE, remove.getVisibility());
		assertEquals(View.GONE, add.getVisibility());

		remove.performClick();
		assertEquals(View.VISIBLE, add.getVisibility());
		back();
		assertTrue(definition.isFinishing());
		Intent result = shadowOf(definition).getResultIntent();
		// The result reports the change and an empty favourites list, because 105 was the only
		// favourite.
		assertTrue(result.getBooleanExtra("FavouritesChanged", false));
		assertEquals(new ArrayList<String>(), result.getStringArrayListExtra("FavouriteWord"));
	}

	@Test
	public void gotoOpensAnotherWordAndBackReturns() {
		open();
		message("goto;106.html");
		assertEquals("http://localhost:8765/articles/106.html", shadowOf(webView).getLastLoadedUrl());
		back();
		// Back returns to the previous article inside the WebView rather than finishing the
		// screen.
		assertEquals(NOUN, shadowOf(webView).getLastLoadedUrl());
		message("goto;http://example.org/page");
		// A full address in goto leaves the WebView: the started intent carries that address as
		// its data.
		assertEquals(Uri.parse("http://example.org/page"), shadowOf(definition).getNextStartedActivity().getData());
	}

	@Test
	public void aLinkToAnotherSiteOpensInABrowser() {
		open();
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.org/page");
		// The WebView stays on the article, while an address on the article's host, checked next,
		// loads in place.
		assertEquals(NOUN, shadowOf(webView).getLastLoadedUrl());
		assertEquals(Uri.parse("http://example.org/page"), shadowOf(definition).getNextStartedActivity().getData());
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost:8765/articles/106.html");
		assertEquals("http://localhost:8765/articles/106.html", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void aMessageFromTheBridgeThreadIsHandledOnTheUiThread() throws Exception {
		open();
		DefinitionActivity.JavaScriptInterface bridge =
				(DefinitionActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("Android");
		// setMessage runs on a separate thread. The dialog is only checked after the main looper
		// has run, which shows the message is handed over to the UI thread.
		Thread page = new Thread(() -> bridge.setMessage("mailFactsheet;105;Noun"));
		page.start();
		page.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(definition.getString(R.string.factsheet_dialog_title), latestDialogTitle());
	}

	@Test
	public void factSheetIsViewedOrEmailedFromItsDialog() throws Exception {
		server = StandIn.serve();
		open();
		message("mailFactsheet;105;Noun");
		assertEquals(definition.getString(R.string.factsheet_dialog_title), latestDialogTitle());
		// Item 0 views the PDF, and item 1 mails it.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent view = waitForChooser();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The file name comes from the word passed in the message.
		assertTrue(view.getData().getPath().endsWith("Noun.pdf"));

		message("mailFactsheet;105;Noun");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent send = waitForChooser();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File attached = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The attachment sits in the app's external files area and is not empty.
		assertTrue(attached.getPath().contains("Android/data/com.dranenor/files") && attached.length() > 0);
	}

	@Test
	public void withNoPdfViewerTheMissingViewerDialogShows() throws Exception {
		server = StandIn.serve();
		// With checkActivities on, startActivity fails when nothing resolves the intent, and that
		// failure brings up the missing-viewer dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		open();
		message("mailFactsheet;105;Noun");
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		StandIn.waitFor(() -> definition.getString(R.string.missing_pdf_viewer_title).equals(latestDialogTitle()));
	}

	@Test
	public void videoIsDownloadedAndPlayedOrItsServerErrorShown() throws Exception {
		open();
		// No server is running yet, so the request fails and the server-error dialog shows.
		message("video;105");
		StandIn.waitFor(() -> definition.getString(R.string.server_request_error_title).equals(latestDialogTitle()));

		server = StandIn.serve();
		message("video;105");
		StandIn.waitFor(() -> shadowOf(definition).peekNextStartedActivity() != null);
		Intent play = shadowOf(definition).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		// The player receives the path of a downloaded, non-empty file.
		assertTrue(new File(play.getStringExtra("MediaPath")).length() > 0);
	}
}
