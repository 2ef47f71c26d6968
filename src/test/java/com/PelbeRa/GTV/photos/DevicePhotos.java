/*
 * Fakes photos on the device for Robolectric tests. Each name becomes a small blue JPEG in the
 * app's cache directory. A stub content provider, registered under the media store authority,
 * answers every query with those files' absolute paths. The path list is a static field, so each
 * call to add replaces whatever an earlier test left there.
 */
package com.PelbeRa.GTV.photos;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A tiny photo on the device, listed by the media store as the upload picker reads it. */
final class DevicePhotos {

    private DevicePhotos() {
    }

    /** The listed files are these, in order. */
    static void add(Application app, String... names) throws IOException {
        java.util.List<String> paths = new java.util.ArrayList<>();
        for (String name : names) {
            paths.add(add(app, name).getAbsolutePath());
        }
        // Set after the loop because each single-name call leaves the list holding only its own
        // file; with three names the provider then lists all three, in the given order.
        MediaStoreProvider.paths = paths;
    }

    static File add(Application app, String name) throws IOException {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File file = new File(app.getCacheDir(), name);
        // An 8 by 6 pixel bitmap filled with blue keeps the JPEG tiny but decodable.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.paths = java.util.Collections.singletonList(file.getAbsolutePath());
        // Registered again on every call, so media store queries reach query below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return file;
    }

    /** The media store's answer: the listed files, in the DATA column. */
    public static final class MediaStoreProvider extends ContentProvider {
        static java.util.List<String> paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Ignores the URI, projection, selection and sort order, and returns every listed path
            // as one row each; paths must already be set by add.
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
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
}
