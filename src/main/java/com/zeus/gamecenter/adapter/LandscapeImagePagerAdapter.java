package com.zeus.gamecenter.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zeus.gamecenter.R;
import com.zeus.gamecenter.data.entity.AppFinalInfo;

import java.util.List;

/**
 * Pager pages that show each app's landscape image. The page is the banner item layout; the image
 * loads into its child view, since the page's own tag holds the view holder.
 */
public class LandscapeImagePagerAdapter extends BaseViewPagerAdapter<AppFinalInfo> {

    public LandscapeImagePagerAdapter(ViewPager viewPager, List<AppFinalInfo> appList, boolean openLoop) {
        super(viewPager, appList, openLoop);
    }

    /**
     * Inflated with no parent, so the page's own layout parameters are left for the pager to
     * supply.
     */
    @Override
    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.gamecenter_banner_item_image, null);
    }

    @Override
    public BaseViewHolder<AppFinalInfo> createViewHolder(Context context, View container) {
        // The holder gets the child image view; if the layout had no gamecenter_banner_image,
        // bindData would meet a null view.
        return new ImageHolder(container.findViewById(R.id.gamecenter_banner_image));
    }

    static class ImageHolder extends BaseViewHolder<AppFinalInfo> {
        private final ImageView mImageView;

        ImageHolder(ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        public void bindData(AppFinalInfo data) {
            // Tests read this description to tell which app a page is showing.
            mImageView.setContentDescription(data.getAppName());
            // Glide's into() cancels an earlier load into the same view, so a reused page shows
            // only its latest app's image.
            Glide.with(mImageView).load(data.getLandscapePath()).into(mImageView);
        }
    }
}
