/*
 * Reproduces the state that a lock leaves behind, which is the bytes under LOCKER/.2518070 plus
 * one store row, and then unlocks either from SingleUnlockFile or from the list fragment's confirm
 * dialog. A successful unlock writes the bytes back to the row's fullpath, creating missing
 * folders, and removes both the locker copy and the row. A missing locker copy or a failed copy
 * keeps the row, and the failed copy also keeps the locker bytes. lockedFrom changes the recorded
 * fullpath before the unlock, so that original and the row always name the same file.
 */
package com.fenmeza.universalfilelockerapp;

import static com.fenmeza.universalfilelockerapp.SingleFileTest.LOCKER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SingleUnlockFileTest {

	private static final byte[] BYTES = {7, 8, 9};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final JCGSQLiteHelper db = new JCGSQLiteHelper(RuntimeEnvironment.getApplication());
	private final File locked = new File(LOCKER + ".2518070");
	/**
	 * Reassigned by lockedFrom so that the checks read the path the row actually names.
	 */
	private File original;

	/** A file as SingleFile leaves it: its copy in the locker and its row in the store. */
	@Before
	public void lockAFile() throws Exception {
		original = new File(folder.getRoot(), "photo.jpg");
		// The locker directory may not exist yet on this disk, so it is created before the bytes
		// are written.
		locked.getParentFile().mkdirs();
		Files.write(locked.toPath(), BYTES);
		db.createBook(new MyFileInDatabase("", original.getAbsolutePath(), "photo.jpg", ".2518070", ""));
	}

	@After
	public void emptyLocker() {
		locked.delete();
	}

	private void unlockOnItsScreen() {
		// The three extras match those that a row tap on the main list sends, as MainActivityTest
		// checks.
		Robolectric.buildActivity(SingleUnlockFile.class,
				new Intent(RuntimeEnvironment.getApplication(), SingleUnlockFile.class)
						.putExtra("actualname", "photo.jpg")
						.putExtra("fullpath", original.getAbsolutePath())
						.putExtra("tempname", ".2518070"))
				.setup().get().findViewById(R.id.singlebuttonlock).performClick();
	}

	/** Records the locked file as taken from another path. */
	private void lockedFrom(File path) {
		original = path;
		MyFileInDatabase row = db.getAllBooks().get(0);
		row.setFullpath(path.getAbsolutePath());
		// The row fetched from the store carries its id, which is what lets updateBook change that
		// same row.
		db.updateBook(row);
	}

	private MainActivity openTheListsConfirmDialog() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The static index is set before the dialog opens, choosing the first, and only, row.
		LockedFileFragment.file_index = 0;
		((LockedFileFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content)).showSweetDialog();
		return activity;
	}

	private void assertGivenBack() throws Exception {
		assertArrayEquals(BYTES, Files.readAllBytes(original.toPath()));
		assertFalse(locked.exists());
		assertTrue(db.getAllBooks().isEmpty());
	}

	@Test
	public void singleUnlockFileMovesTheFileBackAndForgetsIt() throws Exception {
		unlockOnItsScreen();

		assertEquals("Successfully", Await.dialogTitled("File UnLocked").getContentText());
		assertGivenBack();
	}

	@Test
	public void aLockerCopyThatIsGoneShowsAlreadyUnlockedAndKeepsTheRow() {
		locked.delete();
		unlockOnItsScreen();

		SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("File Already UnLocked", dialog.getTitleText());
		// The dialog is already shown right after the click, so no waiting is needed, and the row
		// stays in place.
		assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlerType());
		assertEquals(1, db.getAllBooks().size());
	}

	@Test
	public void aFolderThatIsGoneIsMadeAgain() throws Exception {
		// DCIM does not exist yet, and the unlock has to create it before the file can be put
		// back.
		lockedFrom(new File(folder.getRoot(), "DCIM/photo.jpg"));
		unlockOnItsScreen();

		Await.dialogTitled("File UnLocked");
		assertGivenBack();
	}

	@Test
	public void aCopyThatFailsShowsNotUnlockedAndKeepsTheFileAndItsRow() throws Exception {
		// DCIM is made as a regular file, so photo.jpg cannot be created inside it and the copy
		// fails.
		lockedFrom(new File(folder.newFile("DCIM"), "photo.jpg"));
		unlockOnItsScreen();
		// Cancelling first lets the second wait find the dialog from the list's own attempt at the
		// same failing unlock.
		Await.dialogTitled("File Not UnLocked").cancel();
		openTheListsConfirmDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.changed).performClick();

		Await.dialogTitled("File Not UnLocked");
		// The locker copy is untouched after both failed attempts.
		assertArrayEquals(BYTES, Files.readAllBytes(locked.toPath()));
		assertEquals(1, db.getAllBooks().size());
	}

	@Test
	public void theListsConfirmDialogMovesTheFileBackAndEmptiesTheList() throws Exception {
		lockedFrom(new File(folder.getRoot(), "DCIM/photo.jpg"));
		MainActivity activity = openTheListsConfirmDialog();

		LockedFileFragment.AboutDialog confirm =
				(LockedFileFragment.AboutDialog) ShadowDialog.getLatestDialog();
		// The confirm text names the file by its actualname.
		assertTrue(((TextView) confirm.findViewById(R.id.dialog_text)).getText().toString()
				.contains("photo.jpg"));
		TextView yes = confirm.findViewById(R.id.changed);
		assertEquals("Yes ! UnLock it", yes.getText().toString());
		yes.performClick();
		// Pressing the yes button closes the confirm dialog before the result dialog appears.
		assertFalse(confirm.isShowing());

		Await.dialogTitled("File UnLocked");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("UnLocked"));
		// After a successful unlock the list is shown empty.
		assertEquals(0, ((ListView) activity.findViewById(R.id.locklistView)).getAdapter().getCount());
		assertGivenBack();
	}
}
