package com.zeus.gamecenter.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zeus.gamecenter.data.entity.AppFinalInfo;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Pages are recycled through an unbounded queue, so a page dropped by destroyItem is reused by the
 * next instantiateItem without being inflated again.
 */
public abstract  class BaseViewPagerAdapter<T extends AppFinalInfo> extends PagerAdapter {
    private static final String TAG = BaseViewPagerAdapter.class.getName();

    private List<? extends AppFinalInfo> mAdDataList;
    //广告位对应的view缓存
    private LinkedBlockingQueue<View> mCacheView;
    private boolean mOpenLoop;
    private ViewPager mViewPager;

    public BaseViewPagerAdapter(ViewPager viewPager, List<? extends AppFinalInfo> adDataList, boolean openLoop) {
        mCacheView = new LinkedBlockingQueue<View>();

        mViewPager = viewPager;
        mAdDataList = adDataList;
        mOpenLoop = openLoop;
    }

    public abstract static class BaseViewHolder<T extends AppFinalInfo> {
        public abstract void bindData(T data);
    }

    /**
     * Only the recycled views are dropped; the adapter stays usable and will inflate new pages on
     * demand.
     */
    public void destroy(){
        if(mCacheView != null){
            mCacheView.clear();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();

        // A reused view keeps the holder set as its tag when it was created, so only new views
        // need createView and createViewHolder.
        View contentView = mCacheView.poll();

        BaseViewHolder<AppFinalInfo> viewHolder = null;
        if(contentView == null){
            contentView = createView(context);
            viewHolder = createViewHolder(context, contentView);
            contentView.setTag(viewHolder);
        }else{
            viewHolder = (BaseViewHolder<AppFinalInfo>)contentView.getTag();
        }
        // With looping on, position runs up to Integer.MAX_VALUE - 1, so the modulo maps it back
        // to a data index, e.g. position 7 with 3 items binds item 1. An empty list has no pages.
        viewHolder.bindData(mAdDataList.get(position%mAdDataList.size()));
        container.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mCacheView.offer(view);
    }

    @Override
    public int getCount() {
        if (mAdDataList == null || mAdDataList.isEmpty()) {
            return 0;
        }
        // Looping reports Integer.MAX_VALUE pages so the user can keep swiping in one direction.
        return mOpenLoop ? Integer.MAX_VALUE : mAdDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // At either end of the huge range the pager jumps to the matching page without animation.
        // Page 0 moves to size, which shows the same item. The last page moves to its index modulo
        // size. An empty list has no last page, so it never reaches the modulo.
        if (mOpenLoop) {
            int position = mViewPager.getCurrentItem();
            if (position == 0) {
                mViewPager.setCurrentItem(mAdDataList.size(), false);
            } else if (position == getCount() - 1) {
                mViewPager.setCurrentItem(position % mAdDataList.size(), false);
            }
        }
    }

    public abstract View createView(Context context);

    public abstract BaseViewHolder<AppFinalInfo> createViewHolder(Context context, View container);
}
