/*
 * Shows a list of playlists as a grid inside a dialog fragment and reports the tapped position to
 * a callback before closing. newInstance puts the list into the fragment arguments, onViewCreated
 * reads it back to fill a TextItemAdapter, and setCallback supplies the receiver of taps.
 */
package evvoro.djso1vn.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import evvoro.djso1vn.R;
import evvoro.djso1vn.adapter.TextItemAdapter;
import evvoro.djso1vn.obj.Playlist;

import java.util.ArrayList;

public class PlaylistPickerDialog extends DialogFragment {
	
	private static final String TAG = PlaylistPickerDialog.class.getSimpleName();

	public static interface ItemClickCallback {
		public void onItemClick(int position);
	}
	
	public static PlaylistPickerDialog newInstance(ArrayList<Playlist> list) {
        PlaylistPickerDialog fragment = new PlaylistPickerDialog();
        Bundle args = new Bundle();
        // Stored as a Serializable argument, so the list is restored when the system recreates the
        // fragment; the callback is not stored, so it has to be set again on a recreated instance.
        args.putSerializable("list", list);
        fragment.setArguments(args);
        return fragment;
    }
    
    private TextItemAdapter adapter;
    private GridView gridView;
    private PlaylistPickerDialog.ItemClickCallback callback;
   
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.gridView = (GridView) view.findViewById(R.id.gridView);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a callback, a tap only dismisses the dialog.
                if (callback != null) {
                    callback.onItemClick(position);
                }
                dismiss();
            }
        });

        ArrayList<Playlist> list = (ArrayList<Playlist>) getArguments().getSerializable("list");
        this.adapter = new TextItemAdapter(getActivity(), list);
        this.gridView.setAdapter(this.adapter);
        
    }
    

    public void setCallback(PlaylistPickerDialog.ItemClickCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Makes the dialog window 80 percent opaque; the title feature is removed before any
        // content is set, which requestFeature requires.
        dialog.getWindow().getAttributes().alpha = .8f;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The dialog closes on a back press and on touches outside it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
