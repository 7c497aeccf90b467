/*
 * Builds the app's AlertDialogs. The add-to-playlist dialog hands the OK press to an
 * AddToPlaylistView, and the message dialog is a bare title-and-text builder; both builders are
 * returned for the caller to show. The create-playlist dialog is shown at once. It records the
 * typed name in a field on each keystroke. On OK it inserts a tbl_playlist row with that name and
 * the current time, but only if no playlist with the name exists, and then refreshes the given
 * fragment.
 */
package evvoro.djso1vn.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import evvoro.djso1vn.R;
import evvoro.djso1vn.database.DatabaseManager;
import evvoro.djso1vn.fragment.PlaylistFragment;
import evvoro.djso1vn.obj.Song;
import evvoro.app.support.AppUtils;
import evvoro.djso1vn.view.AddToPlaylistView;

public class DialogHelper {

    /**
     * Written by the text watcher and read by the OK handler of the create-playlist dialog. It is
     * reset each time that dialog opens.
     */
    private String newPlaylistName;

    public AlertDialog.Builder createAddToPlaylistDialog(Context context, Song song) {
        final AddToPlaylistView playlistView = new AddToPlaylistView(context, song);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setView(playlistView);
        alertBuilder.setTitle(R.string.title_dialog_add_to_playlist)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // AddToPlaylistView does the saving; the dialog only forwards the OK
                        // press.
                        playlistView.addToPlaylist();
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        return alertBuilder;
    }

    public AlertDialog.Builder createMessageDialog(Context context, int message, int title) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(title).setMessage(message);

        return alertBuilder;
    }


    public void showCreatePlaylistDialog(final Context context, final PlaylistFragment fragment) {
        // Clears the name left over from a previous dialog, so OK without typing does not reuse
        // it.
        newPlaylistName = "";

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.dialog_edit_playlist, null);
        alertBuilder.setView(view);
        alertBuilder.setTitle(R.string.title_dialog_create_playlist)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A name that already exists skips the insert without any toast.
                        if (DatabaseManager.getInstance().getPlaylistByName(newPlaylistName) == null) {
                            ContentValues values = new ContentValues();
                            values.put("name", newPlaylistName);
                            values.put("createdAt", AppUtils.currentDateTime());
                            long newPlaylistId = DatabaseManager.getInstance().insertOrReplace("tbl_playlist", values);
                            // A positive row id counts as success; any other value shows the error
                            // toast and the fragment is not refreshed.
                            if (newPlaylistId > 0) {
                                AppUtils.showToast(context, R.string.msg_create_playlist_succ);
                                fragment.refresh();
                            } else {
                                AppUtils.showToast(context, R.string.msg_create_playlist_error);
                            }
                        }
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        EditText edtPlaylist = (EditText) view.findViewById(R.id.edtPlaylist);
        edtPlaylist.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept current on every change, so OK always reads the latest text in the field.
                newPlaylistName = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // show() creates and displays the dialog from the builder in one step.
        alertBuilder.show();
    }

}
