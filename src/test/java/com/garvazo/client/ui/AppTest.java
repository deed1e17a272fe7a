/*
 * Base class for the Robolectric tests. Before each test it marks external storage as mounted and
 * creates the data folder once. It starts SoapServer once and puts its address in the service.url
 * system property, then empties data so each test starts from nothing. The static helpers build
 * paths on the emulated SD card, write solid-colour JPEGs, and pump the main looper while worker
 * threads finish.
 */
package com.garvazo.client.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.SoapServer;

/**
 * Mounts external storage and starts the server stand-in, empty, on a free port of this machine,
 * with service.url pointing at it; helpers for pictures and background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static HttpServer server;
	private static int port;
	/** The stand-in's DATA_DIR. */
	protected static File data;

	@Before
	public void mountStorageAndStartServer() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (data == null) {
			data = Files.createTempDirectory("soap").toFile();
		}
		// port starts at 0, which lets the first start bind any free port; the real port is read
		// back. After stopServer, the next test restarts on that same port.
		if (server == null) {
			server = SoapServer.start(port, data);
			port = server.getAddress().getPort();
			System.setProperty("service.url", "http://127.0.0.1:" + port + "/crazyit");
		}
		// Only the contents are removed; the folder itself stays where the server was told to
		// look.
		for (File f : data.listFiles()) {
			delete(f);
		}
	}

	protected static File sd(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** A JPEG of one colour; 0xffe0ac69 is a skin tone. */
	protected static File jpeg(File file, int color, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms make the ten seconds. The sleep lets worker threads run while the
		// looper is not being advanced.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Until the next test, nothing answers at service.url. */
	protected static void stopServer() {
		server.stop(0);
		server = null;
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
