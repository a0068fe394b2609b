/*
 * Starts JavascriptGamesActivity with "Gameid Choosen" set to 1 and checks what it wires into its
 * WebView. That is the page loaded from the app's assets, a JavaScript bridge registered as
 * "MskAndroid" that plays sounds, a loading dialog whose cancel finishes the activity, and a
 * chrome client that answers page alerts itself.
 */
package com.dranenor.games.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.dranenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JavascriptGamesActivityTest {

	@Test
	public void mathsMonkeyLoadsItsPageAndSoundsAndCancelClosesIt() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JavascriptGamesActivity.class);
		intent.putExtra("Gameid Choosen", 1);
		JavascriptGamesActivity game = Robolectric.buildActivity(JavascriptGamesActivity.class, intent).setup().get();

		WebView webView = (WebView) game.findViewById(R.id.webview);
		// Robolectric's WebView records the loaded URL but runs no script, which is why the bridge
		// is fetched and called directly below.
		assertEquals("file:///android_asset/www/games/web/maths-monkey/game.html", shadowOf(webView).getLastLoadedUrl());
		JavascriptGamesActivity.JavaScriptInterface bridge =
				(JavascriptGamesActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("MskAndroid");
		// A name the sound map lacks would fail to unbox
		bridge.playSound("sounds/correct.wav");
		bridge.playSound("sounds/wrong.wav");

		// The newest dialog is expected to be the loading dialog shown during setup; cancel(),
		// unlike dismiss(), runs its cancel listener.
		Dialog loading = ShadowDialog.getLatestDialog();
		loading.cancel();
		// Runs anything the cancel path posted before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void anAlertOnThePageIsAnswered() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JavascriptGamesActivity.class);
		intent.putExtra("Gameid Choosen", 1);
		WebView webView = (WebView) Robolectric.buildActivity(JavascriptGamesActivity.class, intent).setup().get().findViewById(R.id.webview);
		// A one-element array lets the lambda set the flag, because captured locals must be
		// effectively final.
		boolean[] answered = { false };
		// The receiver passed to JsResult runs when the result is confirmed or cancelled, so
		// answered is true only if onJsAlert settled the alert before returning.
		shadowOf(webView).getWebChromeClient().onJsAlert(webView, null, "Well done", new JsResult(result -> answered[0] = true));
		assertTrue(answered[0]);
	}
}
