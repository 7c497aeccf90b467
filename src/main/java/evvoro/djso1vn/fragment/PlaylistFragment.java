/*
 * Shows the songs of one user playlist from the local database, with no server requests and no
 * paging. Playlists are read from tbl_playlist newest first, the newest becomes the selection, and
 * buildQuery joins tbl_songs with tbl_playlist_detail on that playlist's localId. Tapping the name
 * opens a picker. The delete button offers delete or rename, and both write to the database and
 * then reload the playlists, which resets the selection to the newest. Most paths end in
 * showCursor(buildQuery()), so selectedPlaylist must be set before any of them run.
 */
package evvoro.djso1vn.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import evvoro.djso1vn.R;
import evvoro.djso1vn.database.DatabaseManager;
import evvoro.djso1vn.obj.Playlist;
import evvoro.djso1vn.ui.DialogHelper;
import evvoro.app.support.AppUtils;
import evvoro.djso1vn.view.PlaylistPickerDialog;

import java.util.ArrayList;

public class PlaylistFragment extends BaseSongListFragment implements View.OnClickListener,
		PlaylistPickerDialog.ItemClickCallback
{
	/**
	 * Not null once loadPlaylists has run; a blank Playlist is used when the table is empty.
	 */
	private Playlist selectedPlaylist;
	/**
	 * Same order as the picker, so a picked position indexes into it directly.
	 */
	private ArrayList<Playlist> playlists;

	private TextView nameView;
	private RelativeLayout nameLayout;
	private ImageView deleteButton;
	private ImageView createButton;
	/**
	 * Text of the rename field, kept current by a TextWatcher while the edit dialog is open.
	 */
	private String editedName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_playlist, null);
	}

	@Override
	public void onViewCreated(final View v, Bundle savedInstanceState)
	{
		// Loaded before super.onViewCreated, which calls reloadData and so buildQuery. buildQuery
		// reads selectedPlaylist.localId and would fail on null.
		playlists = new ArrayList<Playlist>();
		loadPlaylists();
		super.onViewCreated(v, savedInstanceState);

		nameView = (TextView) v.findViewById(R.id.tvPlaylistName);
		createButton = (ImageView) v.findViewById(R.id.btnCreatePlaylist);
		deleteButton = (ImageView) v.findViewById(R.id.btnDeletePlaylist);

		deleteButton.setOnClickListener(this);
		createButton.setOnClickListener(this);
		nameView.setOnClickListener(this);

		nameLayout = (RelativeLayout) v.findViewById(R.id.layoutPlaylistName);
		nameLayout.setOnClickListener(this);

		// loadPlaylists ran while nameView was still null, so the name is set here.
		nameView.setText(selectedPlaylist.name);
	}

	private void loadPlaylists()
	{
		if (playlists == null)
			playlists = new ArrayList<Playlist>();

		playlists.clear();
		// Reset before the query so that an empty table leaves a blank selection rather than the
		// previous one.
		selectedPlaylist = new Playlist("", "");

		Cursor cursor = queryPlaylists();
		if (cursor != null && cursor.moveToFirst())
		{
			// The first row, the newest by createdAt, becomes the selection on every reload.
			selectedPlaylist = new Playlist(cursor);
			do
			{
				Playlist playlist = new Playlist(cursor);
				playlists.add(playlist);
			}
			while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		if (selectedPlaylist != null && nameView != null)
			nameView.setText(selectedPlaylist.name);
		else if (nameView != null)
		{
			nameView.setText("");
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// The name text and its surrounding layout both open the picker.
			case R.id.layoutPlaylistName:
			case R.id.tvPlaylistName:
				PlaylistPickerDialog dialog = PlaylistPickerDialog.newInstance(playlists);
				dialog.setCallback(PlaylistFragment.this);
				dialog.show(getFragmentManager(), "");
				break;

			case R.id.btnDeletePlaylist:
				showOptionsDialog();
				break;

			case R.id.btnCreatePlaylist:
				DialogHelper dialogHelper = new DialogHelper();
				dialogHelper.showCreatePlaylistDialog(getActivity(), PlaylistFragment.this);
				break;
		}
	}

	private void showOptionsDialog()
	{
		DialogHelper dialogHelper = new DialogHelper();
		// Delete and edit share one dialog. The positive button deletes after a second
		// confirmation, and the negative button opens the rename dialog.
		AlertDialog.Builder builder = dialogHelper.createMessageDialog(getActivity(),
				R.string.msg_ask_change_playlist, R.string.menu_personal_playlist);

		builder.setPositiveButton(R.string.btn_delete, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
				confirmDelete();
			}
		}).setNegativeButton(R.string.btn_edit, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
				showEditDialog();
			}
		});

		builder.show();
	}

	private void showEditDialog()
	{
		final Context context = getActivity();
		editedName = "";

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_edit_playlist, null);

		alertDialog.setView(v);
		alertDialog.setTitle(R.string.title_dialog_create_playlist)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Saves only when the text differs from the current name, so an unchanged
						// name closes without a write.
						if (!(editedName.equals(selectedPlaylist.name)))
						{
							ContentValues values = new ContentValues();
							values.put("name", editedName);
							// The row is matched by localId. On success, reloadPlaylists resets
							// the selection to the newest playlist.
							String where = "_id = " + selectedPlaylist.localId;

							int updateCount = DatabaseManager.getInstance().updateRows(
									"tbl_playlist", values, where, null);
							if (updateCount > 0)
							{
								AppUtils.showToast(context, R.string.msg_update_playlist_succ);
								reloadPlaylists();
							}
							else
							{
								AppUtils.showToast(context, R.string.msg_update_playlist_error);
							}
						}
					}
				}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		EditText edtPlaylist = (EditText) v.findViewById(R.id.edtPlaylist);
		edtPlaylist.setText(selectedPlaylist.name);
		// setText runs before the watcher is added, so editedName is copied here. Without this,
		// pressing OK with no typing would save the empty string.
		editedName = edtPlaylist.getText().toString();
		edtPlaylist.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				editedName = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		alertDialog.show();

	}

	private void confirmDelete()
	{
		DialogHelper dialogHelper = new DialogHelper();
		AlertDialog.Builder builder = dialogHelper.createMessageDialog(getActivity(),
				R.string.msg_ask_delete_playlist, R.string.title_dialog_are_you_sure);

		builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				String where = "_id = " + selectedPlaylist.localId;
				int deleteCount = DatabaseManager.getInstance().deleteRows("tbl_playlist", where, null);

				// delete the playlist's song entries.
				String where2 = "playlistId = " + selectedPlaylist.localId;
				// Detail rows are deleted whatever the playlist delete returned; the toast reports
				// only the tbl_playlist result.
				DatabaseManager.getInstance().deleteRows("tbl_playlist_detail", where2, null);

				if (deleteCount <= 0)
				{
					AppUtils.showToast(getActivity(), R.string.msg_delete_playlist_error);
				}
				else
				{
					AppUtils.showToast(getActivity(), R.string.msg_delete_playlist_succ);
					reloadPlaylists();

				}
			}
		}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				dialogInterface.dismiss();
			}
		});

		builder.show();
	}

	@Override
	public void onItemClick(int position)
	{
		// The position comes from the picker built over playlists, so it indexes the same list.
		selectedPlaylist = playlists.get(position);
		nameView.setText(selectedPlaylist.name);
		showCursor(buildQuery());
	}

	private Cursor queryPlaylists()
	{
		String sql = "SELECT * FROM tbl_playlist ORDER BY createdAt DESC";

		return DatabaseManager.getInstance().rawQuery(sql, null);
	}

	public void refresh()
	{
		// Same as reloadPlaylists, but it also sets nameView directly after the reload.
		loadPlaylists();

		nameView.setText(selectedPlaylist.name);

		showCursor(buildQuery());
	}

	@Override
	protected Cursor buildQuery()
	{
		// No LIMIT or ORDER BY: every song of the playlist is shown, in the database's own row
		// order.
		String sql = "SELECT " + getSongColumns()
				+ " FROM tbl_songs INNER JOIN tbl_playlist_detail ON tbl_songs._id = tbl_playlist_detail.songId AND tbl_playlist_detail.playlistId = "
				+ selectedPlaylist.localId;

		return DatabaseManager.getInstance().rawQuery(sql, null);
	}

	public static String getSongColumns()
	{
		// Song fields qualified by tbl_songs, plus the owning playlistId from the join.
		return "tbl_songs._id,tbl_songs.title,tbl_songs.cate_id,tbl_songs.author,tbl_songs.createdAt,tbl_songs.link_play,tbl_songs.link_download,tbl_songs.total_play,tbl_songs.total_download,tbl_playlist_detail.playlistId";
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Redraws on every resume, so the list is re-read from the database each time the fragment
		// returns.
		showCursor(buildQuery());

	}

	public void reloadPlaylists()
	{
		// Used after rename and delete. loadPlaylists updates the name view itself once it exists.
		loadPlaylists();
		showCursor(buildQuery());
	}

	@Override
	protected boolean isPaginated()
	{
		// No scroll listener is set, so loadMore never runs.
		return false;
	}

	@Override
	protected void requestSongs()
	{
		// playlists are read from the local database only
	}

	@Override
	protected int getCategoryId()
	{
		// 103 is positive but does not filter anything, since buildQuery is overridden. It is
		// still passed to createAdapter, and item clicks set offlineMode to false because it isn't
		// 105.
		return 103;
	}

	@Override
	public int getTabIndex()
	{
		// Recorded as the playing tab when a song from a playlist is tapped.
		return 0;
	}
}
