/*
 * SQLiteOpenHelper over one table with a single TEXT primary key column of package names.
 * addPackage inserts a name, getIgnoredPackages reads them all, and each call opens and closes the
 * database itself.
 */
package sd.memory.cleaner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Package names that the RAM booster leaves out, kept in a database so they outlast the screen.
 */
public final class IgnoredAppStore extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ignoredapps";
	private static final String TABLE_IGNORED = "ignoredtable";
	private static final String packagename = "packagename";
	private static final int DATABASE_VERSION = 1;

	public IgnoredAppStore(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_IGNORED + "(" + packagename + " TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table, so every saved package is lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_IGNORED);
		onCreate(db);
	}

	/** Adds a package; one that is already there stays once. */
	public void addPackage(String packageName) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(packagename, packageName);
		// The primary key makes a repeated insert conflict, and CONFLICT_IGNORE turns that into a
		// no-op instead of an error.
		db.insertWithOnConflict(TABLE_IGNORED, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		db.close();
	}

	public ArrayList<String> getIgnoredPackages() {
		ArrayList<String> packages = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		// There is no ORDER BY, so the order is whatever SQLite returns.
		Cursor cursor = db.query(TABLE_IGNORED, new String[] { packagename }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			packages.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return packages;
	}
}
