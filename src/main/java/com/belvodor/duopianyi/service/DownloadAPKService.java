/*
 * Downloads an APK from the "KEY_DOWNURL" extra into the "KEY_STOREURL" directory on a new thread,
 * then asks the system to open it as a package archive. Each start command runs its own thread and
 * ends with stopSelf for its own start id, whether the download worked or failed.
 */
package com.belvodor.duopianyi.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.belvodor.duopianyi.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本 APK 到 KEY_STOREURL 目录, 完成后交给系统安装
 */
public class DownloadAPKService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String downUrl = intent.getStringExtra("KEY_DOWNURL");
        final String storePath = intent.getStringExtra("KEY_STOREURL");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(storePath);
                    dir.mkdirs();
                    // The file is named after the URL's last path segment, so a URL ending in
                    // /app.apk saves to storePath/app.apk.
                    File apk = new File(dir, Uri.parse(downUrl).getLastPathSegment());
                    try (InputStream in = new URL(downUrl).openStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } catch (Exception e) {
                        // 下载不完整的安装包不留下
                        apk.delete();
                        // Rethrown so the outer catch logs it and the install step is skipped.
                        throw e;
                    }
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    // Needed because startActivity is called from a Service rather than an
                    // Activity.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                } catch (Exception e) {
                    LogUtil.e("DownloadAPKService", String.valueOf(e));
                }
                // Reached after both success and a logged failure.
                stopSelf(startId);
            }
        }).start();
        // The system does not restart the service after killing it, so an interrupted download
        // needs a new start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
