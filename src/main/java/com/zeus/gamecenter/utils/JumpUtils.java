/*
 * Opens an app's store page by sending a VIEW intent for its active address to the single market
 * package named by the constant. The intent's failure to resolve is logged rather than thrown.
 */
package com.zeus.gamecenter.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.data.entity.AppFinalInfo;

public class JumpUtils {
    private static final String TAG = JumpUtils.class.getName();
    public static final String HUAWEI_APP_MARKET = "com.huawei.appmarket";

    /**
     * Opens the app's active address in the Huawei AppGallery app.
     */
    public static void launchHuaweiAppMarket(Activity activity, AppFinalInfo appInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getActiveAddr()));
        // setPackage limits resolution to that one package, so no chooser or other app can take
        // the intent.
        intent.setPackage(HUAWEI_APP_MARKET);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.d(TAG, "AppGallery is not installed: " + e.getMessage());
        }
    }
}
