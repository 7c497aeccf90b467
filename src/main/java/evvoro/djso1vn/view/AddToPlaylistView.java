/*
 * Builds the body of the add-to-playlist dialog: a spinner of existing playlists, newest first,
 * and a text field for a new playlist name. Typing hides the spinner, and picking a playlist
 * disables the field. The host calls addToPlaylist when the user confirms. It creates the named
 * playlist or reuses an existing one, writes one playlist-song row unless the song is already
 * there, and reports the outcome with a toast.
 */
package evvoro.djso1vn.view;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import evvoro.djso1vn.R;
import evvoro.app.support.AppUtils;
import evvoro.djso1vn.database.DatabaseManager;
import evvoro.djso1vn.obj.Playlist;
import evvoro.djso1vn.obj.Song;

import java.util.ArrayList;

public class AddToPlaylistView extends RelativeLayout {
    private Spinner playlistSpinner;
    private Button addButton;
    private EditText playlistNameInput;
    private ArrayAdapter<String> spinnerAdapter;
    private ArrayList<Playlist> playlists;
    private Song song;


    public AddToPlaylistView(Context context, Song song) {
        super(context);
        // The views are built before song is set; song is read only later, in addToPlaylist.
        setupViews();
        this.song = song;
    }

    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.dialog_add_to_playlist, this, true);
        playlistSpinner = (Spinner) findViewById(R.id.spinnerPlaylist);
        addButton = (Button) findViewById(R.id.btnAddPlaylist);
        playlistNameInput = (EditText) findViewById(R.id.edtPlaylist);
        playlistNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the spinner once any text is typed and shows it again when the field is
                // emptied, so only one input is in use.
                if (!TextUtils.isEmpty(s)) {
                    playlistSpinner.setVisibility(View.INVISIBLE);
                } else {
                    playlistSpinner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        spinnerAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        playlistSpinner.setAdapter(spinnerAdapter);

        playlists = new ArrayList<>();
        // Index 0 of the spinner holds a placeholder label, so spinner position n matches
        // playlists.get(n - 1).
        spinnerAdapter.add(getResources().getString(R.string.lbl_select_playlist));
        Cursor cursor = DatabaseManager.getInstance().rawQuery("SELECT * FROM tbl_playlist ORDER BY createdAt DESC", null);
        // An empty table leaves only the placeholder in the spinner.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                Playlist playlist = new Playlist(cursor);
                playlists.add(playlist);
                spinnerAdapter.add(playlist.name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        spinnerAdapter.notifyDataSetChanged();

        playlistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name field can be used only while the placeholder is selected.
                playlistNameInput.setEnabled(position == 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    public void addToPlaylist() {
        Playlist playlist;
        // A typed name takes priority and is looked up first, so typing an existing playlist's
        // name adds the song to that playlist instead of creating a duplicate.
        if (playlistNameInput.isEnabled() && !TextUtils.isEmpty(playlistNameInput.getText())) {
            String playListName = playlistNameInput.getText().toString();
            playlist = DatabaseManager.getInstance().getPlaylistByName(playListName);
            if (playlist == null) {
                playlist = new Playlist(playListName, AppUtils.currentDateTime());
                // The id returned by the insert becomes the playlist's localId, which the detail
                // row below needs.
                playlist.localId = DatabaseManager.getInstance().insertOrReplace("tbl_playlist", playlist.toContentValues());
                insertSongIntoPlaylist(playlist);
            } else {
                if (DatabaseManager.getInstance().isSongInPlaylist(playlist.localId, song.objectId)) {
                    AppUtils.showToast(getContext(), R.string.msg_already_in_playlist);
                } else {
                    insertSongIntoPlaylist(playlist);
                }
            }
        } else if (!playlistNameInput.isEnabled() && playlistSpinner.getSelectedItemPosition() !=0){
            // For example, spinner position 2 selects playlists.get(1), the second newest
            // playlist.
            playlist = playlists.get(playlistSpinner.getSelectedItemPosition()-1);
            if (DatabaseManager.getInstance().isSongInPlaylist(playlist.localId, song.objectId)) {
                AppUtils.showToast(getContext(), R.string.msg_already_in_playlist);
            } else {
                insertSongIntoPlaylist(playlist);
            }
        }
    }

    private void insertSongIntoPlaylist(Playlist playlist) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("playlistId", playlist.localId);
        contentValues.put("songId", song.objectId);
        long intSuccess = DatabaseManager.getInstance().insertOrReplace("tbl_playlist_detail", contentValues);
        // A return of -1 is treated as a failed insert.
        if (intSuccess != -1)
            AppUtils.showToast(getContext(), R.string.msg_save_song_to_playlist_success);
        else
            AppUtils.showToast(getContext(), R.string.msg_save_song_to_playlist_error);
    }
}
