/*
 * Copies target/device into the app's data directory, launches the chosen screen and settles the
 * looper. It then taps the named view if one is given, settles again and prints every visible text
 * along with any showing dialog. Last, it copies the data directory back to target/device. Both
 * copies have to frame the run so that a store or preferences written during this launch are seen
 * by the next one.
 */
package com.fenmeza.universalfilelockerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts the app in Robolectric and prints the texts its screen shows; not a test.
 * MainActivity, or SingleFile with -Dpath=FILE; -Dtap=VIEW_ID clicks that view once. The app's
 * own storage (store and preferences) is kept in target/device between runs, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		File device = new File("target/device");
		File data = RuntimeEnvironment.getApplication().getDataDir();
		// This must come before the activity is built, because the screen reads the store as soon
		// as it is set up.
		copy(device, data);
		String path = System.getProperty("path");
		// When no -Dpath is given the main list opens; otherwise SingleFile opens with that path
		// as its extra.
		Class<? extends Activity> screen = path == null ? MainActivity.class : SingleFile.class;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("path", path);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		String tap = System.getProperty("tap");
		if (tap != null) {
			// The name given in -Dtap is resolved among the app's own "id" resources, so it has to
			// be a view id declared by the app.
			activity.findViewById(activity.getResources().getIdentifier(tap, "id",
					activity.getPackageName())).performClick();
			// The tap can start background work, so the looper is run again before anything is
			// printed.
			settle();
		}
		print(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("-- dialog --");
			print(dialog.getWindow().getDecorView());
		}
		// Saves everything written during the run, overwriting earlier copies.
		copy(data, device);
	}

	/** Lets background jobs finish and the main looper run what they post. */
	private static void settle() throws InterruptedException {
		// 50 rounds of idling with a 20 ms sleep give background jobs roughly one second to finish
		// and post their results.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void print(View view) {
		// A hidden view is skipped together with all of its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		// The rows of an adapter view are printed from its adapter, one freshly built view per
		// position, rather than from its child views, and each row is cast to TextView.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println("  row " + i + ": "
						+ ((TextView) list.getAdapter().getView(i, null, list)).getText());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void copy(File from, File to) throws IOException {
		// On the first run target/device does not exist yet, so nothing is restored.
		if (!from.exists()) {
			return;
		}
		// Files.walk lists each directory before its contents, so a parent directory is created
		// before the files inside it are copied.
		try (Stream<Path> paths = Files.walk(from.toPath())) {
			for (Path source : (Iterable<Path>) paths::iterator) {
				// The walk's root relativizes to an empty path, so it maps onto the target
				// directory itself, which is then created.
				Path target = to.toPath().resolve(from.toPath().relativize(source).toString());
				if (Files.isDirectory(source)) {
					Files.createDirectories(target);
				} else {
					Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
