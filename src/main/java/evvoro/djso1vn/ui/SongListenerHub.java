/*
 * Lazily created singleton that keeps CursorListeners in the order they were added.
 * notifyListeners hands one cursor to each of them. Listeners are never removed, and one added
 * twice is called twice.
 */
package evvoro.djso1vn.ui;

import android.database.Cursor;

import java.util.ArrayList;

public class SongListenerHub {

    private static volatile SongListenerHub instance = null;

    private ArrayList<CursorListener> listeners;

    public static SongListenerHub getInstance() {
        if (instance == null) {
            // The null check is not synchronized.
            instance = new SongListenerHub();
        }
        return instance;
    }

    private SongListenerHub() {
        listeners = new ArrayList<CursorListener>();
    }

    public void addListener(CursorListener listener) {
        listeners.add(listener);
    }

    // Pass the loaded cursor to every listener
    public void notifyListeners(Cursor cursor) {
        for (CursorListener listener : listeners) {
            listener.onCursorLoaded(cursor);
        }
    }
}
