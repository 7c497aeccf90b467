/*
 * Shows songs by category, chosen from a fixed picker list that opens when the header row is
 * tapped. getCategoryId parses the selected entry's createdAt string as the id, and the id picks
 * the source. 105 reads device audio through MediaStore, 104 joins local songs with favorites, and
 * any other id reloads from the server through the base paging. Offline and favorite lists never
 * page. The adapter's favoriteListener redraws the favorites query whenever the adapter invokes
 * it.
 */
package evvoro.djso1vn.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import evvoro.djso1vn.R;
import evvoro.djso1vn.adapter.SongListAdapter;
import evvoro.djso1vn.database.DatabaseManager;
import evvoro.djso1vn.obj.Playlist;
import evvoro.djso1vn.obj.Song;
import evvoro.djso1vn.view.PlaylistPickerDialog;

public class CategoryListFragment extends BaseSongListFragment implements PlaylistPickerDialog.ItemClickCallback {
    /**
     * Current selection. getCategoryId reads it, so initData must set it before any id is needed.
     */
    private Playlist category;

    private ReloadListener reloadListener;

    public interface ReloadListener {
        void onReload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Re-reads favorites only, whatever the current category. The adapter gets this through
        // favoriteListener in onViewCreated.
        reloadListener = new ReloadListener() {
            @Override
            public void onReload() {
                showCursor(queryFavorites());
            }
        };
    }

    @Override
    protected void loadMore() {
        // offline (105) and favorite (104) lists are not paged from the server
        if (!(getCategoryId() == 105 || getCategoryId() == 104)) {
            super.loadMore();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter exists only after the base onViewCreated, so the listener is attached after
        // it. The cast requires createAdapter to return a SongListAdapter.
        super.onViewCreated(view, savedInstanceState);

        ((SongListAdapter) adapter).favoriteListener = reloadListener;
    }

    @Override
    protected void initData() {
        // Called from the base onCreate after initCategories. It sets the default category that
        // getCategoryId reads before any pick, and headerSong becomes the header row.
        headerSong = new Song(getResources().getString(R.string.menu_category_nonstop), 1);
        // Id 5 matches the first entry of initCategories, so the default and the picker agree.
        category = new Playlist(getResources().getString(R.string.menu_category_nonstop), String.valueOf(5));
    }

    @Override
    protected void onHeaderClick() {
        // The picker lists categories in list order and reports the tapped position back to
        // onItemClick.
        PlaylistPickerDialog playlistPicker = PlaylistPickerDialog.newInstance(categories);
        playlistPicker.setCallback(this);
        playlistPicker.show(getFragmentManager(), "");
    }

    @Override
    public void onItemClick(int position) {

        category = categories.get(position);
        headerSong = new Song(category.name, 1);
        // Resetting offset and pageIndex restarts server paging at row 0 and sets buildQuery back
        // to a one-page limit for the new category.
        offset = 0;
        pageIndex = 0;
        ((SongListAdapter) adapter).listType = getCategoryId();

        reloadCategory();
    }

    private void reloadCategory() {
        // Local sources are shown directly. Other ids go through reloadData, which starts a server
        // request and shows cached rows for that cate_id.
        if (getCategoryId() == 105)
            showCursor(queryOfflineSongs());
        else {
            if (getCategoryId() == 104)
                showCursor(queryFavorites());
            else
                reloadData();
        }
    }

    @Override
    protected int getCategoryId() {
        // Integer.parseInt throws NumberFormatException on a non-numeric value. Every entry added
        // in this class uses a number.
        return Integer.parseInt(category.createdAt);
    }


    protected Cursor queryFavorites() {
        // Every song that has a matching favorite row, with no limit and no ordering.
        String sql = "SELECT * FROM tbl_songs INNER JOIN tbl_favorite ON tbl_songs._id = tbl_favorite._id";
        return DatabaseManager.getInstance().rawQuery(sql, null);
    }

    protected Cursor queryOfflineSongs() {
        // Queries shared audio whose album equals the selection argument, newest added first, with
        // path, id, title, display name and artist columns. A null cursor is ignored by
        // showCursor.
        ContentResolver contentResolver = getActivity().getContentResolver();
        String[] data = new String[]{MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST
        };

        String[] selectionArgs = new String[]{"Djso1vn"};
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, data, MediaStore.Audio.Media.ALBUM + "=?", selectionArgs, MediaStore.Audio.Media.DATE_ADDED + " DESC");

        return cursor;
    }

    @Override
    protected void initCategories() {
        // List order is the picker order, and onItemClick's position indexes into this list.
        categories.add(new Playlist(getResources().getString(R.string.menu_category_nonstop), String.valueOf(5)));
        categories.add(new Playlist(getResources().getString(R.string.menu_category_dj_tong_hop), String.valueOf(12)));
        categories.add(new Playlist(getResources().getString(R.string.menu_category_nonstop_viet_mix), String.valueOf(6)));
        // Entries with ids 105 and 104 lead to the offline and favorite branches in
        // reloadCategory.
        categories.add(new Playlist(getResources().getString(R.string.menu_personal_offline), String.valueOf(105)));
        categories.add(new Playlist(getResources().getString(R.string.menu_category_viet_remix), String.valueOf(7)));
        categories.add(new Playlist(getResources().getString(R.string.menu_personal_favorite), String.valueOf(104)));
        categories.add(new Playlist(getResources().getString(R.string.menu_category_viet_nam_dj_producer), String.valueOf(13)));

        categories.add(new Playlist(getResources().getString(R.string.menu_hq_nonstop), String.valueOf(1)));
        categories.add(new Playlist(getResources().getString(R.string.menu_category_dance), String.valueOf(8)));
        categories.add(new Playlist(getResources().getString(R.string.menu_hq_nonstop_viet_mix), String.valueOf(2)));
        categories.add(new Playlist(getResources().getString(R.string.menu_category_trance), String.valueOf(9)));

        categories.add(new Playlist(getResources().getString(R.string.menu_hq_viet_mix), String.valueOf(3)));
        categories.add(new Playlist(getResources().getString(R.string.menu_category_electro_house), String.valueOf(10)));
        categories.add(new Playlist(getResources().getString(R.string.menu_hq_dj_producer), String.valueOf(4)));
        categories.add(new Playlist(getResources().getString(R.string.menu_category_china_mix), String.valueOf(11)));

    }


    @Override
    public int getTabIndex() {
        // The base click handler records this tab index when a song from this list is played.
        return 2;
    }
}
