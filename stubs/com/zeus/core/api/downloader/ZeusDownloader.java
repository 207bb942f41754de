// Stand-in for the core SDK (com.zeus.core), which is the maker's outside code: downloads an APK
// over HTTP on a background thread into the app's own storage and reports to the listener on the
// main thread.
package com.zeus.core.api.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ZeusDownloader {
    private static final AtomicInteger sTaskIds = new AtomicInteger();
    // Finished files by the address they came from.
    private static final Map<String, File> sFinished = new ConcurrentHashMap<>();

    public static boolean isDownloadFinish(String packageName, String url) {
        File file = url == null ? null : sFinished.get(url);
        return file != null && file.isFile();
    }

    public static int download(Context context, final ApkDownloadInfo info, final OnDownloadListener listener) {
        final int taskId = sTaskIds.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        final File dir = new File(context.getFilesDir(), "apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(info, taskId);
                    }
                });
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                    try {
                        final int status = connection.getResponseCode();
                        if (status != HttpURLConnection.HTTP_OK) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailed(info, "HTTP " + status);
                                }
                            });
                            return;
                        }
                        final int total = connection.getContentLength();
                        dir.mkdirs();
                        File part = new File(dir, info.getPackageName() + ".apk.part");
                        int soFar = 0;
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                                soFar += n;
                                if (total > 0) {
                                    final int bytes = soFar;
                                    main.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onProgress(info, taskId, bytes, total);
                                        }
                                    });
                                }
                            }
                        }
                        File apk = new File(dir, info.getPackageName() + ".apk");
                        if (!part.renameTo(apk)) {
                            throw new IOException("cannot write " + apk);
                        }
                        sFinished.put(info.getUrl(), apk);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onComplete(info, taskId);
                            }
                        });
                    } finally {
                        connection.disconnect();
                    }
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(info, taskId, e);
                        }
                    });
                }
            }
        }, "ZeusDownloader-" + taskId).start();
        return taskId;
    }
}
