// Stand-in for the core SDK (com.zeus.core), which is the maker's outside code. The app store and
// the event reporting are services of their own and are not rebuilt: this stand-in only logs what
// it is asked to show or report.
package com.zeus.core;

import com.zeus.core.utils.LogUtils;

import java.util.Map;

public class ZeusSDK {
    private static final String TAG = "ZeusSDK";
    private static final ZeusSDK INSTANCE = new ZeusSDK();

    public static ZeusSDK getInstance() {
        return INSTANCE;
    }

    public void launchAppStore2(String appName, String packageName) {
        LogUtils.d(TAG, "app store: appName = " + appName + ", packageName = " + packageName);
    }

    public void onEvent(String eventName, Map<String, String> values) {
        LogUtils.d(TAG, "event: " + eventName + " " + values);
    }
}
