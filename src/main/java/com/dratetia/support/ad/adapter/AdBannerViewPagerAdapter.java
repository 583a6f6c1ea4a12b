package com.dratetia.support.ad.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Lays an AdItemAdapter's items out on a pager that loops: with two or more items the pager has
 * many pages, and page p shows item p mod count.
 */
public final class AdBannerViewPagerAdapter extends PagerAdapter {
    static final int LOOP_PAGES = 10000;
    private AdItemAdapter adapter;

    public void setAdapter(AdItemAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    public int getRealCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getRealPosition(int position) {
        int count = getRealCount();
        return count == 0 ? 0 : position % count;
    }

    /** A page in the middle showing the first item, so the pager can move both ways. */
    public int getStartPosition() {
        int count = getRealCount();
        return count > 1 ? LOOP_PAGES / 2 - (LOOP_PAGES / 2) % count : 0;
    }

    @Override
    public int getCount() {
        int count = getRealCount();
        return count > 1 ? LOOP_PAGES : count;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int realPosition = getRealPosition(position);
        View view = adapter.createView(container, adapter.getItemViewType(realPosition));
        adapter.bindView(view, realPosition);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
