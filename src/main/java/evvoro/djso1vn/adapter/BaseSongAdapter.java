/*
 * Base list adapter that keeps the selected song id used for row highlighting. loadSongs is empty
 * here, and subclasses fill the list from a Cursor.
 */
package evvoro.djso1vn.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class BaseSongAdapter extends ArrayAdapter {

	protected String selectedId;
	
	protected LayoutInflater inflater;
	
	public BaseSongAdapter(Context context, ArrayList objects) {
		// -1 is passed as the row layout; the shown subclass overrides getView and inflates its
		// own rows.
		super(context, -1, objects);
	}

	public void setSelectedId(String objectId) {
		this.selectedId = objectId;
	}
	
	public String getSelectedId() {
		return selectedId;
	}
	
	public void loadSongs(Cursor cursor) {
	}

}
