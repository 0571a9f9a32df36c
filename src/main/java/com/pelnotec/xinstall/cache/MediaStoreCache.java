/*
 * Keeps the value in the device's shared image collection, as a row whose display name is the key
 * plus a jpeg suffix and whose title holds the Codec-encoded value.
 */
package com.pelnotec.xinstall.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelnotec.xinstall.core.util.Codec;

public final class MediaStoreCache extends BaseCache {

    public MediaStoreCache(Context context) {
        super(context);
    }

    private static String toJpegName(String key) {
        return key + ".jpeg";
    }

    @Override
    final String load(String key) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            // Only the title column is read back; rows are matched by the exact display name, so
            // the value for key abc is looked up under abc.jpeg.
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE}, MediaStore.Images.Media.DISPLAY_NAME + " = ?", new String[]{toJpegName(key)}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // If several rows share the name, only the first row's title is decoded.
                return Codec.decode(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE)));
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    final boolean save(String key, String value) {
        // get runs first: when it finds a value, either in memory or in an existing row, nothing
        // is inserted and true is returned, so an existing row keeps its old title.
        if (get(key) == null) {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, toJpegName(key));
            values.put(MediaStore.Images.Media.TITLE, Codec.encode(value));
            // The row is inserted with an image MIME type and no file content; only its metadata
            // carries the data.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            try {
                if (resolver.insert(uri, values) != null) {
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }
        return true;
    }
}
