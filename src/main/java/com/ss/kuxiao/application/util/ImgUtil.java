package com.ss.kuxiao.application.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ss.kuxiao.application.http.OkHttpUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Photo and video capture. Request codes, as the callers' onActivityResult and
 * onRequestPermissionsResult handle them: 1 camera photo (read from imageUri), 2 album,
 * 3 camera permission, 5 recorded video, 6 video from the album.
 */
public class ImgUtil {
    public static final int CAMERA = 1;
    public static final int ALBUM = 2;
    public static final int PERMISSION_CAMERA = 3;
    public static final int RECORD_VIDEO = 5;
    public static final int VIDEO_ALBUM = 6;
    private static final int MAX_SIDE = 1280;

    /** Where the camera writes the last photo. */
    public static Uri imageUri;

    /** Asks for the camera permission (code 3) if needed, then offers camera or album. */
    public static void choicePhoto(final Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openCameraQ(activity);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, ALBUM);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Picks a video from the album (code 6). */
    public static void choicePhotoQ(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        activity.startActivityForResult(intent, VIDEO_ALBUM);
    }

    /** Takes a photo into a cache file shared through the FileProvider (code 1). */
    public static void openCameraQ(Activity activity) {
        File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, CAMERA);
    }

    /** Records a video (code 5). */
    public static void recordVideo(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), RECORD_VIDEO);
    }

    /** Decodes the image scaled down by powers of two until no side exceeds 1280 px. */
    public static Bitmap getCompressUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Downloads the image through OkHttpUtil's client (token and kuxiao.server apply) and returns
     * its bytes in one line of Base64. Call off the UI thread.
     */
    public static String encodeImageToBase64(URL url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkHttpUtil.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return Base64.encodeToString(response.body().bytes(), Base64.NO_WRAP);
        }
    }
}
