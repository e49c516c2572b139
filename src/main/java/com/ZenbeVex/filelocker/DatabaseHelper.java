/*
 * Stores the app's single user in a one-table SQLite database. onCreate builds UserInfo the first
 * time the database is opened. Select reads the first row into a UserInfo object, or returns null
 * when the table is empty. Create always writes row ID 1 through a replace, so repeated saves
 * overwrite that row instead of adding new ones.
 */
package com.ZenbeVex.filelocker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Keeps the app's one user (UserInfo) in SQLite.
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "FileLocker.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE UserInfo (ID INTEGER PRIMARY KEY, FullName TEXT, Password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public UserInfo Select() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT ID, FullName, Password FROM UserInfo", null);
		try {
			// moveToFirst is false on an empty table, so callers must handle null before any user
			// has been saved.
			if (!cursor.moveToFirst())
				return null;
			UserInfo user = new UserInfo();
			user.ID = cursor.getInt(0);
			user.FullName = cursor.getString(1);
			user.Password = cursor.getString(2);
			return user;
		} finally {
			// Runs on both the null return and the normal return, so the cursor is never left
			// open.
			cursor.close();
		}
	}

	// The first save adds the user as ID 1; later saves replace that row.
	public String Create(String fullName, String password) {
		try {
			ContentValues values = new ContentValues();
			values.put("ID", 1);
			values.put("FullName", fullName);
			values.put("Password", password);
			getWritableDatabase().replaceOrThrow("UserInfo", null, values);
			return "Saved successfully";
		} catch (Exception ex) {
			// Any failure returns the exception text instead of the success string, so callers
			// tell the outcomes apart by comparing with "Saved successfully".
			return ex.getMessage();
		}
	}
}
