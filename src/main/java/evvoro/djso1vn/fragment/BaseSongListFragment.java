/*
 * Shows a song list fed by two sources: pages fetched from the web service are saved into the
 * local tbl_songs table, and the list is redrawn from a local query after each response, so cached
 * rows appear even when a request fails. Scrolling near the footer runs loadMore, then
 * requestSongs, then showCursor, and these share pageIndex, loading and lastPageLoaded. Tapping a
 * row selects it, broadcasts a play action and records the tab. getNextSong and getPrevSong then
 * walk the adapter from the stored position. Subclasses change the source through hooks such as
 * getCategoryId, buildQuery, requestSongs and isPaginated.
 */
package evvoro.djso1vn.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;

import evvoro.djso1vn.R;
import evvoro.djso1vn.activity.MainActivity;
import evvoro.djso1vn.adapter.BaseSongAdapter;
import evvoro.djso1vn.adapter.SongListAdapter;
import evvoro.djso1vn.database.DatabaseManager;
import evvoro.djso1vn.factory.PlayerFactory;
import evvoro.djso1vn.player.BaseFragment;
import evvoro.djso1vn.obj.Playlist;
import evvoro.djso1vn.obj.Song;
import evvoro.app.support.AppIntents;
import evvoro.app.support.AppUtils;
import evvoro.app.support.WebService;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSongListFragment extends BaseFragment {
    /**
     * Rows per server page. buildQuery also limits the local query to whole multiples of it.
     */
    protected int pageSize = 13;
    /**
     * Server row offset of the next page, set by loadMore as pageIndex * pageSize.
     */
    protected int offset = 0;
    /**
     * Count of pages read successfully. requestSongs raises it after parsing a page, and
     * buildQuery derives its row limit from it.
     */
    protected int pageIndex = 0;
    /**
     * Optional row that showCursor puts first on every rebuild; null means no header row.
     */
    protected Song headerSong;
    protected Random random;
    /**
     * Adapter index of the song last tapped or stepped to. getNextSong and getPrevSong move from
     * it, and pickRandomSong overwrites it.
     */
    protected int position;
    /**
     * True while a server request is pending. It blocks further loadMore calls from scrolling and
     * keeps showCursor from showing the empty message.
     */
    protected boolean loading;
    /**
     * True once a page came back with fewer rows than pageSize: the server has no more songs for
     * the list, so scrolling loads nothing until the list is reloaded.
     */
    protected boolean lastPageLoaded;

    protected PinnedSectionListView listView;
    protected BaseSongAdapter adapter;

    protected RelativeLayout errorLayout;
    protected TextView errorText;
    protected ImageView backgroundView;
    protected RelativeLayout parentLayout;
    protected RelativeLayout loadMoreLayout;
    protected View loadMoreView;

    protected Handler handler;

    /**
     * Filled by initCategories during onCreate; it stays empty unless a subclass adds entries.
     */
    protected ArrayList<Playlist> categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categories = new ArrayList<Playlist>();
        // The hooks run in this order, so initData can rely on categories already being filled.
        initCategories();
        initData();
    }


    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_category, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        random = new Random();
        handler = new Handler();

        parentLayout = (RelativeLayout) view.findViewById(R.id.parentLayout);
        backgroundView = (ImageView) view.findViewById(R.id.imgBackground);
        listView = (PinnedSectionListView) view.findViewById(R.id.listView);
        listView.setShadowVisible(false);

        loadMoreLayout = (RelativeLayout) view.findViewById(R.id.layoutLoadMore);
        // The footer spinner starts hidden. loadMore shows it and each server response hides it
        // again.
        loadMoreView = View.inflate(getActivity(), R.layout.progress_load_more, null);
        loadMoreView.setVisibility(View.GONE);
        listView.addFooterView(loadMoreView);

        errorLayout = (RelativeLayout) view.findViewById(R.id.layoutError);
        errorText = (TextView) view.findViewById(R.id.tvError);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the error screen. Offline, it only shows a toast and keeps the error;
                // online, it hides the error and reloads the list.
                boolean isOnline = AppUtils.isOnlineNotRoaming(getActivity());
                if (!isOnline) {
                    AppUtils.showToast(getActivity(), R.string.error_load_music);
                } else {
                    errorLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    showLoadMore();
                    reloadData();
                }
            }
        });
        // The adapter must exist before the scroll listener and reloadData below, since both read
        // it.
        initAdapter();
        if (isPaginated()) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    handleScrollState(i);
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Before the first layout nothing is visible: the placeholder row and the
                    // footer (total 2) would otherwise give 0 + 0 == 2 - 2 and load a page.
                    if (adapter.getCount() > 0 && visibleItemCount > 0) {
                        // Loads when the last visible row is two before the end of the total
                        // count. Example: with 20 items in total, 10 as first visible and 8
                        // visible, 10 + 8 == 20 - 2, so the next page is requested.
                        if (((firstVisibleItem + visibleItemCount) == totalItemCount - 2)) {
                            if (!loading && !lastPageLoaded) {
                                loadMore();
                            }
                        }
                    }
                }
            });
        }

        // Without a connection the list is hidden behind the no-network message and no request is
        // made. Otherwise reloadData fetches pages and shows cached rows.
        boolean isOnline = AppUtils.isOnlineNotRoaming(getActivity());
        if (!isOnline) {
            errorLayout.setVisibility(View.VISIBLE);
            errorText.setText(R.string.error_no_network);
            listView.setVisibility(View.INVISIBLE);
            hideLoadMore();
        } else {
            reloadData();
        }
    }

    protected void handleScrollState(int i) {

    }

    /**
     * Seeds the new adapter with a placeholder row of view type 1 so the list isn't empty before
     * the first cursor arrives. showCursor clears it on its first rebuild.
     */
    protected void initAdapter() {
        adapter = createAdapter();
        listView.setAdapter(adapter);

        Song song = new Song();

        song.title = "VIET REMIX";
        song.viewType = 1;

        adapter.add(song);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows whose holder is a SectionHolder act as headers and go to onHeaderClick.
                // Other rows with a tag are treated as songs.
                if (view.getTag() != null && view.getTag() instanceof SongListAdapter.SectionHolder) {
                    onHeaderClick();
                } else {
                    if (view.getTag() != null) {
                        // Stored before the selection check, so tapping the already selected row
                        // still moves the next/previous starting point to it.
                        position = i;
                        Song song = ((SongListAdapter.SongHolder) view.getTag()).song;
                        // Tapping the selected song again does nothing more, so no second play
                        // broadcast is sent.
                        if (song != null && !song.objectId.equals(adapter.getSelectedId())) {
                            getMainActivity().showSong(song);

                            adapter.setSelectedId(song.objectId);
                            adapter.notifyDataSetChanged();

                            Intent intent = new Intent(AppIntents.ActionKeys.ACTION_PLAY);
                            // The song sent is read back from MainActivity after showSong has run.
                            intent.putExtra(AppIntents.ExtraKeys.SONG, getMainActivity().getCurrentSong());
                            getActivity().sendBroadcast(intent);

                            // Category 105 is the offline list, so the flag records whether the
                            // played song came from that list.
                            if (getCategoryId() == 105)
                                MainActivity.offlineMode = true;
                            else
                                MainActivity.offlineMode = false;

                            MainActivity.selectedTab = getTabIndex();
                            getMainActivity().resetOtherTabs();
                        }
                    }
                }
            }
        });
    }

    protected void initCategories() {

    }

    protected void onHeaderClick() {

    }

    protected void loadMore() {
        // Example: after 2 pages of 13, pageIndex is 2 and offset is 26, so the third page starts
        // at row 26.
        offset = pageIndex * pageSize;

        loadMoreView.setVisibility(View.VISIBLE);

        requestSongs();
    }

    protected void requestSongs() {
        // Set before the call so that the scroll listener and showCursor see the request as
        // pending until onResult clears it.
        loading = true;
        WebService.getSongList(getActivity(), pageSize, offset, getWhereClause(), new WebService.ResultListener() {
            @Override
            public void onResult(boolean success, String rawData) {
                loading = false;

                loadMoreView.setVisibility(View.GONE);

                // On failure the list still falls back to whatever songs are already stored
                // locally.
                if (!success) {
                    AppUtils.showToast(getActivity(), R.string.error_load_music);
                    showCursor(buildQuery());
                } else {
                    try {
                        JSONObject data;

                        data = new JSONObject(rawData);
                        // JSONObject.get throws when "results" is missing, so that case lands in
                        // the catch, which handles it as a failed request.
                        if (data.get("results") != null) {
                            JSONArray items = data.getJSONArray("results");
                            // Advances only once the page's rows are read.
                            pageIndex += 1;
                            // Example: 13 rows keeps paging open, and 7 rows marks the end. An
                            // empty array also counts as the last page.
                            lastPageLoaded = items.length() < pageSize;

                            // Saved rows feed the local query below. A failed save only shows a
                            // toast, and the list is still redrawn.
                            boolean saveOk = DatabaseManager.getInstance().saveSongs(items);
                            if (!saveOk) {
                                AppUtils.showToast(getActivity(), R.string.msg_save_song_to_db_error);
                            }
                        }

                        // buildQuery now covers the new page, since its limit grows with
                        // pageIndex.
                        showCursor(buildQuery());

                    } catch (JSONException e) {
                        // Malformed JSON is handled like a failed request: a toast, then the
                        // cached rows.
                        e.printStackTrace();
                        AppUtils.showToast(getActivity(), R.string.error_load_music);
                        showCursor(buildQuery());
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the adapter from scratch: headerSong first as the header row, then every cursor
     * row. The cursor is closed in both branches. A null cursor or a null adapter leaves the list
     * untouched.
     */
    protected void showCursor(Cursor cursor) {
        if (cursor != null && adapter != null) {
            adapter.clear();

            if (headerSong != null) {
                adapter.add(headerSong);
            }

            // Any row at all hides the load-more layout and the error view before the adapter is
            // refilled.
            if (cursor.moveToFirst()) {
                hideLoadMore();
                showList();
                do {
                    // Rows are added only for the "TYPE_SONG" type. For any other type the cursor
                    // is walked, but the adapter keeps only headerSong.
                    if (getSongType() == "TYPE_SONG") {
                        Song song = new Song(cursor, getCategoryId());
                        adapter.add(song);
                    }
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
                // While a request is pending, an empty result shows nothing yet. The response's
                // own showCursor call decides whether the list is really empty.
                if (!loading) {
                    hideLoadMore();
                    showEmpty();
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void showEmpty() {
        // Only the error layout is shown; the list view's visibility is left as it was.
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(R.string.msg_empty);
    }

    private void showList() {
        // Also replaces any earlier no-network text with the empty message.
        errorLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        errorText.setText(R.string.msg_empty);
    }


    //query database.
    protected Cursor buildQuery() {
        // The limit covers every page loaded so far, so the list grows instead of showing only the
        // newest page. Example: pageIndex 0 or 1 gives 13 rows, and pageIndex 3 gives 39.
        int limit = 0;
        if (pageIndex == 0) {
            limit = pageSize;
        } else {
            limit = pageIndex * pageSize;
        }

        String sql;
        // Positive ids filter by cate_id. Any other id, such as -1 for all songs, lists the whole
        // table, newest first.
        if (getCategoryId() > 0)
            sql = "SELECT * FROM " + getTableName() + " WHERE cate_id = " + getCategoryId() + " ORDER BY createdAt DESC LIMIT " + limit;
        else
            sql = "SELECT * FROM " + getTableName() + " ORDER BY createdAt DESC LIMIT " + limit;

        return DatabaseManager.getInstance().rawQuery(sql, null);
    }

    public String getTableName() {
        return "tbl_songs";
    }

    protected void hideLoadMore() {
        // The null check lets layouts without layoutLoadMore use this class.
        if (loadMoreLayout != null && loadMoreLayout.getVisibility() == View.VISIBLE)
            loadMoreLayout.setVisibility(View.GONE);
    }

    protected void showLoadMore() {
        if (loadMoreLayout != null && loadMoreLayout.getVisibility() != View.VISIBLE)
            loadMoreLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetPlayback() {
        // Clears the highlight so that no row shows as selected.
        if (adapter != null) {
            adapter.setSelectedId(null);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Random mode goes to pickRandomSong. Otherwise it steps one row forward from position and
     * marks that row selected, returning null at the last row or without an adapter. Example: with
     * 5 items, position 3 moves to 4, while position 4 gives null.
     */
    @Override
    public Song getNextSong(boolean isRandom) {
        Song song = null;
        if (isRandom) {
            song = pickRandomSong();
        } else {
            if (position >= 0 && adapter != null && position < (adapter.getCount() - 1)) {
                position += 1;

                song = (Song) adapter.getItem(position);
                adapter.setSelectedId(song.objectId);
                adapter.notifyDataSetChanged();
            }
        }

        return song;
    }

    /**
     * With an empty adapter it falls back to MainActivity's current song, or null without an
     * activity. Otherwise it picks an index in 0..count-1, stores it in position and selects it.
     */
    private Song pickRandomSong() {
        Song song = null;
        if (adapter != null) {
            if (adapter.getCount() <= 0) {
                if (getMainActivity() != null)
                    song = getMainActivity().getCurrentSong();
            } else {
                position = random.nextInt(adapter.getCount());

                if (position != -1) {
                    song = (Song) adapter.getItem(position);
                    adapter.setSelectedId(song.objectId);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        return song;
    }

    /**
     * Steps one row back. At position 0 it returns null, so the first row has no previous song.
     */
    @Override
    public Song getPrevSong(boolean isRandom) {
        Song song = null;
        if (isRandom) {
            song = pickRandomSong();
        } else {
            if (position > 0) {
                position -= 1;
                song = (Song) adapter.getItem(position);
                adapter.setSelectedId(song.objectId);
                adapter.notifyDataSetChanged();
            }
        }

        return song;
    }

    /**
     * Subclasses return false to skip the scroll listener, so scrolling never triggers loadMore.
     */
    protected boolean isPaginated() {
        return true;
    }

    protected BaseSongAdapter createAdapter() {
        // The adapter kind depends on getSongType and getCategoryId, which subclasses may
        // override.
        return PlayerFactory.createAdapter(getSongType(), getActivity(), getCategoryId());
    }

    protected MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    protected void reloadData() {
        // Clears lastPageLoaded so scrolling can page again, starts a server request, then shows
        // the locally cached rows. Each response redraws the list again.
        lastPageLoaded = false;
        requestSongs();
        showCursor(buildQuery());
    }

    protected String getSongType() {
        // showCursor compares against this literal, so only this type gets song rows.
        return "TYPE_SONG";
    }

    //overrides



    protected int getCategoryId() {
        // -1 means no category: all songs locally and no where filter on the server.
        return -1;
    }

    protected String getWhereClause() {
        // Example: category 12 gives &where={"cate_id":12}, while -1 sends no filter.
        return getCategoryId() == -1 ? "" : "&where={\"cate_id\":" + getCategoryId() + "}";
    }

    public int getTabIndex() {
        // -1 unless a subclass names its tab.
        return -1;
    }
}
