/*
 * Shows a list of recommended apps in a RecyclerView. Each row has an icon, title, description,
 * rating, download count and an action button whose label depends on whether the app is installed
 * or its download has finished. A click on the row or its button logs an event, then either opens
 * the installed app or tries, in this order, a market page, a direct download, or an app store.
 * Downloads report back through a per-holder listener that drives the progress button, turns row
 * clickability off and on, and sets the adapter-wide flag that isDownloading returns. In
 * landscape, every row gets a fixed width of about half the screen.
 */
package com.zeus.gamecenter.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.downloader.ApkDownloadInfo;
import com.zeus.core.api.downloader.OnDownloadListener;
import com.zeus.core.api.downloader.ZeusDownloader;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.R;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.analytics.event.GameServiceLogEvent;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.entity.ClickItem;
import com.zeus.gamecenter.utils.AppUtils;
import com.zeus.gamecenter.utils.JumpUtils;
import com.zeus.gamecenter.view.ProgressButton;
import com.zeus.gamecenter.view.SimpleRatingBar;
import com.zeus.gamecenter.view.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServiceAdapter extends RecyclerView.Adapter<GameServiceAdapter.GameListHolder> {
    private static final String TAG = GameServiceAdapter.class.getName();

    private List<AppFinalInfo> mListData;
    private Activity mContext;
    private LayoutInflater mLayoutInflater;
    //下载中标志
    private boolean mIsDownloading = false;
    private boolean mIsLandscape;
    /**
     * Set only by initItemWidth, which runs once from the constructor, and applied to each new row
     * in onCreateViewHolder.
     */
    private int mLandscapeItemWidth;
    //icon圆角半径
    public static int ICON_ROUND_ANGLE = 45;
    private RoundedCorners mRoundedCorners;
    /**
     * Built once and reused for every icon load: rounded corners with radius ICON_ROUND_ANGLE,
     * decoded at 64 by 72 dp converted to pixels.
     */
    private RequestOptions mGlideOption;

    public GameServiceAdapter(List<AppFinalInfo> listData, Activity context, boolean isLandscape) {
        this.mIsLandscape = isLandscape;
        this.mListData = listData;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mRoundedCorners = new RoundedCorners(ICON_ROUND_ANGLE);
        mGlideOption = RequestOptions.bitmapTransform(mRoundedCorners)
                .override(ViewUtils.dip2px(mContext, 64), ViewUtils.dip2px(mContext, 72));
        //根据屏幕宽度计算横屏模式下item的宽度
        initItemWidth();
    }

    /**
     * Half the real screen width minus an 18 dp margin, so two rows fit side by side. For example,
     * a real width of 2000 px with 18 dp converting to 54 px gives 946 px. If that is zero or
     * negative, it falls back to half the plain screen width minus 4 dp.
     */
    private void initItemWidth() {
        mLandscapeItemWidth = (ViewUtils.getRealScreenWidth(mContext) / 2) - ViewUtils.dip2px(mContext, 18);
        if (mLandscapeItemWidth <= 0) {
            mLandscapeItemWidth = (ViewUtils.getScreenWidth(mContext) / 2) - ViewUtils.dip2px(mContext, 4);
        }
    }

    @Override
    public int getItemCount() {
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
    }

    /**
     * Delegating to super gives every row the same type, so onCreateViewHolder inflates a single
     * layout for all positions.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Returns the shared flag last written by any of this adapter's download listeners.
     */
    public boolean isDownloading() {
        return this.mIsDownloading;
    }

    @Override
    public void onBindViewHolder(GameListHolder holder, final int position) {
        // In landscape the first row holds positions 0 and 1, so their divider line is hidden.
        // Position 1 is only hidden when there are more than two items. Holders are recycled, so
        // the line is set back to visible first.
        holder.mView_line.setVisibility(View.VISIBLE);
        if (mIsLandscape && position == 0) {
            holder.mView_line.setVisibility(View.GONE);
        }
        if (mIsLandscape && mListData.size() > 2 && position == 1) {
            holder.mView_line.setVisibility(View.GONE);
        }
        // Glide is tied to the activity, and loading into the same ImageView replaces any earlier
        // request, so a recycled row does not later show the previous app's icon.
        Glide.with(mContext)
                .load(mListData.get(position).getIconPath())
                .apply(mGlideOption)
                .into(holder.mImageView_icon);

        holder.mTextView_title.setText(mListData.get(position).getAppName());
        holder.mTextView_description.setText(mListData.get(position).getAppDesc());
        Float rate = mListData.get(position).getRatings();
        Integer downloads = mListData.get(position).getDownloads();
        // The rating is only written when present, so a recycled holder keeps the previous row's
        // rating when this item has none.
        if (rate != null) {
            holder.mSimpleRatingBar_rate.setRating(rate);
        }
        // A null count only hides the text; the text is still set, so it reads "null" followed by
        // the suffix. A recycled holder is made visible again first.
        holder.mTextView_downloads.setVisibility(View.VISIBLE);
        if (downloads == null) {
            holder.mTextView_downloads.setVisibility(View.GONE);
        }
        holder.mTextView_downloads.setText(downloads + "\u4e07\u4e0b\u8f7d");
        //判断是否下载完成,若下载完成,修改按钮
        String packageName = mListData.get(position).getPackageName();
        boolean isDownloadFinish = ZeusDownloader.isDownloadFinish(packageName, mListData.get(position).getAddr());
        String installPackageName = AppUtils.getInstalledPackageName(mContext, packageName);
        if (!TextUtils.isEmpty(installPackageName)) {
            holder.mButton_install.setText(R.string.gamecenter_install_text_open_app);
        } else {
            holder.mButton_install.setText(isDownloadFinish ? R.string.gamecenter_install_text_install : R.string.gamecenter_install_text_experience_immediately);
        }
    }

    @Override
    public GameListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is looked up by name in the running app's package at runtime, so a layout
        // with that name must exist in its resources.
        View view = mLayoutInflater.inflate(mContext.getResources().getIdentifier("gamecenter_item_gamelist", "layout", mContext.getPackageName()), parent, false);
        if (mIsLandscape) {
            // Inflating with the parent but without attaching gives the view layout params, so the
            // width can be overridden here before the holder is built.
            view.getLayoutParams().width = mLandscapeItemWidth;
        }
        return new GameListHolder(view, mContext);
    }

    /**
     * The row and its install button share this one click handler, so clicking either does the
     * same thing.
     */
    class GameListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mImageView_icon;
        TextView mTextView_title;
        TextView mTextView_description;
        ProgressButton mButton_install;
        View mView_line;
        SimpleRatingBar mSimpleRatingBar_rate;
        TextView mTextView_downloads;
        DownloadItemApkListener mDownloadApkListener;
        ClickItem mClickItem;
        Activity mActivity;

        //监听Activity恢复,应用已安装时将按钮改为打开
        private void registerActivityLifecycleCallbacks(final AppFinalInfo finalInfo) {
            if (mActivity != null) {
                mActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // This runs for any activity in the application that resumes, not only the
                        // holder's own, and checks the installed state again each time.
                        String installPackageName = AppUtils.getInstalledPackageName(activity, finalInfo.getPackageName());
                        // Only while this holder still shows the clicked app; a recycled one shows another.
                        int position = getAdapterPosition();
                        if (!TextUtils.isEmpty(installPackageName) && position != RecyclerView.NO_POSITION && mListData.get(position) == finalInfo) {
                            mButton_install.setText(R.string.gamecenter_install_text_open_app);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Callbacks for other activities are ignored; only the destruction of the
                        // holder's own activity unregisters this callback.
                        if (activity == mActivity) {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                });
            }

        }

        /**
         * View ids are resolved by name in the activity's package. The button range 0 to 100
         * matches the whole percentages that onProgress computes.
         */
        GameListHolder(View v, Activity activity) {
            super(v);
            mActivity = activity;
            mImageView_icon = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_iv_game_icon", "id", mActivity.getPackageName()));
            mTextView_title = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_tv_game_title", "id", mActivity.getPackageName()));
            mTextView_description = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_tv_game_description", "id", mActivity.getPackageName()));
            mButton_install = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_btn_install", "id", mActivity.getPackageName()));
            mButton_install.setMaxProgress(100);
            mButton_install.setMinProgress(0);
            mButton_install.setOnClickListener(this);
            v.setOnClickListener(this);
            mView_line = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_line_left", "id", mActivity.getPackageName()));
            mSimpleRatingBar_rate = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_rb_game_rate", "id", mActivity.getPackageName()));
            mTextView_downloads = v.findViewById(mActivity.getResources().getIdentifier("gamecenter_tv_game_download_count", "id", mActivity.getPackageName()));
        }

        @Override
        public void onClick(View v) {

            // The position as of the last layout pass picks the data item, and everything after
            // this works on that item.
            int position = getLayoutPosition();

            AppFinalInfo appFinalInfo = mListData.get(position);
            registerActivityLifecycleCallbacks(appFinalInfo);
            // The click item and its listener are built on the first click and built again when the
            // holder has been rebound to another app, so downloads report the app that was clicked.
            if (mClickItem == null || mClickItem.getAppFinalInfo() != appFinalInfo) {
                mClickItem = new ClickItem();
                mClickItem.setProgressButton(mButton_install);
                mClickItem.setItem(itemView);
                mClickItem.setAppFinalInfo(appFinalInfo);
                mDownloadApkListener = new DownloadItemApkListener(mClickItem);
            }
            String installPackageName = AppUtils.getInstalledPackageName(mActivity, appFinalInfo.getPackageName());
            boolean isInstalled = !TextUtils.isEmpty(installPackageName);
            // Click analytics: isInstalled is sent as the string "true" or "false", and activity
            // is the simple class name of the hosting activity.
            Map<String, String> map = new HashMap<>();
            map.put("click_location", "item");
            map.put("recommend_appkey", appFinalInfo.getAppKey());
            map.put("activity", mContext.getClass().getSimpleName());
            map.put("isInstalled", "" + isInstalled);
            GameServiceLogEvent.LogEvent("gamecenter_click", map);
            LogUtils.d(TAG, "event_name = gamecenter_click\nclick_location = item\nrecommend_appkey = " + appFinalInfo.getAppKey()
                    + "\nactivity = " + mContext.getClass().getSimpleName() + "\nisInstalled = " + isInstalled);

            LogUtils.d(TAG, "item click ,app name = " + appFinalInfo.getAppName() + ",packageName = " + appFinalInfo.getPackageName());
            // For an app that is not installed, an ad event is recorded first. Then a non-empty
            // active address opens a market page, else a non-empty download URL starts a download
            // reported to this holder's listener, else an app store is opened by app name and
            // package.
            if (!isInstalled) {
                AdEventAnalytics.insertAdEvent(AdEventAnalytics.createModel(appFinalInfo, false));
                String active_addr = appFinalInfo.getActiveAddr();
                if (!TextUtils.isEmpty(active_addr)) {
                    LogUtils.d(TAG, "active_url = " + active_addr);
                    JumpUtils.launchHuaweiAppMarket(mActivity, appFinalInfo);
                } else {
                    String downloadUrl = appFinalInfo.getAddr();
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        LogUtils.d(TAG, "downloadUrl = " + downloadUrl);
                        AppUtils.startDownload(mActivity, appFinalInfo, mDownloadApkListener);
                    } else {
                        ZeusSDK.getInstance().launchAppStore2(appFinalInfo.getAppName(), appFinalInfo.getPackageName());
                    }
                }
            } else {
                LogUtils.d(TAG, "install package name = " + installPackageName);
                AppUtils.launchApp(mActivity, installPackageName);
            }
        }
    }

    /**
     * Copies the button, row and app out of the ClickItem once, so it keeps updating the views it
     * was built for even if the holder is later rebound.
     */
    class DownloadItemApkListener implements OnDownloadListener {
        private View mItem;
        private ProgressButton mProgressButton;
        private AppFinalInfo mAppFinalInfo;

        public DownloadItemApkListener(ClickItem clickItem) {
            if (clickItem != null) {
                this.mProgressButton = clickItem.getProgressButton();
                this.mItem = clickItem.getItem();
                this.mAppFinalInfo = clickItem.getAppFinalInfo();
            }

        }

        @Override
        public void onStart(ApkDownloadInfo apkDownloadInfo, int taskId) {
            LogUtils.d(TAG, "download onStart");
            // A start event marks the adapter as downloading before any progress arrives.
            mIsDownloading = true;
            if (mProgressButton != null) {
                mProgressButton.setProgress(0);
                mProgressButton.setText("0%");
                // The button and the row stay unclickable until onComplete, failure or error.
                mProgressButton.setClickable(false);

            }

            if (mItem != null) {
                mItem.setClickable(false);
            }
            //事件统计
            Map<String, String> map = new HashMap<>();
            map.put("click_location", "item");
            // The app key comes from the item captured when the listener was built, so the event
            // names the app that was clicked.
            map.put("recommend_appkey", mAppFinalInfo.getAppKey());
            map.put("activity", mContext.getClass().getSimpleName());
            GameServiceLogEvent.LogEvent("download_start", map);
            LogUtils.d(TAG, "event_name = download_start\nclick_location = item\nrecommend_appkey = " + mAppFinalInfo.getAppKey()
                    + "\nactivity = " + mContext.getClass().getSimpleName());
        }

        @Override
        public void onProgress(ApkDownloadInfo apkDownloadInfo, int taskId, int progress, int totalBytes) {
            LogUtils.d(TAG, "download onProgress progress = " + progress + "; totalBytes = " + totalBytes);
            // Progress is shown as a whole percentage in the button's 0 to 100 range.
            mIsDownloading = true;
            double total = totalBytes;
            double dProgress = progress;
            // Dividing both values by 1024 twice cancels out, so this is simply progress /
            // totalBytes. For example, 5,242,880 of 10,485,760 bytes gives 0.5, which shows as
            // 50%. An unknown or zero total shows 0%.
            double percent = (dProgress / 1024 / 1024) / (total / 1024 / 1024);
            LogUtils.d(TAG, "download onProgress progress = " + percent);
            if (mProgressButton != null) {
                // The cast truncates, so 0.999 becomes 99 and the button shows 100 only from
                // onComplete.
                int progress_int = totalBytes > 0 ? (int) (percent * 100) : 0;
                mProgressButton.setProgress(progress_int);
                mProgressButton.setText("" + progress_int + "%");
            } else {
                LogUtils.d(TAG, "mProgressButton is null");
            }

        }

        @Override
        public void onPause(ApkDownloadInfo apkDownloadInfo, int taskId, int soFarBytes, int totalBytes) {
            LogUtils.d(TAG, "download onPause soFarBytes = " + soFarBytes + "; totalBytes = " + totalBytes);
            // A paused download still counts as downloading for isDownloading.
            mIsDownloading = true;
        }

        @Override
        public void onComplete(ApkDownloadInfo apkDownloadInfo, int taskId) {
            LogUtils.d(TAG, "download onComplete");
            mIsDownloading = false;
            if (mProgressButton != null) {
                // The bar is filled, labelled for install and made clickable again, and reset is
                // called after these.
                mProgressButton.setProgress(100);
                mProgressButton.setText(R.string.gamecenter_install_text_install);
                mProgressButton.setClickable(true);
                mProgressButton.reset();
            }

            if (mItem != null) {
                mItem.setClickable(true);
            }
            //事件统计
            Map<String, String> map = new HashMap<>();
            map.put("click_location", "item");
            map.put("recommend_appkey", mAppFinalInfo.getAppKey());
            map.put("activity", mContext.getClass().getSimpleName());
            // Only a completed download logs an analytics event; failure and error log none.
            GameServiceLogEvent.LogEvent("download_complete", map);
            LogUtils.d(TAG, "event_name = download_complete\nclick_location = item\nrecommend_appkey = " + mAppFinalInfo.getAppKey()
                    + "\nactivity = " + mContext.getClass().getSimpleName());
        }

        @Override
        public void onFailed(ApkDownloadInfo apkDownloadInfo, String errMsg) {
            // Failure clears the flag, calls reset on the button and makes the row clickable
            // again, but sets no text or progress here.
            LogUtils.d(TAG, "download onFailed" + errMsg);
            mIsDownloading = false;
            if (mProgressButton != null) {
                mProgressButton.reset();
            }

            if (mItem != null) {
                mItem.setClickable(true);
            }
        }

        @Override
        public void onError(ApkDownloadInfo apkDownloadInfo, int taskId, Throwable e) {
            // Handled like onFailed: the flag is cleared, reset is called and the row is made
            // clickable again.
            LogUtils.d(TAG, "download onError = " + e.getMessage());
            mIsDownloading = false;
            if (mProgressButton != null) {
                mProgressButton.reset();
            }

            if (mItem != null) {
                mItem.setClickable(true);
            }
        }
    }
}
