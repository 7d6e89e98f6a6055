/*
 * A test content provider registered under the media store authority that serves a list of files
 * the test adds. add appends a file and returns a content Uri whose id is its 1-based position,
 * under the images, video or audio collection chosen by mime type. query answers either that
 * single id or a whole collection, newest first, filling only the requested columns. install
 * clears the static list before registering.
 */
package com.app.wavechat;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The phone's media store, a host part Robolectric lacks: files on the device with their type and folder. */
public class PhoneMedia extends ReadOnlyProvider {
    /**
     * Each entry is {path, mime type, folder}; its position plus one is its id in every Uri and
     * cursor.
     */
    static final List<String[]> files = new ArrayList<>(); // path, mime type, folder

    public static void install() {
        files.clear();
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    /** Adds a file and returns its content Uri, as a gallery or file picker would hand it back. */
    public static Uri add(File file, String mime, String folder) {
        files.add(new String[]{file.getPath(), mime, folder});
        // The id is the list size after adding, so the first file gets 1; a mime type that is
        // neither image nor video falls under the audio collection.
        return ContentUris.withAppendedId(mime.startsWith("image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : mime.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, files.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(projection);
        // A numeric last segment marks a single-item Uri; otherwise -1 means list the collection.
        long only = uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
        // Walks backwards so the newest file comes first, as a gallery lists recent items.
        for (int i = files.size() - 1; i >= 0; i--) {
            String[] f = files.get(i);
            boolean images = uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
            // A single-item query skips every other id; a collection query under the images URI
            // skips non-images, while any other collection returns every file regardless of type.
            if (only >= 0 ? only != i + 1 : images && !f[1].startsWith("image")) continue;
            Object[] row = new Object[projection.length];
            for (int k = 0; k < projection.length; k++) {
                switch (projection[k]) {
                    case MediaStore.MediaColumns._ID: row[k] = i + 1; break;
                    case MediaStore.MediaColumns.DATA: row[k] = f[0]; break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[k] = f[1]; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[k] = new File(f[0]).getName(); break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[k] = f[2]; break;
                    // Columns not handled here come back as null rather than failing the query.
                    default: row[k] = null;
                }
            }
            c.addRow(row);
        }
        return c;
    }
}
