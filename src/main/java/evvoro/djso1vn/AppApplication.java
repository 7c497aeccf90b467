package evvoro.djso1vn;

import android.app.Application;

/**
 * The application object. instance is set in onCreate, before any activity or service runs.
 */
public class AppApplication extends Application {

    public static final String PACKAGE_NAME = "evvoro.djso1vn";

    public static AppApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
