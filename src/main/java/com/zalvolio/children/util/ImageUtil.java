/*
 * Turns an image Uri into a file path on the device. getImageAbsolutePath sorts the Uri by kind (a
 * picker document Uri, a plain content Uri or a file Uri) and hands each content lookup to
 * getDataColumn, which reads the media DATA column of the first matching row.
 */
package com.zalvolio.children.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class ImageUtil {

    /**
     * 根据Uri获取图片的绝对路径: a file Uri gives its path; a content Uri, including the picker's
     * document Uris of the media and external storage providers, gives the file behind it.
     * Returns null when no file can be found.
     */
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if (DocumentsContract.isDocumentUri(context, imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);
            // The document id is split into a type and a rest, so "image:42" becomes ["image",
            // "42"] and the second part is the path or the row id.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(imageUri.getAuthority())) {
                // "primary:DCIM/a.jpg"
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                // "image:42"
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            // Document Uris from any other provider, or from a volume other than "primary", end
            // here with null.
            return null;
        }
        // This check comes after the document branch because document Uris also use the content
        // scheme.
        if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            return getDataColumn(context, imageUri, null, null);
        }
        if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        return null;
    }

    /**
     * Asks only for the DATA column; when several rows match, the first one wins and no row gives
     * null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        // The resolver can return null instead of a cursor, for example when no provider answers
        // the Uri.
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            // Runs on every path out of the try, including both returns, so the cursor is always
            // closed.
            cursor.close();
        }
    }
}
