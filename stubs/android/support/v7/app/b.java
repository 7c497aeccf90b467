package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.i;

/** Stand-in for the support library's activity: a framework Activity whose f() gives its fragment manager. */
public class b extends Activity {
    public i f() {
        return new i(getFragmentManager());
    }
}
