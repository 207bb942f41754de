package com.zeus.gamecenter;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zeus.gamecenter.activity.GameServiceLandscapeActivity;
import com.zeus.gamecenter.data.entity.AppFinalInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Helpers that open the screen as the host app does and set up the simulated device. */
public final class TestApps {

    /**
     * Name and description are derived from the key. For example, app("store", ...) is named "Game
     * store", which the app store log line in the test expects.
     */
    static AppFinalInfo app(String appKey, String packageName) {
        AppFinalInfo app = new AppFinalInfo();
        app.setAppKey(appKey);
        app.setAppName("Game " + appKey);
        app.setAppDesc("About " + appKey);
        app.setPackageName(packageName);
        app.setLandscapePath("landscape/" + appKey + ".png");
        return app;
    }

    /** Installs a package with a launcher activity on the simulated device. */
    static void install(String packageName) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /** Opens the screen with the apps in its Intent, as the host app does. */
    static GameServiceLandscapeActivity start(ArrayList<AppFinalInfo> apps) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameServiceLandscapeActivity.class)
                .putExtra(GameServiceLandscapeActivity.EXTRA_APP_LIST, apps);
        // setup() takes the activity through create, start, resume and visible. The looper run
        // then finishes any posted work, such as list binding, before tests read the views.
        GameServiceLandscapeActivity activity = Robolectric.buildActivity(GameServiceLandscapeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        return activity;
    }

    /** What the core SDK stand-in was handed: events and app store calls, oldest first. */
    static String events() {
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("ZeusSDK")) {
            events.append(log.msg).append('\n');
        }
        return events.toString();
    }

    /**
     * Returns true while any downloader thread is still alive. getAllStackTraces lists only live
     * threads, so a finished download gives false.
     */
    static boolean downloading() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("ZeusDownloader-")) {
                return true;
            }
        }
        return false;
    }
}
