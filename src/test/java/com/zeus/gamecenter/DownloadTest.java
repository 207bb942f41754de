/*
 * Checks a game-list download end to end under Robolectric against a local HTTP server. A tap on
 * the first row starts a download from the server, and the test waits for the background work to
 * finish. It then runs queued main-thread tasks one at a time to observe each button label, the
 * clickability, the saved file and the reported events. Another case uses a path the server does
 * not serve. A third case rebinds one holder in each list and checks which app a tap reports.
 */
package com.zeus.gamecenter;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zeus.gamecenter.activity.GameServiceLandscapeActivity;
import com.zeus.gamecenter.data.entity.AppFinalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The served APK body is 50,000 bytes.
     */
    private final byte[] mApk = new byte[50_000];
    private final AppFinalInfo mApp = TestApps.app("dl", "com.example.dl");
    private HttpServer mServer;

    @Before
    public void serve() throws Exception {
        // One nonzero byte means the saved file must match the content, not just the length.
        mApk[123] = 7;
        // Port 0 lets the system pick a free port, which tapRowOf reads back. A backlog of 0 uses
        // the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served. Any other path, such as /missing.apk, gets the server's
        // default 404 response.
        mServer.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, mApk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(mApk);
            }
        });
        mServer.start();
    }

    @After
    public void stop() {
        mServer.stop(0);
    }

    private View firstRow() {
        // Each call starts a fresh activity, so the last assertion of the first test sees a new
        // screen.
        GameServiceLandscapeActivity activity = TestApps.start(new ArrayList<>(Collections.singletonList(mApp)));
        return ((RecyclerView) activity.findViewById(R.id.gamecenter_game_list)).getChildAt(0);
    }

    private View tapRowOf(String path) throws InterruptedException {
        // Points the app at the chosen path on the running server before the screen is built.
        mApp.setAddr("http://127.0.0.1:" + mServer.getAddress().getPort() + path);
        View row = firstRow();
        row.performClick();
        awaitDownloads();
        return row;
    }

    private static void awaitDownloads() throws InterruptedException {
        // Polls every 10 ms, for at most about 5 seconds, and stops as soon as TestApps reports no
        // download running.
        for (int i = 0; i < 500 && TestApps.downloading(); i++) {
            Thread.sleep(10);
        }
    }

    /** Runs the main thread's tasks one by one until the button's label changes. */
    private static String nextLabel(ShadowLooper main, TextView button) {
        String label = button.getText().toString();
        // Stops after 100 tasks even if the label never changes. The unchanged label is then
        // returned and fails the caller's assertion.
        for (int i = 0; i < 100 && button.getText().toString().equals(label); i++) {
            main.runOneTask();
        }
        return button.getText().toString();
    }

    @Test
    public void rowDownloadCountsUpToInstall() throws Exception {
        View row = tapRowOf("/game.apk");
        TextView button = row.findViewById(R.id.gamecenter_btn_install);
        ShadowLooper main = shadowOf(Looper.getMainLooper());

        // The background download is already over, so the queued main-thread updates are replayed
        // in order. The first one must be "0%".
        assertEquals("0%", nextLabel(main, button));
        // While the download runs, both the button and the row stay unclickable, which blocks a
        // second tap.
        assertFalse(button.isClickable());
        assertFalse(row.isClickable());
        // A later label must be a percentage with no leading zero, such as "37%".
        assertTrue(nextLabel(main, button).matches("[1-9]\\d*%"));
        // Running the rest of the queue should bring back the install label and clickability.
        main.idle();
        String install = row.getContext().getString(R.string.gamecenter_install_text_install);
        assertEquals(install, button.getText().toString());
        assertTrue(button.isClickable() && row.isClickable());
        // The file is saved under the files directory as apk/<package name>.apk, and its bytes
        // must equal the served body.
        assertArrayEquals(mApk, Files.readAllBytes(new File(row.getContext().getFilesDir(), "apk/com.example.dl.apk").toPath()));
        assertTrue(TestApps.events().contains("download_start {activity=GameServiceLandscapeActivity, recommend_appkey=dl, click_location=item}"));
        assertTrue(TestApps.events().contains("download_complete {activity=GameServiceLandscapeActivity, recommend_appkey=dl, click_location=item}"));

        // A newly started screen still shows the install label for a package whose download has
        // finished.
        assertEquals(install, ((TextView) firstRow().findViewById(R.id.gamecenter_btn_install)).getText().toString());
    }

    @Test
    public void missingFileLeavesTheButtonUsable() throws Exception {
        View row = tapRowOf("/missing.apk");
        // The 404 ends the download, and the queued main-thread work is then drained.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(row.findViewById(R.id.gamecenter_btn_install).isClickable() && row.isClickable());
        // No download_complete event may appear after a failed download.
        assertFalse(TestApps.events().contains("download_complete"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reboundHoldersReportTheAppTheyShow() throws Exception {
        AppFinalInfo other = TestApps.app("other", "com.example.other");
        // The unserved path makes each download end quickly, so the loop below does not wait on
        // real transfers.
        mApp.setAddr("http://127.0.0.1:" + mServer.getAddress().getPort() + "/missing.apk");
        other.setAddr(mApp.getAddr());
        GameServiceLandscapeActivity activity = TestApps.start(new ArrayList<>(Arrays.asList(mApp, other)));
        // Checks the game list and both banners the same way.
        for (int id : new int[]{R.id.gamecenter_game_list, R.id.gamecenter_web_banner, R.id.gamecenter_normal_banner}) {
            RecyclerView list = activity.findViewById(id);
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            // A single holder is created with view type 0 and is then bound to positions 0 and 1
            // in turn.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            View image = holder.itemView.findViewById(R.id.gamecenter_banner_image);
            for (int position = 0; position < 2; position++) {
                adapter.bindViewHolder(holder, position);
                (image != null ? image : holder.itemView).performClick();
                awaitDownloads();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        // Expects exactly one download_start for "other" from each of the three views, which shows
        // that a rebound holder reports its current app. The pattern stays within one event line,
        // and each match is followed by more text, so the number of pieces minus one equals the
        // number of matches.
        assertEquals(3, TestApps.events().split("download_start \\{[^\\n]*recommend_appkey=other").length - 1);
    }
}
