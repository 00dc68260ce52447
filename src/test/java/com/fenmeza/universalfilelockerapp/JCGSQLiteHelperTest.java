/*
 * Exercises the locked-file store directly against a fresh Robolectric application. One test makes
 * a row, reads it back both in bulk and by its tempname, changes it, deletes it and then checks
 * that it is gone. The other test checks that a repeated tempname or fullpath adds no second row.
 */
package com.fenmeza.universalfilelockerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JCGSQLiteHelperTest {

	/**
	 * Robolectric gives each test a new application, so the store starts empty here.
	 */
	private final JCGSQLiteHelper db = new JCGSQLiteHelper(RuntimeEnvironment.getApplication());

	@Test
	public void storesReadsUpdatesAndDeletesALockedFile() {
		db.createBook(new MyFileInDatabase("4096", "/sdcard/DCIM/a.jpg", "a.jpg", ".2518070", "12"));

		List<MyFileInDatabase> all = db.getAllBooks();
		assertEquals(1, all.size());
		// The lookup key is the tempname, not the id, and the id it returns must match the row in
		// the full list.
		MyFileInDatabase file = db.get_a_locked_file(".2518070");
		assertEquals(all.get(0).getId(), file.getId());
		assertEquals("4096", file.getTitle());
		assertEquals("/sdcard/DCIM/a.jpg", file.getFullpath());
		assertEquals("a.jpg", file.getActualname());
		assertEquals(".2518070", file.getTempname());
		assertEquals("12", file.getAuthor());

		file.setActualname("b.jpg");
		// updateBook returns the number of rows it changed, which is 1 for an existing row.
		assertEquals(1, db.updateBook(file));
		assertEquals("b.jpg", db.get_a_locked_file(".2518070").getActualname());

		db.deleteBook(file);
		assertTrue(db.getAllBooks().isEmpty());
		// Once the row is deleted, the lookup by tempname yields null and not an empty record.
		assertNull(db.get_a_locked_file(".2518070"));
	}

	@Test
	public void aTempnameOrFullpathIsStoredOnce() {
		db.createBook(new MyFileInDatabase("", "/sdcard/a.jpg", "a.jpg", ".2518070", ""));
		// Shares the tempname ".2518070" with the first row.
		db.createBook(new MyFileInDatabase("", "/sdcard/b.jpg", "b.jpg", ".2518070", ""));
		// Shares the fullpath "/sdcard/a.jpg" with the first row, so only the first of the three
		// rows remains.
		db.createBook(new MyFileInDatabase("", "/sdcard/a.jpg", "a.jpg", ".2518071", ""));

		assertEquals(1, db.getAllBooks().size());
	}
}
