package android.support.v4.app;

/** Stand-in for the support library's fragment manager: hands on to the framework's. */
public class FragmentManager {
    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}
