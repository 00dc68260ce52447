/*
 * Drives the main list against its real store. Rows are written with JCGSQLiteHelper after the
 * activity is already up, and then either the reload button or a pause-to-resume cycle has to make
 * them appear. A tap on a row is checked for the SingleUnlockFile intent it starts and the names
 * that intent carries.
 */
package com.fenmeza.universalfilelockerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * setup() runs create, start and resume, so the views looked up by the field initializers
	 * below already exist.
	 */
	private final ActivityController<MainActivity> controller =
			Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = controller.get();
	/**
	 * Field initializers run in order, so controller and activity have to be declared before this
	 * line.
	 */
	private final ListView list = activity.findViewById(R.id.locklistView);
	private final View reload = activity.findViewById(R.id.reload_locked_button);

	private void store(String actualname, String tempname) {
		// The fullpath is "/sdcard/" plus the name, for example "/sdcard/b.mp4", which is what the
		// tap test expects to find in the intent.
		new JCGSQLiteHelper(activity).createBook(new MyFileInDatabase("", "/sdcard/"
				+ actualname, actualname, tempname, ""));
	}

	private String row(int position) {
		// Builds a new row view from the adapter, so no layout pass is needed for the row to
		// exist.
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void emptyStoreShowsReloadWhichListsRowsStoredSince() {
		assertEquals(0, list.getAdapter().getCount());
		// An empty store leaves the reload button visible.
		assertEquals(View.VISIBLE, reload.getVisibility());

		store("a.jpg", ".2518070");
		reload.performClick();

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("a.jpg", row(0));
		// Once the list has rows, the reload button is hidden with GONE.
		assertEquals(View.GONE, reload.getVisibility());
	}

	@Test
	public void comingBackListsRowsStoredMeanwhile() {
		store("a.jpg", ".2518070");
		store("b.mp4", ".2518071");
		// Passing through stop, restart and resume is what lists the two new rows here, with no
		// reload click.
		controller.pause().stop().restart().start().resume();

		assertEquals(2, list.getAdapter().getCount());
		// Rows keep the order in which they were stored, so the second row stored is at position
		// 1.
		assertEquals("b.mp4", row(1));
		assertEquals(View.GONE, reload.getVisibility());
	}

	@Test
	public void tappingARowStartsSingleUnlockFileWithItsNames() {
		store("a.jpg", ".2518070");
		store("b.mp4", ".2518071");
		reload.performClick();

		// Position 1 selects "b.mp4", the second row stored.
		list.performItemClick(null, 1, 1);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SingleUnlockFile.class.getName(), started.getComponent().getClassName());
		assertEquals("b.mp4", started.getStringExtra("actualname"));
		assertEquals("/sdcard/b.mp4", started.getStringExtra("fullpath"));
		assertEquals(".2518071", started.getStringExtra("tempname"));
	}
}
