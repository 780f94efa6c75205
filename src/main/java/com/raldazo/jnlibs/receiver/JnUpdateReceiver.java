/*
 * Handles a finished-download broadcast. It compares the download id in the intent with the id
 * saved under "reference" in the "jn_download_sp" preferences. On a match, it opens the downloaded
 * file with the package-archive MIME type so that the system installer can handle it.
 */
package com.raldazo.jnlibs.receiver;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.orhanobut.logger.Logger;

/**
 * description: 用于处理下载完毕之后的下载广播</br>
 */
public class JnUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the intent carries no id, -1 is used. When nothing has been saved, the stored value
        // reads as 0.
        long thisReference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        SharedPreferences sp = context.getSharedPreferences("jn_download_sp", Context.MODE_PRIVATE);
        long reference = sp.getLong("reference", 0);

        if (thisReference == reference) {
            DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            try {
                Intent install = new Intent(Intent.ACTION_VIEW);
                Uri downloadFileUri = dManager.getUriForDownloadedFile(thisReference);
                install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                // The flag is required because startActivity is called from a receiver context
                // rather than an Activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            } catch (ActivityNotFoundException e) {
                // If no app can open the package, the error is only logged and nothing else
                // happens.
                Logger.e(e.getMessage());
            }
        }
    }
}
