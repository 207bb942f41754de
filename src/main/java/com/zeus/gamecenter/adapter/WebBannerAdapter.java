/*
 * Shows each app of a list as a banner image in a RecyclerView and handles a tap on a banner; the
 * item layout and its image view are looked up by resource name at run time. Binding loads the
 * app's landscape image with Glide scaled to fit. The holder's click handler looks up the same
 * app, logs a click event and then launches the installed app or, for a missing one, opens a
 * market page, starts a download or opens the app store. Each holder keeps a
 * DownloadBannerApkListener for the app it last handled, which logs download start and completion.
 */
package com.zeus.gamecenter.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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

public class WebBannerAdapter extends RecyclerView.Adapter<WebBannerAdapter.MzViewHolder> {

    private static final String TAG = WebBannerAdapter.class.getName();
    /**
     * Activity used for Glide, the resource lookups, the installed-app check and each launch or
     * download started from a click.
     */
    private Activity context;
    /**
     * Kept by reference and read by both binding and clicks; a null list makes the adapter report
     * zero items.
     */
    private List<AppFinalInfo> mAppList;

    public WebBannerAdapter(Activity context, List<AppFinalInfo> appList) {
        this.mAppList = appList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mAppList != null ? mAppList.size() : 0;
    }

    @Override
    public void onBindViewHolder(MzViewHolder holder, int position) {
        if (mAppList != null && !mAppList.isEmpty()) {
            // The modulo maps any position onto the list: with 4 apps, position 9 gives 9 % 4 = 1,
            // the second app.
            int index = position % mAppList.size();
            AppFinalInfo appInfo = mAppList.get(index);
            String imagePath = appInfo.getLandscapePath();
            // The scale type is set on every bind, so a recycled view keeps the same scaling.
            // Glide's fitCenter scales the image to fit and the view centres it.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context).load(imagePath).fitCenter().into(holder.imageView);
        }
    }

    @Override
    public WebBannerAdapter.MzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout id is resolved by name inside the activity's package; passing parent with
        // attachToRoot false lets the layout's own params apply without adding the view to the
        // parent yet.
        View view = LayoutInflater.from(parent.getContext()).inflate(context.getResources().getIdentifier("gamecenter_banner_item_image", "layout", context.getPackageName()), parent, false);
        return new MzViewHolder(view);
    }

    class MzViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        DownloadBannerApkListener mDownloadBannerApkListener;

        MzViewHolder(View itemView) {
            super(itemView);
            // The image id is also resolved by name, and the click listener goes on this image
            // view rather than the whole item, so only taps on the image reach onClick.
            imageView = itemView.findViewById(context.getResources().getIdentifier("gamecenter_banner_image", "id", context.getPackageName()));
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Same modulo as onBindViewHolder, so the click acts on the app whose image is shown.
            int position = getLayoutPosition() % mAppList.size();
            AppFinalInfo appInfo = mAppList.get(position);

            // The listener is created lazily on the first click and is kept by this holder while it
            // shows the same app.
            if (mDownloadBannerApkListener == null || mDownloadBannerApkListener.mAppFinalInfo != appInfo) {
                // The check compares references, so a different AppFinalInfo object for the same
                // app still gets a new listener.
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
            // Logged before branching, so every click is recorded whatever path follows.
            GameServiceLogEvent.LogEvent("gamecenter_click", map);
            LogUtils.d(TAG, "event_name = gamecenter_click" + "\n" + "click_location = banner" + "\n" + "recommend_appkey = " + appInfo.getAppKey() + "\n" + "activity = " + GameServiceLandscapeActivity.class.getSimpleName() + "\n" + "isInstalled = " + isInstalled);

            // A missing app goes to the market page if it has an active address, else to a direct
            // download if it has a download address, and to the app store by name and package only
            // when both are empty.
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
                    // Passing the holder's listener ties the download start and completion events
                    // to this app.
                    AppUtils.startDownload(context, appInfo, mDownloadBannerApkListener);
                    return;
                }
                ZeusSDK.getInstance().launchAppStore2(appInfo.getAppName(), packageName); //应用商店
            } else {
                AppUtils.launchApp(context, packageName);
            }
            // Only the app-store and launch paths get here; the market and download branches
            // return first.
            LogUtils.d(TAG, "AppName = "+ appInfo.getAppName() + "PackageName = " + packageName);
        }
    }

    /**
     * Only onStart and onComplete send analytics; the other callbacks are empty.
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
            // The app key is taken from the app this listener was built for, not from the
            // ApkDownloadInfo passed in.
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
