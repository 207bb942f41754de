/*
 * Reports a tap on a recommended app as one event to the core SDK. createModel copies the app's
 * key and package and records whether the tap came from a banner. insertAdEvent turns that model
 * into string pairs under EVENT_AD_CLICK.
 */
package com.zeus.gamecenter.analytics;

import com.zeus.core.ZeusSDK;
import com.zeus.gamecenter.data.entity.AppFinalInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad events: a tap on a recommended app that is not installed, from the list or from a banner.
 */
public class AdEventAnalytics {
    public static final String EVENT_AD_CLICK = "gamecenter_ad_click";

    /**
     * appInfo must not be null. A null key or package is stored as null.
     */
    public static AdEventModel createModel(AppFinalInfo appInfo, boolean fromBanner) {
        AdEventModel model = new AdEventModel();
        model.appKey = appInfo.getAppKey();
        model.packageName = appInfo.getPackageName();
        model.fromBanner = fromBanner;
        return model;
    }

    public static void insertAdEvent(AdEventModel model) {
        Map<String, String> values = new HashMap<>();
        values.put("recommend_appkey", model.appKey);
        values.put("package_name", model.packageName);
        // Concatenating with an empty string gives "true" or "false".
        values.put("from_banner", "" + model.fromBanner);
        ZeusSDK.getInstance().onEvent(EVENT_AD_CLICK, values);
    }

    /**
     * The fields are package-private, so code outside this package fills them only through
     * createModel.
     */
    public static class AdEventModel {
        String appKey;
        String packageName;
        boolean fromBanner;
    }
}
