package com.dravilio.mimi;

import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.function.BooleanSupplier;

import android.os.Looper;
import backend.Backend;

/**
 * The backend replacement (stubs/java/backend) for tests and the start: started once per run with
 * the shipped data, on the port of the mimi.server setting that surefire gives every test.
 */
public final class TestBackend {

	private TestBackend() {
	}

	/** Starts the backend replacement unless this run has started it already. */
	public static synchronized void start() throws Exception {
		if (System.getProperty("mimi.backend.running") != null) {
			return;
		}
		int port = new URL(System.getProperty("mimi.server")).getPort();
		Backend.start(port, "stubs/data/seed.json", "stubs/files");
		System.setProperty("mimi.backend.running", "true");
	}

	/** Runs the main looper until the condition holds (network answers come back on it), 10 s at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
