/*
 * Shows a chart of at most 20 songs, ranked by plays or downloads or limited to one month of the
 * current year, and lets the user switch between these through a picker dialog. Picking a category
 * in onItemClick resets paging and calls showSelectedCategory. That method sets the adapter's list
 * type, stores the sort column or month, starts a web request and shows the local table. Each
 * request saves the fetched songs through DatabaseManager and then requeries the table, so the
 * list on screen is read from the local database and not from the response. The order of the
 * category list matters: indices 0 and 1 are the sort choices and the rest are months.
 */
package evvoro.djso1vn.chart;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import evvoro.djso1vn.R;
import evvoro.djso1vn.adapter.SongListAdapter;
import evvoro.djso1vn.database.DatabaseManager;
import evvoro.djso1vn.fragment.BaseSongListFragment;
import evvoro.djso1vn.obj.Playlist;
import evvoro.djso1vn.obj.Song;
import evvoro.app.support.AppUtils;
import evvoro.app.support.WebService;
import evvoro.djso1vn.view.PlaylistPickerDialog;
import evvoro.djso1vn.view.TextViewMonths;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartFragment extends BaseSongListFragment implements PlaylistPickerDialog.ItemClickCallback {
    /**
     * The chosen category. Its createdAt field holds a sort column name for the first two entries
     * and a two-digit month for the others.
     */
    private Playlist selectedItem;
    /**
     * Position in categories of the last pick; showSelectedCategory branches on it.
     */
    private int selectedIndex;
    private RelativeLayout monthsLayout;
    private TextViewMonths monthsView;
    /**
     * Two-digit month read by buildMonthQuery and sent by requestMonthSongs; it starts at "01".
     */
    private String selectedMonth = "01";
    /**
     * Column name placed directly in buildQuery's ORDER BY and sent to getTopSongs. It is set only
     * from the default here or from the first two category entries.
     */
    private String sortColumn = "total_play";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SongListAdapter) adapter).listType = 100;
        monthsLayout = (RelativeLayout) view.findViewById(R.id.layoutMonths);

        monthsView = (TextViewMonths) view.findViewById(R.id.tvMonths);
        monthsView.setText(selectedMonth);
    }

    @Override
    protected void initData() {
        // Header and selection start on top listen, which matches the default sortColumn
        // "total_play".
        headerSong = new Song(getResources().getString(R.string.menu_top_listen), 1);
        selectedItem = new Playlist(getResources().getString(R.string.menu_top_listen), "total_play");
    }

    @Override
    protected void onHeaderClick() {
        PlaylistPickerDialog dialog = PlaylistPickerDialog.newInstance(categories);
        dialog.setCallback(this);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onItemClick(int selected) {
        selectedItem = categories.get(selected);
        headerSong = new Song(selectedItem.name, 1);
        // Paging restarts at zero, so the new category loads from its first row.
        offset = 0;
        pageIndex = 0;
        ((SongListAdapter) adapter).listType = getCategoryId();
        selectedIndex = selected;
        // showSelectedCategory sets listType again by index, so it replaces the value from
        // getCategoryId.
        showSelectedCategory();
    }

    private void showSelectedCategory() {
        // Indices 0 and 1 are the top-listen and top-download entries that initCategories adds
        // first. Every other index is a month.
        if (selectedIndex == 0 || selectedIndex == 1) {
            if (selectedIndex == 0) {
                ((SongListAdapter) adapter).listType = 100;
            } else {
                ((SongListAdapter) adapter).listType = 101;
            }
            // For these two entries createdAt holds "total_play" or "total_download", which
            // becomes the ORDER BY column.
            sortColumn = selectedItem.createdAt;
            reloadData();
            // The month label only applies to month charts.
            monthsLayout.setVisibility(View.GONE);
        } else {
            ((SongListAdapter) adapter).listType = 102;
            selectedMonth = selectedItem.createdAt;
            // Cached rows are shown at once. requestMonthSongs shows them again after the fetched
            // songs are saved.
            requestMonthSongs();
            showCursor(buildMonthQuery());
            monthsLayout.setVisibility(View.VISIBLE);
            monthsView.setText(selectedMonth);
        }
    }

    @Override
    protected void initCategories() {
        categories.add(new Playlist(getResources().getString(R.string.menu_top_listen),
                        "total_play"));
        categories.add(new Playlist(getResources().getString(R.string.menu_top_download),
                        "total_download"));
        // Months are added in the order January, July, February, August and so on.
        // showSelectedCategory takes the month from the entry's string, not from its position, and
        // only needs the months to sit after index 1.
        categories.add(new Playlist(getResources().getString(R.string.january), "01"));
        categories.add(new Playlist(getResources().getString(R.string.july), "07"));
        categories.add(new Playlist(getResources().getString(R.string.february), "02"));
        categories.add(new Playlist(getResources().getString(R.string.august), "08"));
        categories.add(new Playlist(getResources().getString(R.string.march), "03"));
        categories.add(new Playlist(getResources().getString(R.string.september), "09"));
        categories.add(new Playlist(getResources().getString(R.string.april), "04"));
        categories.add(new Playlist(getResources().getString(R.string.october), "10"));
        categories.add(new Playlist(getResources().getString(R.string.may), "05"));
        categories.add(new Playlist(getResources().getString(R.string.november), "11"));
        categories.add(new Playlist(getResources().getString(R.string.june), "06"));
        categories.add(new Playlist(getResources().getString(R.string.december), "12"));
    }

    @Override
    public int getTabIndex() {
        return 3;
    }

    @Override
    protected boolean isPaginated() {
        return false;
    }

    @Override
    protected void requestSongs() {
        // 20 matches the LIMIT 20 in buildQuery and buildMonthQuery.
        pageSize = 20;
        // Offset is reset, so every call fetches the top 20 from the start.
        offset = 0;
        loading = true;
        WebService.getTopSongs(getActivity(), pageSize, offset, sortColumn, new WebService.ResultListener() {
            @Override
            public void onResult(boolean success, String str) {
                loading = false;
                loadMoreView.setVisibility(View.GONE);
                // On failure the cached table is still queried, so older saved rows still appear.
                if (!success) {
                    AppUtils.showToast(getActivity(), R.string.error_load_music);
                    showCursor(buildQuery());
                } else {
                    pageIndex++;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(str);
                        // This key is "results", while requestMonthSongs reads "result". If the key
                        // is missing, a JSONException is thrown and handled as a failed request.
                        JSONArray items = jsonObject.getJSONArray("results");
                        boolean saveSuccess = DatabaseManager.getInstance().saveSongs(items);
                        // A failed save only warns; the query below still shows whatever rows the
                        // table holds.
                        if (!saveSuccess) {
                            AppUtils.showToast(getActivity(), R.string.msg_save_song_to_db_error);
                        }
                        showCursor(buildQuery());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.showToast(getActivity(), R.string.error_load_music);
                        showCursor(buildQuery());
                    }
                }
            }
        });
    }

    protected void requestMonthSongs() {
        loading = true;
        WebService.getTopMonthSongs(getActivity(), selectedMonth, new WebService.ResultListener() {
            @Override
            public void onResult(boolean success, String str) {
                loading = false;
                loadMoreView.setVisibility(View.GONE);
                if (success) {
                    pageIndex++;
                    JSONObject jsonObject;
                    JSONArray items;
                    try {
                        jsonObject = new JSONObject(str);
                        // A response without a "result" array saves nothing but still requeries
                        // the table.
                        if (jsonObject.optJSONArray("result") != null) {
                            items = jsonObject.getJSONArray("result");
                            boolean saveSuccess = DatabaseManager.getInstance().saveSongs(items);
                            if (!saveSuccess) {
                                AppUtils.showToast(getActivity(), R.string.msg_save_song_to_db_error);
                            }
                        }
                        showCursor(buildMonthQuery());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showToast(getActivity(), R.string.error_load_music);
                    showCursor(buildMonthQuery());
                }
            }
        });
    }

    protected Cursor buildMonthQuery() {
        // The bounds use the current year and the selected month, from day 01 through day 31. For
        // "02" they read <year>-02-01T00:00:00.000Z and <year>-02-31T23:59:59.999Z. They are
        // compared as strings, which keeps date order only if createdAt is stored in the same ISO
        // form. Under that form, day 31 also covers shorter months.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        String month = this.selectedMonth;
        String strFromDate = year + "-" + month + "-01T00:00:00.000Z";
        String strToDate = year + "-" + month + "-31T23:59:59.999Z";
        String query = "SELECT * FROM " + getTableName()
                        + " WHERE createdAt>=? AND createdAt<=? ORDER BY total_play DESC LIMIT 20";
        Cursor cursor = DatabaseManager.getInstance().rawQuery(query, new String[] {
                        strFromDate, strToDate
        });
        return cursor;
    }

    @Override
    protected Cursor buildQuery() {
        // Ties on the sort column fall back to the newest createdAt first.
        String query = "SELECT * FROM " + getTableName()
                        + " ORDER BY " + sortColumn + " DESC,createdAt DESC LIMIT 20";
        return DatabaseManager.getInstance().rawQuery(query, null);
    }
}
