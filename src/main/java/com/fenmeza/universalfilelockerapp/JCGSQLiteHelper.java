package com.fenmeza.universalfilelockerapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * Stores one row per locked file in the "books" table. fullpath and tempname are unique columns,
 * so an insert repeating either value fails.
 */
public class JCGSQLiteHelper extends SQLiteOpenHelper {

private static final int database_VERSION = 1;
private static final String database_NAME = "BookDB";

private static final String table_BOOKS = "books";

private static final String book_ID = "id";
private static final String book_TITLE = "title";
private static final String file_FullPath = "fullpath";
private static final String file_ActualName = "actualname";
private static final String file_TempName = "tempname";
private static final String book_AUTHOR = "author";

/**
 * The readers below take cursor columns by position 0 to 5, so this order has to match the table's
 * column order.
 */
private static final String[] COLUMNS = {book_ID,book_TITLE,file_FullPath,
		file_ActualName,file_TempName,book_AUTHOR};


public JCGSQLiteHelper(Context context) {
super(context, database_NAME, null, database_VERSION);
}
@Override
public void onCreate(SQLiteDatabase db) {
	
String CREATE_BOOK_TABLE = "CREATE TABLE " + table_BOOKS + " ( " +
"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
"title TEXT, " + 
"fullpath TEXT unique, "+
"actualname TEXT, "+
"tempname TEXT unique, "+
"author TEXT)";

// create books table
db.execSQL(CREATE_BOOK_TABLE);
}
/**
 * Runs only when database_VERSION is higher than the stored version. Nothing happens here, so
 * existing rows and schema stay as they are.
 */
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
}

/**
 * Returns the new row id, or -1 if the insert fails. A duplicate fullpath or tempname also gives
 * -1, and SingleFile depends on that.
 */
public long createBook(MyFileInDatabase file) {

// 1. get reference to writable DB
SQLiteDatabase db = this.getWritableDatabase();

// 2. create ContentValues to add key "column"/value
ContentValues values = new ContentValues();
values.put(book_TITLE, file.getTitle()); // get title
values.put(file_FullPath, file.getFullpath());
values.put(file_ActualName, file.getActualname());
values.put(file_TempName,file.getTempname());
values.put(book_AUTHOR, file.getAuthor()); // get author

// 3. insert

long id = db.insert(table_BOOKS, // table
null, //nullColumnHack
values); // key/value -> keys = column names/ values = column values
Log.d("file inserted :",""+file.getFullpath());
// 4. close
db.close();
return id;
}



/**
 * Returns null when no row has this tempname. Because tempname is unique, at most one row can
 * match.
 */
public MyFileInDatabase get_a_locked_file(String tempname) {

// 1. get reference to readable DB
  
SQLiteDatabase db = this.getReadableDatabase();

// 2. build query
Cursor cursor =
db.query(table_BOOKS, // a. table
COLUMNS, // b. column names
" tempname = ?", // c. selections
new String[] { tempname }, // d. selections args
null, // e. group by
null, // f. having
null, // g. order by
null); // h. limit

// 3. if we got results get the first one
if (!cursor.moveToFirst()) {
cursor.close();
return null;
}

// 4. build book object
MyFileInDatabase file = new MyFileInDatabase();
// The id is read as text and parsed. This works because the column is an INTEGER primary key.
file.setId(Integer.parseInt(cursor.getString(0)));
file.setTitle(cursor.getString(1));
file.setFullpath(cursor.getString(2));
file.setActualname(cursor.getString(3));
file.setTempname(cursor.getString(4));
file.setAuthor(cursor.getString(5));
cursor.close();
db.close();



return file;
}



/**
 * Returns an empty list when the table has no rows, never null.
 */
public List<MyFileInDatabase> getAllBooks() {
List<MyFileInDatabase> books = new LinkedList<MyFileInDatabase>();

// 1. build the query
String query = "SELECT  * FROM " + table_BOOKS;

// 2. get reference to writable DB
SQLiteDatabase db = this.getWritableDatabase();
// SELECT * returns columns in table order (id, title, fullpath, actualname, tempname, author),
// which the indexes below assume.
Cursor cursor = db.rawQuery(query, null);

// 3. go over each row, build book and add it to list
MyFileInDatabase book = null;
if (cursor.moveToFirst()) {
do {
book = new MyFileInDatabase();
book.setId(Integer.parseInt(cursor.getString(0)));
book.setTitle(cursor.getString(1));
book.setFullpath(cursor.getString(2));
book.setActualname(cursor.getString(3));
book.setTempname(cursor.getString(4));
book.setAuthor(cursor.getString(5));

// Add book to books
books.add(book);
} while (cursor.moveToNext());
}
cursor.close();

// return books
return books;
}

/**
 * Matches on id and returns the number of rows changed, which is 0 if no row has that id.
 */
public int updateBook(MyFileInDatabase file) {

// 1. get reference to writable DB
SQLiteDatabase db = this.getWritableDatabase();

// 2. create ContentValues to add key "column"/value
ContentValues values = new ContentValues();
values.put(book_TITLE, file.getTitle()); // get title
values.put(file_FullPath, file.getFullpath());
values.put(file_ActualName, file.getActualname());
values.put(file_TempName,file.getTempname());
values.put(book_AUTHOR, file.getAuthor()); // get author

// 3. updating row
int i = db.update(table_BOOKS, //table
values, // column/value
"id = ?", // selections
new String[] { String.valueOf(file.getId()) }); //selection args

// 4. close
db.close();

return i;
}




/**
 * Deletes by tempname, not id. Since tempname is unique, at most one row is removed.
 */
public void deleteBook(MyFileInDatabase book) {

// 1. get reference to writable DB
SQLiteDatabase db = this.getWritableDatabase();

// 2. delete
db.delete(table_BOOKS,
"tempname = ?",
new String[] { String.valueOf(book.getTempname()) });

// 3. close
db.close();

}

}
