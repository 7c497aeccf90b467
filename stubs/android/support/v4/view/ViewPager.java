/*
 * Gives each adapter page its own FrameLayout for its fragment and shows only the current page,
 * setting the others to GONE.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

/** Stand-in for the support library's ViewPager: hosts the adapter's fragments as pages and shows the current one. */
public class ViewPager extends FrameLayout {

    /** Page change listener: scrolled, selected and scroll state. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float offset, int offsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
    private FragmentPagerAdapter adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int position = 0; position < adapter.getCount(); position++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(generateViewId());
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        adapter.attachPages(this);
        showCurrent();
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public void setPageMargin(int margin) {
        // pages are shown one at a time, so there is no margin between them
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        // Out-of-range items are dropped here, whereas the support ViewPager clamps them; scroll
        // callbacks never fire.
        if (item == currentItem || item < 0 || item >= getChildCount()) {
            return;
        }
        currentItem = item;
        showCurrent();
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
        }
    }

    private void showCurrent() {
        for (int position = 0; position < getChildCount(); position++) {
            getChildAt(position).setVisibility(position == currentItem ? VISIBLE : GONE);
        }
    }
}
