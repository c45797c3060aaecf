/*
 * Moves images between Bitmap, Base64 text, files, the gallery and content URIs. Base64 goes out
 * without line breaks and comes in through Base64.DEFAULT. Bitmaps are compressed as JPEG for
 * Base64 and byte arrays, and as PNG for the gallery. Except in the two Base64 bitmap conversions,
 * failures come back as null or false, with the stack trace printed, rather than as exceptions.
 */
package com.ss.kuxiao.application.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** JPEG bytes in one line of Base64 (no line breaks, so it fits into a JS string). */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 of 100; lower values shrink the text at the cost of detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image; malformed Base64 throws
        // from decode before that point.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Writes Base64 (a "data:...;base64," prefix is dropped) to dir/name; null on failure. */
    public static File base64ToFile(String base64, String dir, String name) {
        // Null, empty or blank input yields null without touching the disk.
        if (StringUtil.isEmpty(base64)) {
            return null;
        }
        // Drops everything up to and including the marker, e.g. "data:image/png;base64,AAAA"
        // leaves "AAAA"; text without the marker stays as it is.
        int comma = base64.indexOf("base64,");
        if (comma >= 0) {
            base64 = base64.substring(comma + "base64,".length());
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return file;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** JPEG bytes of the bitmap (the WeChat share thumbnail); null for no bitmap. */
    public static byte[] getBitmapByte(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** Saves the bitmap into the gallery; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, Context context) {
        ContentValues values = new ContentValues();
        // The millisecond timestamp keeps names apart between saves; the .png name and MIME type
        // match the PNG compression below.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "qr_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            // insert returns null when the provider cannot create the entry, which is reported as
            // false.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // PNG is lossless, so the quality of 100 is ignored; a null stream also gives
                // false.
                return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies the content of the uri into the app's cache (scoped storage); null on failure. */
    public static File uriToFileApiQ(Context context, Uri uri) {
        // A file URI is used in place, without copying.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String type = context.getContentResolver().getType(uri);
        // The extension is the MIME subtype, e.g. image/jpeg gives .jpeg; no type, or one without
        // a slash, gives no extension.
        String ext = type == null || !type.contains("/") ? "" : "." + type.substring(type.indexOf('/') + 1);
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ext);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
