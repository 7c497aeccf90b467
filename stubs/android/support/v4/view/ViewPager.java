package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.k;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

/** Stand-in for the support library's ViewPager: hosts the adapter's fragments as pages and shows the current one. */
public class ViewPager extends FrameLayout {

    /** Page change listener: a(position, offset, offsetPixels) scrolled, a(position) selected, b(state) scroll state. */
    public interface f {
        void a(int position, float offset, int offsetPixels);

        void a(int position);

        void b(int state);
    }

    private final ArrayList<f> listeners = new ArrayList<f>();
    private k adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(k adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int position = 0; position < adapter.b(); position++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(generateViewId());
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        adapter.attachPages(this);
        showCurrent();
    }

    public k getAdapter() {
        return adapter;
    }

    public void setPageMargin(int margin) {
        // pages are shown one at a time, so there is no margin between them
    }

    public void addOnPageChangeListener(f listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (item == currentItem || item < 0 || item >= getChildCount()) {
            return;
        }
        currentItem = item;
        showCurrent();
        for (f listener : listeners) {
            listener.a(item);
        }
    }

    private void showCurrent() {
        for (int position = 0; position < getChildCount(); position++) {
            getChildAt(position).setVisibility(position == currentItem ? VISIBLE : GONE);
        }
    }
}
