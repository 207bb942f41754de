// Stand-in for the core SDK (com.zeus.core), which is the maker's outside code: the callbacks of a
// download, all called on the main thread.
package com.zeus.core.api.downloader;

public interface OnDownloadListener {
    void onStart(ApkDownloadInfo info, int taskId);

    void onProgress(ApkDownloadInfo info, int taskId, int soFarBytes, int totalBytes);

    void onPause(ApkDownloadInfo info, int taskId, int soFarBytes, int totalBytes);

    void onComplete(ApkDownloadInfo info, int taskId);

    void onFailed(ApkDownloadInfo info, String errMsg);

    void onError(ApkDownloadInfo info, int taskId, Throwable e);
}
