package android.support.v4.app;

import android.app.FragmentManager;

/** Stand-in for the support library's fragment manager: hands on to the framework's. */
public class i {
    final FragmentManager manager;

    public i(FragmentManager manager) {
        this.manager = manager;
    }
}
