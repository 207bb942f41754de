package com.zeus.gamecenter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zeus.core.api.downloader.ApkDownloadInfo;
import com.zeus.core.api.downloader.OnDownloadListener;
import com.zeus.core.api.downloader.ZeusDownloader;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.data.entity.AppFinalInfo;

public class AppUtils {
    private static final String TAG = AppUtils.class.getName();

    /**
     * The package's name when that package is installed on the device, otherwise null.
     */
    public static String getInstalledPackageName(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only the lookup's success matters, and
            // NameNotFoundException turns into null.
            return context.getPackageManager().getPackageInfo(packageName, 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Starts the launch activity of an installed package.
     */
    public static void launchApp(Context context, String packageName) {
        // This is null when the package has no launch activity or is not installed; then nothing
        // starts and only a debug line is logged.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            LogUtils.d(TAG, "no launch activity in " + packageName);
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Hands the app's download address and package to the core SDK's downloader.
     */
    public static void startDownload(Activity activity, AppFinalInfo appInfo, OnDownloadListener listener) {
        // DownloadTest expects the finished file at files/apk/<packageName>.apk, so the package
        // name also decides the file name.
        ZeusDownloader.download(activity, new ApkDownloadInfo(appInfo.getPackageName(), appInfo.getAddr()), listener);
    }
}
