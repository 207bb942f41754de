/*
 * Fills AppFinalInfo objects field by field from a JSON array and starts the screen through
 * TestApps. printScreen then walks the game list's laid-out rows, each banner and the pager. Each
 * requested tap scrolls to its item, clicks it and drives the main looper until downloads and
 * queued tasks finish. start sets mActivity and mApps once, and every other method reads them, so
 * they must run after it.
 */
package com.zeus.gamecenter;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zeus.gamecenter.activity.GameServiceLandscapeActivity;
import com.zeus.gamecenter.data.entity.AppFinalInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: opens GameServiceLandscapeActivity under Robolectric, as the host app
 * does, with the apps of a JSON file, prints what the screen shows, then taps what -Dtaps names
 * and prints where each tap went. An app marked "installed" in the file is installed on the
 * simulated device first.
 * <p>
 * mvn -q test -Dtest=GameCenterStart [-Dapps=samples/apps.json] [-Dtaps=list:0,web:1,normal:2]
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterStart {
    private GameServiceLandscapeActivity mActivity;
    /**
     * The apps in file order. Banner and pager positions are reduced modulo its size to find the
     * app they show.
     */
    private List<AppFinalInfo> mApps;

    @Test
    public void start() throws Exception {
        String file = System.getProperty("apps", "samples/apps.json");
        // The whole file is read as UTF-8 text. The top level must be a JSON array.
        JSONArray array = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        ArrayList<AppFinalInfo> apps = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            AppFinalInfo app = new AppFinalInfo();
            // Giving null as the fallback keeps absent keys null instead of turning them into
            // empty strings.
            app.setAppKey(o.optString("appKey", null));
            app.setAppName(o.optString("appName", null));
            app.setAppDesc(o.optString("appDesc", null));
            app.setPackageName(o.optString("packageName", null));
            app.setIconPath(o.optString("iconPath", null));
            app.setLandscapePath(o.optString("landscapePath", null));
            app.setAddr(o.optString("addr", null));
            app.setActiveAddr(o.optString("activeAddr", null));
            // Ratings and downloads are set only when the key exists. The JSON number is narrowed
            // to float.
            app.setRatings(o.has("ratings") ? (float) o.getDouble("ratings") : null);
            app.setDownloads(o.has("downloads") ? o.getInt("downloads") : null);
            // A missing "installed" key reads as false. Installing before start lets the screen
            // show the app as installed.
            if (o.optBoolean("installed")) {
                TestApps.install(app.getPackageName());
            }
            apps.add(app);
        }
        mApps = apps;
        mActivity = TestApps.start(apps);
        System.out.println("GameServiceLandscapeActivity opened with " + apps.size() + " apps from " + file);
        printScreen();

        String taps = System.getProperty("taps", "");
        // An empty property means no taps. Each entry has the form part:position, for example
        // list:0.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            tap(tap.split(":")[0], Integer.parseInt(tap.split(":")[1]));
        }
    }

    private void printScreen() {
        RecyclerView list = mActivity.findViewById(R.id.gamecenter_game_list);
        System.out.println("game list:");
        // Only the rows currently laid out are printed, not every app in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView downloads = row.findViewById(R.id.gamecenter_tv_game_download_count);
            System.out.println("  row " + list.getChildAdapterPosition(row) + ": "
                    + text(row, R.id.gamecenter_tv_game_title) + " | " + text(row, R.id.gamecenter_tv_game_description)
                    + " | " + ((RatingBar) row.findViewById(R.id.gamecenter_rb_game_rate)).getRating() + " stars | "
                    + (downloads.getVisibility() == View.VISIBLE ? downloads.getText() : "(count hidden)")
                    + " | divider " + (row.findViewById(R.id.gamecenter_line_left).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                    + " | [" + text(row, R.id.gamecenter_btn_install) + "]");
        }
        printBanner("banner (WebBannerAdapter):", R.id.gamecenter_web_banner);
        printBanner("banner (NormalRecyclerAdapter):", R.id.gamecenter_normal_banner);
        ViewPager pager = mActivity.findViewById(R.id.gamecenter_pager);
        System.out.println("pager (" + pager.getAdapter().getCount() + " pages):");
        // Prints size+1 pages, so the last line shows the pager wrapping back to the first app. An
        // empty list skips the loop, which also avoids a modulo by zero.
        for (int i = 0; i <= mApps.size() && !mApps.isEmpty(); i++) {
            AppFinalInfo app = mApps.get(pager.getCurrentItem() % mApps.size());
            System.out.println("  page " + pager.getCurrentItem() + ": " + app.getAppName() + " (" + app.getLandscapePath() + ")");
            // The jump skips animation, and the looper is run so the pager settles before the next
            // read.
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        }
    }

    /** Swipes the banner through all its items and prints the app each one shows. */
    private void printBanner(String title, int id) {
        RecyclerView banner = mActivity.findViewById(id);
        System.out.println(title);
        for (int i = 0; i < banner.getAdapter().getItemCount(); i++) {
            View item = item(banner, i);
            // Reducing the adapter position modulo the app count maps an item back to its app.
            AppFinalInfo app = mApps.get(banner.getChildAdapterPosition(item) % mApps.size());
            System.out.println("  item " + i + ": " + app.getAppName() + " (" + app.getLandscapePath() + ")");
        }
    }

    /** Swipes the banner, or scrolls the list, until the item at the position is on screen. */
    private View item(RecyclerView recyclerView, int position) {
        // Gives up after 100 scroll steps.
        for (int i = 0; i < 100 && recyclerView.findViewHolderForAdapterPosition(position) == null; i++) {
            View first = recyclerView.getChildAt(0);
            // Scrolls forward when the first visible child comes before the target and backward
            // otherwise.
            int step = recyclerView.getChildAdapterPosition(first) < position ? 1 : -1;
            // Each step moves by one child's size. A horizontal banner cannot scroll vertically
            // and a vertical grid cannot scroll horizontally, so each applies only the component
            // it can use.
            recyclerView.scrollBy(step * first.getWidth(), step * first.getHeight());
        }
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(String part, int position) throws InterruptedException {
        System.out.println("tap on " + part + " item " + position + ":");
        // Clears Robolectric's captured log so that what it holds starts from this tap.
        ShadowLog.clear();
        View item = item(mActivity.findViewById(part.equals("list") ? R.id.gamecenter_game_list
                : part.equals("web") ? R.id.gamecenter_web_banner : R.id.gamecenter_normal_banner), position);
        // Banner items have no install button, so this can be null, and the button trace is then
        // skipped.
        TextView button = item.findViewById(R.id.gamecenter_btn_install);
        (part.equals("web") ? item.findViewById(R.id.gamecenter_banner_image) : item).performClick();
        // Runs the main thread task by task while a download goes on, to show each label in turn.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String shown = button == null ? "" : button.getText().toString();
        // The button is assumed clickable before the tap, so the first change recorded is to "not
        // clickable".
        boolean clickable = true;
        StringBuilder steps = new StringBuilder("  button: " + shown);
        long end = System.currentTimeMillis() + 10_000;
        // Keeps going while a background download runs or main-thread tasks are queued, for at
        // most 10 seconds.
        while ((TestApps.downloading() || !main.isIdle()) && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                // When the queue is empty but a download is still running, the loop waits briefly
                // for the download thread to post more work.
                Thread.sleep(5);
                continue;
            }
            main.runOneTask();
            // Records a step only when the label or the clickability has changed since the last
            // recorded step.
            if (button != null && (!button.getText().toString().equals(shown) || button.isClickable() != clickable)) {
                shown = button.getText().toString();
                steps.append(" -> ").append(shown);
                if (button.isClickable() != clickable) {
                    clickable = button.isClickable();
                    steps.append(clickable ? " (clickable)" : " (not clickable)");
                }
            }
        }
        if (button != null) {
            System.out.println(steps);
        }
        // The multiline anchor indents every line of the event text by two spaces.
        System.out.print(TestApps.events().replaceAll("(?m)^", "  "));
        // Reports any activity the tap started, such as a launched app or a market page. null
        // means the tap started none.
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        if (started != null) {
            System.out.println("  started: " + started);
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
