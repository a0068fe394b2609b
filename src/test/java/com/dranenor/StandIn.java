/*
 * Shared test fixtures: a local HTTP server that answers with files from stubs/glossary, a switch
 * for the emulated active network, and a wait that keeps pumping the main looper. The server is
 * returned running, so the test that started it has to stop it. online() replaces the network info
 * on the application's ConnectivityManager shadow. waitFor() is meant for work that runs on
 * another thread and posts its result back to the main thread.
 */
package com.dranenor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the glossary server stand-in (stubs/glossary served on localhost:8765, as the URL
 * settings name it), the network state, and waiting for background tasks.
 */
public final class StandIn {

	private StandIn() {
	}

	public static HttpServer serve() throws Exception {
		// Binds only the loopback address on fixed port 8765, so a second serve() while one is
		// still running fails to bind; a backlog of 0 leaves the queue size to the system.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext("/", exchange -> {
			// The request path is resolved under stubs/glossary, relative to the working
			// directory, so "/maths.txt" maps to stubs/glossary/maths.txt.
			Path file = Paths.get("stubs/glossary", exchange.getRequestURI().getPath());
			byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
			// A missing file and an empty file both give 404 with length -1, which means no
			// response body; any other file gets 200 and its exact length.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void online(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Passing null makes the active network info null, which is how offline is modelled;
		// online is a connected, available Wi-Fi network with subtype 0.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper until the condition holds, while background tasks do their work. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of idle plus a 20 ms sleep, about ten seconds. idle() delivers
		// results posted to the main thread, and the sleep gives the background threads time to
		// run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// The condition is checked again after the loop so that a timeout fails the test instead
		// of returning quietly.
		assertTrue(condition.getAsBoolean());
	}
}
