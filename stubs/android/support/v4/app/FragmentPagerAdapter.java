package android.support.v4.app;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

/** Stand-in for the support library's fragment pager adapter: getItem(position) the fragment, getCount() the count, getPageTitle(position) the title. */
public abstract class FragmentPagerAdapter {
    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Adds every page's fragment into the matching child of the pager. */
    public void attachPages(ViewGroup pages) {
        FragmentTransaction transaction = manager.manager.beginTransaction();
        for (int position = 0; position < getCount(); position++) {
            transaction.add(pages.getChildAt(position).getId(), getItem(position));
        }
        transaction.commitNow();
    }
}
