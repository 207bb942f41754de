/*
 * Checks what one game-list row shows. One test checks the title, description, rating, download
 * count and button label, for an installed app and for one that is not installed. The other binds
 * a single holder to two apps in turn to see whether hidden views come back.
 */
package com.zeus.gamecenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zeus.gamecenter.data.entity.AppFinalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GameListRowTest {

    @Test
    public void rowShowsTheAppAndItsLabel() {
        // Only this app gets a rating and a download count.
        AppFinalInfo installed = TestApps.app("a", "com.example.a");
        installed.setRatings(4.5f);
        installed.setDownloads(12);
        // Marks the package as installed on the simulated device before the screen starts, so its
        // row offers to open the app.
        TestApps.install("com.example.a");
        RecyclerView list = TestApps.start(new ArrayList<>(Arrays.asList(installed, TestApps.app("b", "com.example.b"))))
                .findViewById(R.id.gamecenter_game_list);

        View row = list.getChildAt(0);
        assertEquals("Game a", text(row, R.id.gamecenter_tv_game_title));
        assertEquals("About a", text(row, R.id.gamecenter_tv_game_description));
        assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.gamecenter_rb_game_rate)).getRating(), 0.01f);
        // The expected text starts with the count 12, followed by the suffix the row appends.
        assertEquals("12\u4e07\u4e0b\u8f7d", text(row, R.id.gamecenter_tv_game_download_count));
        // The installed app gets the open label.
        assertEquals(list.getContext().getString(R.string.gamecenter_install_text_open_app), text(row, R.id.gamecenter_btn_install));
        // The app that is not installed gets the experience-immediately label.
        assertEquals(list.getContext().getString(R.string.gamecenter_install_text_experience_immediately),
                text(list.getChildAt(1), R.id.gamecenter_btn_install));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reusedRowShowsItsDividerAndCountAgain() {
        AppFinalInfo noCount = TestApps.app("a", "com.example.a");
        AppFinalInfo withCount = TestApps.app("c", "com.example.c");
        withCount.setDownloads(3);
        RecyclerView list = TestApps.start(new ArrayList<>(Arrays.asList(noCount, TestApps.app("b", "com.example.b"), withCount)))
                .findViewById(R.id.gamecenter_game_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A single holder is bound first to position 0 and then to position 2, as recycling would
        // do.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);

        adapter.bindViewHolder(holder, 0);
        // For an app without a download count, both the divider and the count are hidden.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.gamecenter_line_left).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.gamecenter_tv_game_download_count).getVisibility());
        adapter.bindViewHolder(holder, 2);
        // Binding the same holder to an app that has a count must make both views visible again,
        // not leave them GONE from the previous binding.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.gamecenter_line_left).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.gamecenter_tv_game_download_count).getVisibility());
        // The count 3 comes first, followed by the same suffix.
        assertEquals("3\u4e07\u4e0b\u8f7d", text(holder.itemView, R.id.gamecenter_tv_game_download_count));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
