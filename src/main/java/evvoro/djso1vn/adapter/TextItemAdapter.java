/*
 * Lists playlists by name, inflating row_dialog for new rows and reusing convertView otherwise.
 */
package evvoro.djso1vn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import evvoro.djso1vn.R;
import evvoro.djso1vn.obj.Playlist;

import java.util.ArrayList;

public class TextItemAdapter extends ArrayAdapter<Playlist> {
	
	public TextItemAdapter(Context context, ArrayList<Playlist> objects) {
		super(context, -1, objects);
	}
	
	/**
	 * The row's root view is cast straight to TextView, so row_dialog must be a single TextView;
	 * it shows the playlist's name.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			row = inflater.inflate(R.layout.row_dialog, parent, false);
		}
		((TextView) row).setText(getItem(position).name);
		return row;
	}
}
