/*
 * Shared test helpers: a local server process run from stubs/AxeServer.java on a data file, with
 * the JVM's SOCKS proxy properties pointed at it so the app's connections reach it, plus device
 * setup, view input and main-looper polling. The static initializer wraps the default
 * ProxySelector to record every thread that opens a connection, which LaunchTest uses to wait for
 * background work. startServer must run before any test that fetches content, and its log collects
 * each line the server prints after the first.
 */
package com.GarriTix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

// The host's part, for the start and the tests: the stand-in from stubs/ with the socks setting
// pointed at it, and a device's media and SD card
public class Host {

	static Process server;
	static int port;
	/**
	 * Every line the server prints after its first; synchronized because the reader thread appends
	 * while tests read and clear it.
	 */
	static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	// The threads that opened the app's connections, as Java asks the proxy setting for each
	static final List<Thread> connecting = Collections.synchronizedList(new ArrayList<Thread>());

	static {
		// The wrapper keeps the previous selector's answers and only adds the recording.
		final ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				connecting.add(Thread.currentThread());
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
	}

	// Starts the stand-in on a data file and points the app's connections at it
	static void startServer(String dataFile) throws IOException {
		if (server != null) {
			// A previous server is destroyed, so only one runs at a time.
			server.destroy();
		}
		log.clear();
		// Uses the test JVM's own java command, falling back to plain java, to run the server
		// source file.
		String java = ProcessHandle.current().info().command().orElse("java");
		server = new ProcessBuilder(java, "stubs/AxeServer.java", "0", dataFile).redirectErrorStream(true).start();
		// Makes sure the process ends with the JVM even if no test stops it.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Blocks until the server prints its first line, which carries the port.
		String first = out.readLine();
		System.out.println("[stand-in] " + first);
		// Takes the digits between the last colon and the comma after it, so a line like "up on
		// :41234, ready" gives 41234; with no match the whole line is left and parseInt throws.
		port = Integer.parseInt(first.replaceAll(".*:(\\d+),.*", "$1"));
		socks(port);
		// Drains the rest of the output on a daemon thread, so the server never stalls on a full
		// pipe and the JVM can still exit.
		Thread reader = new Thread(() -> {
			try {
				for (String line = out.readLine(); line != null; line = out.readLine()) {
					log.add(line);
					System.out.println("[stand-in] " + line);
				}
			} catch (IOException e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	static void socks(int port) {
		// Read when a socket connects, so changing them redirects every later connection, the
		// app's included.
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", Integer.toString(port));
	}

	// A port where nothing listens: the servers are down
	static int deadPort() throws IOException {
		// Binds an ephemeral port and closes it at once, so nothing listens on the returned port.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	static void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Any media source gets a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	// A tap of a finger on the view: press, a slight move, release. The app's buttons act on touch
	static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// From (1,1) to (2,1) over 100 ms; the move is small enough to stay a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 2, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 2, 1, 0));
	}

	// A click, and what it posts to the main looper
	static void click(View view) {
		view.performClick();
		// Runs what is already due on the main looper, but not tasks posted with a delay.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The next screen the app started
	static Intent started() {
		// Takes the next started activity off the queue; null when none remain.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// Runs the main looper until the condition holds, while background threads do their work
	static void until(BooleanSupplier condition) {
		// Up to 500 tries with 20 ms sleeps, about 10 seconds of real time, before failing.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}
}
