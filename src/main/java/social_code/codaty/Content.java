/*
 * A content provider that gives the camera a writable file. Every Uri it is asked to open,
 * whatever its path, maps to the single newImage.jpg in the app's private files directory, opened
 * with the caller's mode string. It reports every Uri as a JPEG and supports no queries, inserts,
 * deletes or updates.
 */
package social_code.codaty;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the camera a place to write its picture: whatever is written through CONTENT_URI lands in
 * the app's files/newImage.jpg, which Profile_Fragment reads on the camera result.
 */
public class Content extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://social_code.codaty.Content/newImage.jpg");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File out = new File(getContext().getFilesDir(), "newImage.jpg");
        // parseMode turns the caller's string, such as "w" or "rw", into ParcelFileDescriptor
        // flags; with "w" the file is truncated, so each new picture overwrites the last one.
        return ParcelFileDescriptor.open(out, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
