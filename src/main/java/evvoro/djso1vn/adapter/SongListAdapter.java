/*
 * Renders a song list whose look depends on listType. Ranked lists show a numbered, colored badge;
 * the playlist and favorite lists show a delete button backed by database deletes; other lists
 * show play and download counts. loadSongs rebuilds the items from a Cursor, and getView caches
 * view holders in each row's tag. The row whose objectId equals selectedId gets the selected
 * background.
 */
package evvoro.djso1vn.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;

import evvoro.djso1vn.R;
import evvoro.djso1vn.database.DatabaseManager;
import evvoro.djso1vn.obj.Song;
import evvoro.djso1vn.fragment.CategoryListFragment;
import evvoro.djso1vn.fragment.PlaylistFragment;
import evvoro.app.support.AppUtils;
import evvoro.djso1vn.ui.DialogHelper;

import java.util.ArrayList;

/**
 * Shows song rows and pinned section headers. Headers are Song items too, told apart by
 * Song.viewType.
 */
public class SongListAdapter extends BaseSongAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * Selects row behaviour: 100, 101 and 102 show ranks, 103 and 104 show delete buttons, and 105
	 * shows the offline label. It is also passed to each Song built in loadSongs.
	 */
	public int listType;
	
	/**
	 * Called after a favorite row (listType 104) is deleted so the owner can reload; it may stay
	 * null.
	 */
	public CategoryListFragment.ReloadListener favoriteListener;
	/**
	 * Badge colors for ranks 1 to 4, then one shared color for rank 5 and above.
	 */
	private int[] topColors = {R.color.top_1, 
		R.color.top_2, 
		R.color.top_3,
		R.color.top_4, 
		R.color.top_others};
	
	public SongListAdapter(Context context, int listType) {
		super(context, new ArrayList());
		this.listType = listType;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Reuses convertView when one is given. ListView passes back only views of the same item view
	 * type, so the tag cast matches the holder kind created for that type.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongHolder holder = null;
		SectionHolder sectionHolder = null;
		if (convertView == null) {
			if (getItemViewType(position) == 1) {
				convertView = inflater.inflate(R.layout.row_pin_section, parent, false);
				sectionHolder = new SectionHolder();
				sectionHolder.arrow = (ImageView) convertView.findViewById(R.id.imgArrow);
				sectionHolder.pinLabel = (TextView) convertView.findViewById(R.id.tvPin);
				sectionHolder.pinLayout = (RelativeLayout) convertView.findViewById(R.id.rlPin);
				convertView.setTag(sectionHolder);
			} else {

				convertView = inflater.inflate(R.layout.row_song_view, parent, false);
				holder = new SongHolder();
				holder.playState = (ImageView) convertView.findViewById(R.id.imgPlayState);
				holder.rank = (TextView) convertView.findViewById(R.id.tvTop10);
				holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.info = (TextView) convertView.findViewById(R.id.tvInfo);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDeleteSong);
				
				convertView.setTag(holder);
			}
		} else {
			if (getItemViewType(position) == 1) {
				sectionHolder = (SectionHolder) convertView.getTag();
			} else {
				holder = (SongHolder) convertView.getTag();
			}
		}
		
		final Song song = (Song) getItem(position);
		if (getItemViewType(position) == 1) {
			sectionHolder.pinLabel.setText(song.title.toUpperCase());
		} else {
			holder.song = song;
			holder.title.setText(song.title);
			// list types: 100 top listened, 101 top downloaded, 105 offline
			if (listType == 100) {
				holder.info.setText(String.format(getContext().getResources().getString(R.string.tv_song_top_listen_info), song.totalPlay));
			} else if (listType == 101) {	
				holder.info.setText(String.format(getContext().getResources().getString(R.string.tv_song_top_download_info), song.totalDownload));
			} else if (listType == 105){
				holder.info.setText(R.string.menu_personal_offline);
			} else {
				holder.info.setText(String.format(getContext().getResources().getString(R.string.tv_song_info), song.totalPlay, song.totalDownload));
			}
			
			// ranked lists show the position instead of the play state
			if (listType == 101 ||
					listType == 100 || 
					listType == 102) {
				holder.rank.setVisibility(View.VISIBLE);
				// The adapter position is shown as the rank, padded to two digits: position 3
				// shows "03" and position 12 shows "12".
				if (position >= 10) {
					holder.rank.setText(String.valueOf(position));
				} else {
					holder.rank.setText("0" + String.valueOf(position));
				}
				holder.playState.setVisibility(View.GONE);
				// Positions 1 to 4 use topColors[0..3], so position 1 gets top_1; position 5 and
				// above use top_others.
				if (position < 5) {
					holder.rank.setBackgroundColor(getContext().getResources().getColor(topColors[position-1]));
				} else {
					holder.rank.setBackgroundColor(getContext().getResources().getColor(topColors[4]));
				}
			} else {
				// A recycled view may still carry a badge color from a ranked row, so the
				// background is cleared here.
				holder.rank.setBackgroundResource(0);
				holder.rank.setVisibility(View.GONE);
				
				holder.playState.setVisibility(View.VISIBLE);
			}
			
			if (listType == 103) {
				//show delete button and define delete event
				holder.deleteButton.setVisibility(View.VISIBLE);
				// The click listener is replaced on every bind, so a recycled row's button acts on
				// the song bound now.
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogHelper helper = new DialogHelper();
						AlertDialog.Builder builder = helper.createMessageDialog(getContext(), R.string.msg_ask_delete_song, R.string.title_dialog_are_you_sure);
						builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes only the link between this playlist and the song from
								// tbl_playlist_detail; the song row stays. result is the number of
								// rows deleted.
								String[] whereArgs = new String[2];
								whereArgs[0] = String.valueOf(song.playlistId);
								whereArgs[1] = song.objectId;
								
								int result = DatabaseManager.getInstance().deleteRows("tbl_playlist_detail", 
										"playlistId = ? AND songId = ?", 
										whereArgs);
								if (result <= 0)
									AppUtils.showToast(getContext(), R.string.msg_delete_song_error);
								else {
									AppUtils.showToast(getContext(), R.string.msg_delete_song_succ);
									// On success, the list is reloaded from the database for the
									// same playlist. The cursor is closed only after loadSongs has
									// copied its rows into Song objects.
									Cursor cursor = querySongs(song.playlistId);
									loadSongs(cursor);
									cursor.close();
									notifyDataSetChanged();
								}
							}
						})
						.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
				});
			} else if (listType == 104) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogHelper helper = new DialogHelper();
						AlertDialog.Builder builder = helper.createMessageDialog(getContext(), R.string.msg_ask_delete_favorite_song, R.string.title_dialog_are_you_sure);
						builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Favorites are deleted where _id matches the song's objectId.
								// Unlike listType 103, the adapter does not reload itself and
								// leaves that to favoriteListener.
								String[] whereArgs = new String[1];
								whereArgs[0] = song.objectId;
								
								int result = DatabaseManager.getInstance().deleteRows("tbl_favorite", 
										"_id = ?", whereArgs);
								if (result <= 0)
									AppUtils.showToast(getContext(), R.string.msg_delete_song_error);
								else {
									AppUtils.showToast(getContext(), R.string.msg_delete_song_succ);
									if (favoriteListener != null)
										favoriteListener.onReload();
								}
							}
						})
						.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
				});
			} else {
				holder.deleteButton.setVisibility(View.GONE);
			}
			
			// TextUtils.isEmpty also covers a null selectedId, so nothing is highlighted until an
			// id is set. The else branch clears a highlight left on a recycled view.
			if (!TextUtils.isEmpty(selectedId) && selectedId.equals(song.objectId)) {
				convertView.setBackgroundResource(R.drawable.bg_item_list_song_selected);
			} else {
				convertView.setBackgroundResource(0);
			}
		}
		return convertView;
	}
	
	@Override
	public void loadSongs(Cursor cursor) {
		// Clears the list, then adds one Song per cursor row starting from the first. An empty
		// cursor leaves the list empty. The cursor is not closed here, so the caller must close
		// it.
		clear();
		if (cursor.moveToFirst()) {
			do {
				add(new Song(cursor, listType));
			} while (cursor.moveToNext());
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns an open cursor of the playlist's songs; the caller must close it, as the delete
	 * handler does after loadSongs.
	 */
	protected Cursor querySongs(int playlistId) {
		// Joins songs to their playlist links. The int playlistId is appended as a number, and the
		// column list comes from PlaylistFragment.getSongColumns().
		String sql = "SELECT " + PlaylistFragment.getSongColumns()
		+ " FROM tbl_songs INNER JOIN tbl_playlist_detail ON tbl_songs._id = tbl_playlist_detail.songId AND tbl_playlist_detail.playlistId = "
		+ playlistId;
		
		return DatabaseManager.getInstance().rawQuery(sql, null);
	}
	
	public class SectionHolder {
		public RelativeLayout pinLayout;
		public ImageView arrow;
		public TextView pinLabel;
	}
	
	public class SongHolder {
		public TextView rank;
		public TextView title;
		public TextView info;
		public ImageView deleteButton;
		public ImageView playState;
		public Song song;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The view type is taken straight from Song.viewType, so it must be 0 (song row) or 1 (section
	 * header); getViewTypeCount allows only two types.
	 */
	@Override
	public int getItemViewType(int position) {
		Song song = (Song) getItem(position);
		return song.viewType;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Any positive view type, which means section headers, stays pinned at the top while the
		// list scrolls.
		return viewType > 0;
	}

}
