// Stand-in for the device's media store (Android's MediaProvider, a system app) in tests: rows inserted through
// MediaStore's collection URIs go into an in-memory SQLite table that queries (selection, sort) read back; a row's file opens.
package standin.fenriro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Files.FileColumns;
import java.io.File;
import java.io.FileNotFoundException;

/** Register with {@code Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY)}. */
public class MediaStoreProvider extends ContentProvider {
    /**
     * In-memory database made in onCreate; every query, insert, update and delete below goes
     * through it, so rows last only as long as this provider.
     */
    private SQLiteDatabase db;

    @Override public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // One table serves every collection: media_type tells videos from images, and the
        // AUTOINCREMENT _id becomes the id at the end of an item's URI.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT, media_type INTEGER,"
                + " duration INTEGER, width INTEGER, height INTEGER, title TEXT, _display_name TEXT, bucket_display_name TEXT,"
                + " date_added INTEGER)");
        return true;
    }

    /** The rows a URI names: its collection (files, video, images) and, when it ends in one, its id. */
    private String where(Uri uri, String selection) {
        String path = uri.getPath();
        // For example, .../video/media/5 with selection "title = ?" gives "media_type = <video
        // type> AND _id = 5 AND (title = ?)"; a URI with neither "/video/" nor "/images/" starts
        // from "1", which matches every row.
        String w = path.contains("/video/") ? "media_type = " + FileColumns.MEDIA_TYPE_VIDEO
                : path.contains("/images/") ? "media_type = " + FileColumns.MEDIA_TYPE_IMAGE : "1";
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) w += " AND _id = " + last;
        // The parentheses keep an OR in the caller's selection from widening the URI's own filter.
        return selection == null || selection.isEmpty() ? w : w + " AND (" + selection + ")";
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("files", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        // Works on a copy so the caller's values are left unchanged when media_type is added.
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(FileColumns.MEDIA_TYPE)) {
            // Rows without a media type default by URI: "/images/" gives an image, and anything
            // else, the files collection included, gives a video.
            row.put(FileColumns.MEDIA_TYPE, uri.getPath().contains("/images/") ? FileColumns.MEDIA_TYPE_IMAGE : FileColumns.MEDIA_TYPE_VIDEO);
        }
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override public String getType(Uri uri) {
        // Answers the row's MIME type, or null when the URI matches no row.
        try (Cursor c = query(uri, new String[] {FileColumns.MIME_TYPE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor c = query(uri, new String[] {FileColumns.DATA}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            // The row's _data column holds the absolute path that is opened, in the mode the
            // caller asked for.
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, where(uri, selection), args);
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", where(uri, selection), args);
    }
}
