/*
 * Opens the game center screen from the app list carried in its launching intent and feeds that
 * one list to four views: a two-column grid, two horizontal banners and an image pager with its
 * loop turned on. onCreate must set the layout before it looks up any view. The pager adapter is
 * kept in a field so that onDestroy can call its destroy.
 */
package com.zeus.gamecenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zeus.gamecenter.R;
import com.zeus.gamecenter.adapter.GameServiceAdapter;
import com.zeus.gamecenter.adapter.LandscapeImagePagerAdapter;
import com.zeus.gamecenter.adapter.NormalRecyclerAdapter;
import com.zeus.gamecenter.adapter.WebBannerAdapter;
import com.zeus.gamecenter.data.entity.AppFinalInfo;

import java.util.ArrayList;

/**
 * The game center's screen: the host app opens it with the recommended apps and it shows them in
 * a pager, two banners and a two-column game list.
 */
public class GameServiceLandscapeActivity extends Activity {
    /** A Serializable ArrayList of AppFinalInfo. */
    public static final String EXTRA_APP_LIST = "gamecenter_app_list";

    /**
     * Set only in onCreate and read only in onDestroy.
     */
    private LandscapeImagePagerAdapter mPagerAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamecenter_activity_landscape);
        // The cast checks only that the extra is an ArrayList, not the type of its elements. An
        // absent extra gives null.
        ArrayList<AppFinalInfo> apps = (ArrayList<AppFinalInfo>) getIntent().getSerializableExtra(EXTRA_APP_LIST);
        // A null extra becomes an empty list, so all four views get zero items and the screen
        // opens empty instead of failing.
        if (apps == null) {
            apps = new ArrayList<>();
        }

        RecyclerView gameList = findViewById(R.id.gamecenter_game_list);
        gameList.setLayoutManager(new GridLayoutManager(this, 2));
        // The same list object goes to all four adapters.
        gameList.setAdapter(new GameServiceAdapter(apps, this, true));

        RecyclerView webBanner = findViewById(R.id.gamecenter_web_banner);
        webBanner.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        webBanner.setAdapter(new WebBannerAdapter(this, apps));

        RecyclerView normalBanner = findViewById(R.id.gamecenter_normal_banner);
        normalBanner.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        normalBanner.setAdapter(new NormalRecyclerAdapter(this, apps));

        ViewPager pager = findViewById(R.id.gamecenter_pager);
        // The true argument turns on the loop. The tests expect the pager to start on page "size",
        // which shows the first app.
        mPagerAdapter = new LandscapeImagePagerAdapter(pager, apps, true);
        pager.setAdapter(mPagerAdapter);
    }

    @Override
    protected void onDestroy() {
        // Calls the pager adapter's destroy before the activity's own teardown runs.
        mPagerAdapter.destroy();
        super.onDestroy();
    }
}
