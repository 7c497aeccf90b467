/*
 * Callback that receives a cursor from SongListenerHub.notifyListeners.
 */
package evvoro.djso1vn.ui;

import android.database.Cursor;

public interface CursorListener {

    void onCursorLoaded(Cursor cursor);
}
