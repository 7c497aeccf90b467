package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/** Stand-in for ViewPagerIndicator's PageIndicator. */
public interface PageIndicator {
    void setViewPager(ViewPager pager);
}
