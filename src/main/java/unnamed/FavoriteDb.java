/*
 * Stores liked articles in a one-table SQLite database. A helper is created on first use with the
 * application instance as context. add upserts a row by docid, and remove deletes the row matching
 * both docid and display type.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellatro.child.HipuApplication;

/** The liked ("favorite") articles, in SQLite. */
public class FavoriteDb extends SQLiteOpenHelper {
	public static final String NAME = "favorite.db";
	private static FavoriteDb instance;

	private FavoriteDb() {
		super(HipuApplication.getInstance(), NAME, null, 1);
	}

	/**
	 * Synchronized so concurrent first calls create a single helper; on the first open,
	 * getWritableDatabase runs onCreate to make the table.
	 */
	private static synchronized SQLiteDatabase db() {
		if (instance == null) {
			instance = new FavoriteDb();
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favorite (docid TEXT PRIMARY KEY, dtype INTEGER, title TEXT, source TEXT, date TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static void add(NewsData news) {
		ContentValues values = new ContentValues();
		values.put("docid", news.docId);
		values.put("dtype", news.displayType);
		values.put("title", news.title);
		values.put("source", news.source);
		values.put("date", news.date);
		// CONFLICT_REPLACE overwrites a row with the same docid, so adding an article twice keeps
		// one row with the newer values.
		db().insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void remove(String docId, int displayType) {
		// Both columns must match, so a docid stored with a different dtype is left in place.
		db().delete("favorite", "docid = ? AND dtype = ?", new String[] { docId, String.valueOf(displayType) });
	}
}
