/*
 * Brings up the backend and, where prosody is installed and port 5222 is free, the chat server,
 * then boots the app through its launcher intent the way a device would. The main looper is
 * advanced by fixed spans of virtual time so the splash's delayed work can run. At most one
 * started screen is followed before the final window is drawn into a PNG. Launch is a manual run,
 * not an assertion test: it fails only on exceptions and reports through standard output.
 */
package com.dravilio.mimi;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

/**
 * The start: starts the backend replacement with the shipped data and the chat server (where
 * prosody is installed), runs the app as Android would, through its launcher intent, lets the
 * splash route on, prints each screen that shows and draws the last one into target/screen.png.
 * Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// Does nothing if this run has already started the backend, so calling it from several
		// tests is harmless.
		TestBackend.start();
		startChatServer();
		// The launcher intent comes from the manifest's launcher activity and names its component,
		// which show needs.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = show(intent);
		// Advances the main looper's clock by 5 s and runs every message that falls due, so
		// delayed posts inside that window fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// This takes the next started intent off the list, and only that first one is followed;
		// null means the splash stayed on screen.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			activity = show(next);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		View view = activity.getWindow().getDecorView();
		// The decor view may never have been laid out and so have a size of 0, and createBitmap
		// refuses a width or height of 0, hence the floor of 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen shown: " + activity.getClass().getName() + " (target/screen.png)");
	}

	private static void startChatServer() throws Exception {
		// The chat server is skipped when the binary is absent or something already answers on
		// 5222; it is started in the background with its output logged under target.
		if (new File("/usr/bin/prosody").exists() && !listening(5222)) {
			new ProcessBuilder("sh", "stubs/prosody/start.sh").redirectErrorStream(true)
					.redirectOutput(new File("target/prosody.log")).start();
			// Polls up to 50 times at 100 ms, about 5 s in all, and carries on even if the port
			// never opens.
			for (int i = 0; i < 50 && !listening(5222); i++) {
				Thread.sleep(100);
			}
		}
	}

	private static boolean listening(int port) {
		// A completed connect counts as listening; try-with-resources closes the probe socket at
		// once.
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) throws ClassNotFoundException {
		// The intent must be explicit: a null component throws here, and a class missing from the
		// classpath throws ClassNotFoundException.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("starting " + cls.getName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
