/*
 * Checks runtime permissions for camera and storage, or for location, and either reports success
 * at once or asks the system for the missing ones. Each public method follows the same order. It
 * stores the caller's callback on the BaseActivity, then collects the permissions the app does not
 * yet hold. If none are missing it calls onGranted with the request code; otherwise it passes only
 * the missing ones to requestPermissions under that same code. The context passed in must be a
 * BaseActivity, because it is cast before anything else happens.
 */
package com.ss.kuxiao.application.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.ss.kuxiao.application.activity.BaseActivity;
import com.ss.kuxiao.application.application.MyApp;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheckUtil {
    /**
     * 检查相机权限 没有则申请 并判断存储读取权限
     */
    public static void checkCameraPermiss(Context context, int requestCode, BaseActivity.PermissionCallback permissionCallback) {
        ((BaseActivity) context).setPermissionCallback(permissionCallback);
        // Holds only the permissions still missing. For example, with camera granted and storage
        // not, it ends as just READ_EXTERNAL_STORAGE, so the request never asks again for a
        // permission already held.
        List<String> mPermissionList = new ArrayList<>();
        // The check uses the application context instead of the activity; permission grants belong
        // to the app package, so the answer is the same either way.
        if ((ActivityCompat.checkSelfPermission(MyApp.getApplication(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            mPermissionList.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(MyApp.getApplication(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (mPermissionList.size() == 0) {
            // Called before this method returns, so when nothing is missing the caller's success
            // path runs inside this call.
            permissionCallback.onGranted(requestCode);
        } else {
            // Runtime permission requests exist only from API 23; below that level nothing is
            // requested here and the callback is not called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Activity) context).requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), requestCode);//申请权限
            }
        }
    }

    /**
     * 检查定位权限
     */
    public static void checkLocationPermission(Context context, int requestCode, BaseActivity.PermissionCallback permissionCallback) {
        ((BaseActivity) context).setPermissionCallback(permissionCallback);
        // Fine and coarse location are checked separately, and either one that is missing goes
        // into the request.
        List<String> mPermissionList = new ArrayList<>();
        if ((ActivityCompat.checkSelfPermission(MyApp.getApplication(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(MyApp.getApplication(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (mPermissionList.size() == 0) {
            permissionCallback.onGranted(requestCode);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Activity) context).requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), requestCode);//申请权限
            }
        }
    }

    /**
     * 检查相机存储权限
     * */
	public static void checkCameraWritePermiss(Context context, int requestCode, BaseActivity.PermissionCallback permissionCallback) {
        ((BaseActivity) context).setPermissionCallback(permissionCallback);
        // Same steps as checkCameraPermiss, with WRITE_EXTERNAL_STORAGE added, so up to three
        // permissions go into one request.
        List<String> mPermissionList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(MyApp.getApplication(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(MyApp.getApplication(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(MyApp.getApplication(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // requestCode is given to onGranted on the immediate path and to requestPermissions
        // otherwise, so one code identifies this check on both paths.
        if (mPermissionList.size() == 0) {
            permissionCallback.onGranted(requestCode);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Activity) context).requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), requestCode);//申请权限
            }
        }
    }
}
