/*
 * Starts a file download through the system DownloadManager and records the download id in private
 * SharedPreferences for whatever later handles completion.
 */
package com.raldazo.jnlibs.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * 网络工具类
 */
public class JnNetUtils {

    /**
     * 用系统DownloadManager下载文件，下载id保存在SharedPreferences("jn_download_sp")的reference中，
     * 下载完毕由JnUpdateReceiver处理
     * @param url 下载地址
     * @param title 通知栏标题
     */
    public static void download(Context context, String url, String title) {
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        // The MIME type is set to the APK type, so the finished file is marked as an Android
        // package.
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // enqueue returns at once with the download id; the transfer runs in the system service.
        long reference = dManager.enqueue(request);

        SharedPreferences sp = context.getSharedPreferences("jn_download_sp", Context.MODE_PRIVATE);
        // commit writes synchronously. Only the latest id is kept under "reference", so starting a
        // second download replaces the first one's id.
        sp.edit().putLong("reference", reference).commit();
    }
}
