/*
 * Static helpers for app version info, screen size, dp-to-pixel conversion and saving a Bitmap as
 * a JPEG. The two version getters share one lookup that returns null on failure, which each maps
 * to a default. saveImageToGallery writes the file through saveImage and then asks the media
 * scanner to index it.
 */
package com.raldazo.jnlibs.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 常用工具类
 */
public class JnUtils {

    /**
     * 获取版本号versionCode
     */
    public static int getBuildVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives 0 when the package lookup fails.
        return info != null ? info.versionCode : 0;
    }

    /**
     * 获取版本名versionName
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives "" when the lookup fails or no versionName is declared, so callers never get null.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Any exception, including NameNotFoundException, gives null, which the two callers
            // turn into their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        // The width and height come from the current display metrics, so they change with
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5.0,
        // so 5px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 保存图片到外部存储的folder目录，并通知系统相册扫描
     */
    public static File saveImageToGallery(Context context, String folder, Bitmap bmp) throws Exception {
        File file = saveImage(folder, bmp);
        // The scan broadcast makes the new file show in gallery apps; it needs the File that
        // saveImage returns.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }

    /**
     * 保存图片到外部存储的folder目录（jpg）
     */
    public static File saveImage(String folder, Bitmap bmp) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream below throws.
            dir.mkdirs();
        }
        // The name is the current millisecond time, so two saves in the same millisecond would
        // target the same file.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // Quality 100 is maximum JPEG quality. The finally block closes the stream even when
            // compress or flush throws, and that exception still reaches the caller.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        return file;
    }
}
