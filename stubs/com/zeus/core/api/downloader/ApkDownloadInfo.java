// Stand-in for the core SDK (com.zeus.core), which is the maker's outside code: what to download.
package com.zeus.core.api.downloader;

public class ApkDownloadInfo {
    private final String packageName;
    private final String url;

    public ApkDownloadInfo(String packageName, String url) {
        this.packageName = packageName;
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }
}
