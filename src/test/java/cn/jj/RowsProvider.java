package cn.jj;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** A content provider of the test (MediaStore, SMS, contacts): keeps the rows inserted, answers every query with all of them. */
public class RowsProvider extends ContentProvider {
	/**
	 * Static so tests can fill and read it directly. onCreate clears both lists, so every
	 * registration of the provider starts empty.
	 */
	public static final List<ContentValues> rows = new ArrayList<ContentValues>();
	/** The cursors handed out, for the tests that check they are closed. */
	public static final List<Cursor> cursors = new ArrayList<Cursor>();

	@Override
	public boolean onCreate() {
		rows.clear();
		cursors.clear();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// A null projection takes the first row's columns, or just _ID when there are no rows. A
		// row lacking a column gets null there.
		if (projection == null) {
			projection = rows.isEmpty() ? new String[] { MediaStore.Images.Media._ID }
					: rows.get(0).keySet().toArray(new String[0]);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		cursors.add(cursor);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (!row.containsKey(MediaStore.Images.Media._ID)) {
			// A missing _ID becomes the 1-based position, so the third row gets 3. The returned
			// uri always uses the position, even when _ID was given.
			row.put(MediaStore.Images.Media._ID, rows.size() + 1);
		}
		rows.add(row);
		// Lets observers of the uri, such as the SMS listener, see the insert.
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
