/*
 * Checks how the screen lays out its four views from one three-app list, how an empty list
 * behaves, and how the looping pager maps page numbers to apps and reuses page views. shownApp
 * reads the content description that the pager's image holder sets to the app name.
 */
package com.zeus.gamecenter;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zeus.gamecenter.activity.GameServiceLandscapeActivity;
import com.zeus.gamecenter.data.entity.AppFinalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class GameServiceLandscapeActivityTest {
    private final ArrayList<AppFinalInfo> mApps = new ArrayList<>(Arrays.asList(
            TestApps.app("a", "com.example.a"), TestApps.app("b", "com.example.b"), TestApps.app("c", "com.example.c")));

    @Test
    public void startFillsAllFourPartsFromTheIntent() {
        GameServiceLandscapeActivity activity = TestApps.start(mApps);

        RecyclerView list = activity.findViewById(R.id.gamecenter_game_list);
        // All three apps fit on screen, so there are three rows in intent order.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.gamecenter_tv_game_title);
            assertEquals("Game " + mApps.get(i).getAppKey(), title.getText().toString());
        }
        for (int id : new int[]{R.id.gamecenter_web_banner, R.id.gamecenter_normal_banner}) {
            RecyclerView banner = activity.findViewById(id);
            // Each banner has exactly three items and starts at position 0.
            assertEquals(3, banner.getAdapter().getItemCount());
            assertEquals(0, banner.getChildAdapterPosition(banner.getChildAt(0)));
        }
        // A web banner image of another shape is drawn in the middle of its view.
        ImageView image = ((RecyclerView) activity.findViewById(R.id.gamecenter_web_banner)).getChildAt(0)
                .findViewById(R.id.gamecenter_banner_image);
        // A 40 by 10 bitmap has a different shape from the image view.
        image.setImageBitmap(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888));
        // The bitmap's centre is the point (20, 5).
        float[] centre = {20, 5};
        image.getImageMatrix().mapPoints(centre);
        // Mapped through the image matrix, the bitmap's centre must land on the view's centre
        // within 1 pixel.
        assertArrayEquals(new float[]{image.getWidth() / 2f, image.getHeight() / 2f}, centre, 1f);
        ViewPager pager = activity.findViewById(R.id.gamecenter_pager);
        // The loop starts on page "size", which shows the first app.
        assertEquals(3, pager.getCurrentItem());
        // Page 3 maps to app 3 % 3 = 0, which is "Game a".
        assertEquals("Game a", shownApp(pager, 3));
    }

    @Test
    public void emptyListOpensAnEmptyScreen() {
        GameServiceLandscapeActivity activity = TestApps.start(new ArrayList<AppFinalInfo>());

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.gamecenter_game_list)).getChildCount());
        // An empty list gives zero pages.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.gamecenter_pager)).getAdapter().getCount());
    }

    @Test
    public void pagerWrapsAroundBothWaysAndReusesPages() {
        ViewPager pager = TestApps.start(mApps).findViewById(R.id.gamecenter_pager);
        // The index of the highest page.
        int last = pager.getAdapter().getCount() - 1;

        pager.setCurrentItem(0, false);
        // Moving to page 0 is expected to end on page 3 again, which shows the same first app, so
        // the loop is brought back off its edge.
        assertEquals(3, pager.getCurrentItem());
        // Jumping to the last page walks every page in between, so only its binding is checked.
        assertEquals("Game " + mApps.get(last % 3).getAppKey(), shownApp(pager, last));

        View page = (View) pager.getAdapter().instantiateItem(pager, 7);
        pager.getAdapter().destroyItem(pager, 7, page);
        // A page destroyed at position 7 is expected to come back, as the same View, for position
        // 8.
        assertSame(page, pager.getAdapter().instantiateItem(pager, 8));
        // The reused page is rebound for position 8, and 8 % 3 = 2 gives the third app, "Game c".
        assertEquals("Game c", page.findViewById(R.id.gamecenter_banner_image).getContentDescription());
    }

    private static String shownApp(ViewPager pager, int position) {
        // Instantiating the page binds it, so its content description names the app shown at that
        // position.
        View page = (View) pager.getAdapter().instantiateItem(pager, position);
        return page.findViewById(R.id.gamecenter_banner_image).getContentDescription().toString();
    }
}
