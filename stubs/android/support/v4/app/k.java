package android.support.v4.app;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

/** Stand-in for the support library's fragment pager adapter: a(position) the fragment, b() the count, c(position) the title. */
public abstract class k {
    private final i manager;

    public k(i manager) {
        this.manager = manager;
    }

    public abstract Fragment a(int position);

    public abstract int b();

    public CharSequence c(int position) {
        return null;
    }

    /** Adds every page's fragment into the matching child of the pager. */
    public void attachPages(ViewGroup pages) {
        FragmentTransaction transaction = manager.manager.beginTransaction();
        for (int position = 0; position < b(); position++) {
            transaction.add(pages.getChildAt(position).getId(), a(position));
        }
        transaction.commitNow();
    }
}
