/*
 * Stores one row of version and install-location text per package name in a local SQLite table and
 * reads it back as an ApkInfo. SQLiteOpenHelper calls onCreate the first time the database is
 * opened and onUpgrade when DATABASE_VERSION is higher than the stored version. insertApk and
 * findApk each open the database themselves and close it before returning.
 */
package com.example.appmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class ApkDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "apkdb";
	private static final String TABLE_APK = "apktable";
	private static final String packagename = "packagename";
	private static final String versioncode = "versioncode";
	private static final String versionname = "versionname";
	private static final String installationlocation = "installationlocation";

	// Database Version
	private static final int DATABASE_VERSION = 1;
	Context context;

	public ApkDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The package name is the primary key, so the table holds at most one row per package;
		// every value, the version code included, is stored as TEXT.
		String CREATE_APK_TABLE = "CREATE TABLE " + TABLE_APK + "("
				+ packagename + " TEXT PRIMARY KEY  ," + versioncode
				+ " TEXT," + versionname + " TEXT," + installationlocation
				+ " TEXT" + ")";
		db.execSQL(CREATE_APK_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Dropping the table discards every stored row before onCreate rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APK);
		this.onCreate(db);

	}

	public void insertApk(String packagename, String versioncode,
			String versionname, String installationlocation) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ApkDatabaseHelper.packagename, packagename);
		values.put(ApkDatabaseHelper.versioncode, versioncode);
		values.put(ApkDatabaseHelper.versionname, versionname);
		values.put(ApkDatabaseHelper.installationlocation, installationlocation);
		// If the package name already has a row, the primary key makes insert fail and return -1
		// rather than replace that row.
		db.insert(TABLE_APK, null, values);
		db.close();
	}

	public ApkInfo findApk(String packagename) {
		ApkInfo apkInfo = null;
		SQLiteDatabase db = this.getWritableDatabase();
		String query = "SELECT * FROM " + TABLE_APK + " Where "
				+ ApkDatabaseHelper.packagename + "=?";
		// The package name is bound to the ? placeholder, not joined into the SQL text; a null
		// argument goes through String.valueOf(Object) and searches for the text "null".
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(packagename) });
		Log.d("cursurvalue", "cursor " + cursor);
		// This logs the column count, which is 4 for this table, not the number of matching rows.
		Log.d("cursurvalue", "cursor count " + cursor.getColumnCount());
		if (cursor.moveToFirst()) {

			// Each pass overwrites apkInfo, so the last row wins; the primary key allows at most
			// one match.
			do {
				// SELECT * returns columns in table order, so indices 0 to 3 are package name,
				// version code, version name and install location.
				apkInfo = new ApkInfo(cursor.getString(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// Null when no row matches the package name.
		return apkInfo;
	}
}
