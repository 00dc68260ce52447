/*
 * Holds the fields of one row of the locked-file store, which moves between the store helper, the
 * list adapter and the lock and unlock screens. The five-argument constructor leaves the id at 0,
 * and setId sets it afterwards. The no-argument constructor leaves every field null or 0 until the
 * setters fill it in.
 */
package com.fenmeza.universalfilelockerapp;

public class MyFileInDatabase {

	/**
	 * The tests read this back from getAllBooks and get_a_locked_file and expect both to give the
	 * same value for the same row.
	 */
	private int id;
	private String title;
	private String fullpath;
	private String actualname;
	/**
	 * The name that the locked copy has inside the locker directory, for example ".2518070", and
	 * the key that get_a_locked_file looks up.
	 */
	private String tempname;
	private String author;

	public MyFileInDatabase() {
	}

	public MyFileInDatabase(String title, String fullpath, String actualname,
			String tempname, String author) {
		this.title = title;
		this.fullpath = fullpath;
		this.actualname = actualname;
		this.tempname = tempname;
		this.author = author;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFullpath() {
		return fullpath;
	}

	public void setFullpath(String fullpath) {
		this.fullpath = fullpath;
	}

	public String getActualname() {
		return actualname;
	}

	public void setActualname(String actualname) {
		this.actualname = actualname;
	}

	public String getTempname() {
		return tempname;
	}

	public void setTempname(String tempname) {
		this.tempname = tempname;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
