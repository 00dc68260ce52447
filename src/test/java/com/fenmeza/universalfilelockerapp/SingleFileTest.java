/*
 * Presses SingleFile's lock button on real temporary files and follows their bytes. A locked file
 * is moved out of its folder into the fixed LOCKER directory under names handed out in turn,
 * ".2518070" and then ".2518071", and each one gets a store row. The other tests check the error
 * dialogs for a missing source, a locker that cannot be written and a path that is already stored,
 * and check that no row is added in those cases.
 */
package com.fenmeza.universalfilelockerapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleFileTest {

	/**
	 * An absolute path on the host's disk while under Robolectric, outside the TemporaryFolder, so
	 * its files outlive each test.
	 */
	static final String LOCKER = "/storage/sdcard0/Android/data/com.locker.andi/.hidden/.data/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void emptyLocker() {
		// Locked copies are deleted by hand after each test so that the next test starts with an
		// empty locker.
		new File(LOCKER + ".2518070").delete();
		new File(LOCKER + ".2518071").delete();
	}

	private SingleFile open(String path) {
		return Robolectric.buildActivity(SingleFile.class,
				new Intent(RuntimeEnvironment.getApplication(), SingleFile.class)
						.putExtra("path", path)).setup().get();
	}

	/**
	 * Each lock opens a new screen on the path and presses the lock button once.
	 */
	private void lock(String path) {
		open(path).findViewById(R.id.singlebuttonlock).performClick();
	}

	@Test
	public void locksFilesOneAfterTheOtherUnderNewNames() throws Exception {
		File photo = folder.newFile("photo.jpg");
		File clip = folder.newFile("clip.mp4");
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		Files.write(clip.toPath(), new byte[] {4, 5});

		lock(photo.getPath());
		// Cancelling the first dialog stops the next wait from returning it before the second lock
		// has finished.
		Await.dialogTitled("File Locked").cancel();
		lock(clip.getPath());
		assertEquals("Successfully", Await.dialogTitled("File Locked").getContentText());

		assertFalse(photo.exists());
		assertFalse(clip.exists());
		// The locked copies keep the original bytes in the order the files were locked: the photo
		// under ".2518070" and the clip under ".2518071".
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(LOCKER + ".2518070").toPath()));
		assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(new File(LOCKER + ".2518071").toPath()));
		List<MyFileInDatabase> rows = new JCGSQLiteHelper(RuntimeEnvironment.getApplication()).getAllBooks();
		assertEquals(2, rows.size());
		// The store keeps the absolute path that the file came from.
		assertEquals(photo.getAbsolutePath(), rows.get(0).getFullpath());
		assertEquals("photo.jpg", rows.get(0).getActualname());
		assertEquals(".2518070", rows.get(0).getTempname());
		assertEquals("clip.mp4", rows.get(1).getActualname());
		assertEquals(".2518071", rows.get(1).getTempname());
	}

	@Test
	public void aMissingFileShowsAlreadyLockedAndStoresNothing() {
		lock(folder.getRoot() + "/gone.jpg");

		// No waiting is done because this dialog is expected to already be the latest one right
		// after the click.
		SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("File Already Locked", dialog.getTitleText());
		assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlerType());
		assertTrue(new JCGSQLiteHelper(RuntimeEnvironment.getApplication()).getAllBooks().isEmpty());
	}

	@Test
	public void aLockerThatCannotBeWrittenShowsNotLockedAndStoresNothing() throws Exception {
		File photo = folder.newFile("photo.jpg");
		SingleFile screen = open(photo.getPath());
		// Set after setup and before the click: the locker path is made into a path under a
		// regular file, so nothing can be created there.
		screen.file_locker_path = folder.newFile("locker") + "/";
		screen.findViewById(R.id.singlebuttonlock).performClick();

		assertEquals(SweetAlertDialog.ERROR_TYPE, Await.dialogTitled("File Not Locked").getAlerType());
		// A failed lock leaves the source file where it was.
		assertTrue(photo.exists());
		assertTrue(new JCGSQLiteHelper(RuntimeEnvironment.getApplication()).getAllBooks().isEmpty());
	}

	@Test
	public void aNewFileOnAnAlreadyLockedPathStaysWhereItIs() throws Exception {
		File photo = folder.newFile("photo.jpg");
		lock(photo.getPath());
		Await.dialogTitled("File Locked").cancel();
		Files.write(photo.toPath(), new byte[] {9});
		// The path already has a row in the store, so this second lock is refused even though a
		// new file now stands there.
		lock(photo.getPath());

		Await.dialogTitled("File Already Locked");
		assertArrayEquals(new byte[] {9}, Files.readAllBytes(photo.toPath()));
		// No second locker name is used, and the store still holds only the first row.
		assertFalse(new File(LOCKER + ".2518071").exists());
		assertEquals(1, new JCGSQLiteHelper(RuntimeEnvironment.getApplication()).getAllBooks().size());
	}
}
