/*
 * Turns a picked Uri into a file path. A file Uri gives its path directly, an external-storage
 * document is mapped onto the storage root, and a media document becomes a MediaStore query by row
 * id. Any other Uri is queried as-is for the DATA column, and the result is null when no row is
 * found.
 */
package com.zalredor.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把选取到的 Uri 转为文件绝对路径
 */
public class PathUtils {

    public static String getPath(Context context, Uri uri) {
        // A file Uri already carries the path, so no query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] args = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id such as "image:42" splits into the type or volume and the id, here
            // "image" and "42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // For example, "primary:DCIM/a.jpg" becomes the storage root plus "/DCIM/a.jpg".
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                if ("image".equals(split[0])) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The media query selects the single row whose _id is the id taken from the
                // document.
                selection = "_id=?";
                args = new String[]{split[1]};
            }
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The resolver may return null, which is checked below; try-with-resources closes a
        // non-null cursor on every path.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        // Reached when the query gives no row.
        return null;
    }
}
