/*
 * Robolectric tests that open the landscape game screen with three apps and check where each tap
 * leads. The installed app should open its launcher activity. The app with an active address
 * should open that address in the com.huawei.appmarket package. The remaining app should start no
 * activity and should log an app store call. Each tap is also checked against the events read back
 * through TestApps.events(). List rows and both banners are tested, and one test covers a row
 * whose button changes after the app is installed while the screen is paused.
 */
package com.zeus.gamecenter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zeus.gamecenter.activity.GameServiceLandscapeActivity;
import com.zeus.gamecenter.data.entity.AppFinalInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TapRoutingTest {
    /**
     * The three apps are passed in this order, so list children 0, 1 and 2 are expected to be the
     * installed, active and store apps in turn.
     */
    private final AppFinalInfo mInstalled = TestApps.app("installed", "com.example.installed");
    private final AppFinalInfo mActive = TestApps.app("active", "com.example.active");
    private final AppFinalInfo mStore = TestApps.app("store", "com.example.store");
    private GameServiceLandscapeActivity mActivity;

    private ShadowActivity start() {
        // The address and the installed package must be set before the screen opens, because the
        // rows are built from this state when the screen starts.
        mActive.setActiveAddr("appmarket://details?id=com.example.active");
        TestApps.install("com.example.installed");
        // TestApps.start takes an ArrayList, which Arrays.asList does not return, so the list is
        // copied.
        mActivity = TestApps.start(new ArrayList<>(Arrays.asList(mInstalled, mActive, mStore)));
        return shadowOf(mActivity);
    }

    @Test
    public void listTapRoutesByStateAndLogs() {
        ShadowActivity screen = start();
        RecyclerView list = mActivity.findViewById(R.id.gamecenter_game_list);

        list.getChildAt(0).performClick();
        Intent launch = screen.getNextStartedActivity();
        assertEquals("com.example.installed", launch.getComponent().getPackageName());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        // events() joins every logged line into one string, so contains matches a substring of any
        // line.
        assertTrue(TestApps.events().contains("gamecenter_click {activity=GameServiceLandscapeActivity, recommend_appkey=installed, isInstalled=true, click_location=item}"));
        // Only the installed row has been tapped so far, so no ad click may appear yet.
        assertFalse(TestApps.events().contains("gamecenter_ad_click"));

        list.getChildAt(1).findViewById(R.id.gamecenter_btn_install).performClick();
        Intent market = screen.getNextStartedActivity();
        assertEquals("com.huawei.appmarket", market.getPackage());
        assertEquals("appmarket://details?id=com.example.active", market.getDataString());
        // The expected text stops before the closing brace, so other entries may follow
        // recommend_appkey in the logged map.
        assertTrue(TestApps.events().contains("gamecenter_ad_click {from_banner=false, recommend_appkey=active"));

        // The store app has no active address and is not installed, so no activity starts and only
        // the app store call is logged.
        list.getChildAt(2).performClick();
        assertNull(screen.getNextStartedActivity());
        assertTrue(TestApps.events().contains("app store: appName = Game store, packageName = com.example.store"));
    }

    @Test
    public void rowReadsOpenWhenTheAppWasInstalledMeanwhile() {
        start();
        TextView button = ((RecyclerView) mActivity.findViewById(R.id.gamecenter_game_list)).getChildAt(2)
                .findViewById(R.id.gamecenter_btn_install);
        // The application's lifecycle callback list is read by reflection. Its size is compared
        // after destroy, so anything the screen registers on the tap must be unregistered by then.
        List<?> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        int before = callbacks.size();
        button.performClick();
        // The package is installed only after the tap, and the pause and resume that follow let
        // the screen notice the change.
        TestApps.install("com.example.store");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(mActivity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mActivity);

        assertEquals(mActivity.getString(R.string.gamecenter_install_text_open_app), button.getText().toString());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(mActivity);
        assertEquals(before, callbacks.size());
    }

    @Test
    public void bannerTapsRouteTheSameWayTaggedBanner() {
        ShadowActivity screen = start();
        RecyclerView web = mActivity.findViewById(R.id.gamecenter_web_banner);
        RecyclerView normal = mActivity.findViewById(R.id.gamecenter_normal_banner);

        // Scrolling by one full width changes which item is child 0. The assertions below expect
        // that child to be the active app.
        web.scrollBy(web.getWidth(), 0);
        web.getChildAt(0).findViewById(R.id.gamecenter_banner_image).performClick();
        assertEquals("com.huawei.appmarket", screen.getNextStartedActivity().getPackage());
        assertTrue(TestApps.events().contains("gamecenter_click {activity=GameServiceLandscapeActivity, recommend_appkey=active, isInstalled=false, click_location=banner}"));
        assertTrue(TestApps.events().contains("gamecenter_ad_click {from_banner=true, recommend_appkey=active"));

        // The normal banner is not scrolled, and its first child is expected to be the installed
        // app.
        normal.getChildAt(0).performClick();
        assertEquals("com.example.installed", screen.getNextStartedActivity().getComponent().getPackageName());
        assertTrue(TestApps.events().contains("recommend_appkey=installed, isInstalled=true, click_location=banner}"));
    }
}
