/*
 * Shows each app of a list as a full-size banner image in a RecyclerView and turns a tap on a
 * banner into an install or launch action. Binding loads the app's landscape image into the
 * holder's ImageView through Glide. The holder's click handler reads the same list, logs a click
 * event, then opens the installed app or, if the app is missing, goes to a market page, a direct
 * download or the app store. Downloads report their start and completion through a per-holder
 * DownloadBannerApkListener that remembers which app it was made for.
 */
package com.zeus.gamecenter.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.downloader.ApkDownloadInfo;
import com.zeus.core.api.downloader.OnDownloadListener;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.activity.GameServiceLandscapeActivity;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.analytics.event.GameServiceLogEvent;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.utils.AppUtils;
import com.zeus.gamecenter.utils.JumpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NormalRecyclerAdapter extends RecyclerView.Adapter<NormalRecyclerAdapter.NormalHolder> {
    private static final String TAG = NormalRecyclerAdapter.class.getName();
    /**
     * Activity used for Glide, view creation, the installed-app check and each launch or download
     * started from a click.
     */
    private Activity context;

    /**
     * Held by reference, not copied, and read by both binding and clicks, so the caller's changes
     * show on the next bind or click; a null list gives zero items.
     */
    private List<AppFinalInfo> mAppList;

    public NormalRecyclerAdapter(Activity context, List<AppFinalInfo> appList) {
        this.context = context;
        this.mAppList = appList;
    }
    @Override
    public int getItemCount() {
        return mAppList != null ? mAppList.size() : 0;
    }

    @Override
    public void onBindViewHolder(NormalHolder holder, int position) {
        if (mAppList != null && !mAppList.isEmpty()) {
            // The modulo folds any position back onto the list: with 3 apps, position 7 gives 7 %
            // 3 = 1, the second app.
            int index = position % mAppList.size();
            AppFinalInfo appInfo = mAppList.get(index);
            String imagePath = appInfo.getLandscapePath();
            // The cast holds because onCreateViewHolder always makes a bare ImageView as the item
            // view.
            Glide.with(context).load(imagePath).into((ImageView) holder.itemView);
        }
    }

    @Override
    public NormalRecyclerAdapter.NormalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout file is used; the ImageView is the whole item and is set up in the holder
        // constructor.
        View view = new ImageView(context);
        return new NormalHolder(view);
    }

    class NormalHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        DownloadBannerApkListener mDownloadBannerApkListener;
        ImageView bannerItem;
        NormalHolder(View itemView) {
            super(itemView);
            bannerItem = (ImageView) itemView;
            // MATCH_PARENT in both directions makes each banner fill the RecyclerView, and FIT_XY
            // then stretches the image to that size without keeping its aspect ratio.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            bannerItem.setLayoutParams(lp);
            bannerItem.setScaleType(ImageView.ScaleType.FIT_XY);
            bannerItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the same modulo as onBindViewHolder, so the tapped banner maps to the app whose
            // image it shows.
            int position = getLayoutPosition() % mAppList.size();
            AppFinalInfo appInfo = mAppList.get(position);

            // The listener is built on the first click and reused for later clicks on the same app;
            // a holder rebound to another app gets a new one.
            if (mDownloadBannerApkListener == null || mDownloadBannerApkListener.mAppFinalInfo != appInfo) {
                // The check compares references, so an equal but separate AppFinalInfo object also
                // gets a fresh listener.
                mDownloadBannerApkListener = new DownloadBannerApkListener(appInfo);
            }

            String packageName = appInfo.getPackageName();
            boolean isInstalled = false;
            // An app counts as installed when AppUtils returns a non-empty package name for it.
            if (!TextUtils.isEmpty(AppUtils.getInstalledPackageName(context, packageName))) {
                isInstalled = true;
            }

            Map<String, String> map = new HashMap<>();
            map.put("click_location", "banner");
            map.put("recommend_appkey", appInfo.getAppKey());
            map.put("isInstalled", "" + isInstalled);
            map.put("activity", GameServiceLandscapeActivity.class.getSimpleName());
            // The click event is sent before any branch, so it is logged for installed and missing
            // apps alike.
            GameServiceLogEvent.LogEvent("gamecenter_click", map);
            LogUtils.d(TAG, "event_name = gamecenter_click" + "\n" + "click_location = banner" + "\n" + "recommend_appkey = " + appInfo.getAppKey() + "\n" + "activity = " + GameServiceLandscapeActivity.class.getSimpleName() + "\n" + "isInstalled = " + isInstalled);

            // For a missing app the targets are tried in order: the market page when an active
            // address exists, then a direct download when a download address exists, and the app
            // store by name and package only when both are empty.
            if (!isInstalled) {

                AdEventAnalytics.insertAdEvent(AdEventAnalytics.createModel(appInfo, true));

                String activeUrl = appInfo.getActiveAddr();
                if (!TextUtils.isEmpty(activeUrl)) {
                    Log.d(TAG, "active_url = " + activeUrl);
                    JumpUtils.launchHuaweiAppMarket(context, appInfo);
                    return;
                }

                String downloadUrl = appInfo.getAddr();
                if (!TextUtils.isEmpty(downloadUrl)) {
                    LogUtils.d(TAG, "downloadUrl = " + downloadUrl);
                    // The holder's listener is passed so the download's start and finish are
                    // logged against this app.
                    AppUtils.startDownload(context, appInfo, mDownloadBannerApkListener);
                    return;
                }
                ZeusSDK.getInstance().launchAppStore2(appInfo.getAppName(), packageName);//应用商店
            } else {
                AppUtils.launchApp(context, packageName);
            }
            // Reached only by the app-store and launch paths; the market and download branches
            // return before it.
            LogUtils.d(TAG, "AppName = " + appInfo.getAppName() + "PackageName = " + packageName);
        }
    }

    /**
     * Sends analytics only from onStart and onComplete; the progress, pause, failure and error
     * callbacks do nothing.
     */
    class DownloadBannerApkListener implements OnDownloadListener {
        private AppFinalInfo mAppFinalInfo;

        public DownloadBannerApkListener(AppFinalInfo appFinalInfo) {
            this.mAppFinalInfo = appFinalInfo;
        }

        @Override
        public void onStart(ApkDownloadInfo info, int soFarBytes) {
            Map<String, String> map = new HashMap<>();
            map.put("click_location", "banner");
            // The app key comes from the AppFinalInfo given at construction, not from the
            // ApkDownloadInfo argument.
            map.put("recommend_appkey", mAppFinalInfo.getAppKey());
            GameServiceLogEvent.LogEvent("download_start", map);
            LogUtils.d(TAG, "event_name = download_start" + "\n" + "click_location = banner" + "\n" + "recommend_appkey = " + mAppFinalInfo.getAppKey());
        }

        @Override
        public void onProgress(ApkDownloadInfo info, int what, int percent, int totalBytesCount) {

        }

        @Override
        public void onPause(ApkDownloadInfo info, int soFarBytes, int totalBytes, int percent) {

        }

        @Override
        public void onComplete(ApkDownloadInfo info, int totalBytesCount) {
            Map<String, String> map = new HashMap<>();
            map.put("click_location", "banner");
            map.put("recommend_appkey", mAppFinalInfo.getAppKey());
            GameServiceLogEvent.LogEvent("download_complete", map);
            LogUtils.d(TAG, "event_name = download_complete" + "\n" + "click_location = banner" + "\n" + "recommend_appkey = " + mAppFinalInfo.getAppKey());
        }

        @Override
        public void onFailed(ApkDownloadInfo info, String task) {

        }

        @Override
        public void onError(ApkDownloadInfo info, int errorCode, Throwable e) {

        }
    }
}
