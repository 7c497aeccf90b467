/*
 * Drives MainActivity's playlists tab and the player's favourite and add-to-playlist buttons, with
 * playlists and songs seeded through PlayerTestCase helpers. Each dialog is read as the most
 * recent one shown, so every click that opens a dialog must come right before the helper that
 * fills or confirms it. Results are checked on screen and also as rows counted through
 * DatabaseManager.
 */
package evvoro.djso1vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import evvoro.djso1vn.activity.MainActivity;
import evvoro.djso1vn.database.DatabaseManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class PlaylistsTest extends PlayerTestCase {

    /**
     * The pager's first child is the playlists page, so a search from it finds only that page's
     * views.
     */
    private static View page(MainActivity activity) {
        return ((android.view.ViewGroup) activity.findViewById(R.id.pager)).getChildAt(0);
    }

    /**
     * Serves the create, rename and add-to-playlist dialogs alike: it types into whichever
     * AlertDialog was shown last and then presses that dialog's positive button.
     */
    private static AlertDialog typeAndOk(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtPlaylist)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private static int count(String table) {
        return DatabaseManager.getInstance().countRows(table, null, null);
    }

    @Test
    public void thePlaylistsTabListsPicksCreatesRenamesAndDeletes() throws Exception {
        long older = playlist("Older", "s01");
        // Backdates Older so that Newest becomes the latest playlist. moveToFirst is what makes
        // the UPDATE run, because a cursor from Android's SQLite rawQuery runs its statement only
        // when it is first moved.
        DatabaseManager.getInstance().rawQuery("UPDATE tbl_playlist SET createdAt = '2000-01-01 00:00' WHERE _id = " + older, null).moveToFirst();
        playlist("Newest", "s02", "s03");
        MainActivity activity = startMain().get();
        View page = page(activity);
        ListView list = list(activity, 0);
        TextView name = (TextView) page.findViewById(R.id.tvPlaylistName);
        assertEquals("Newest", name.getText().toString());
        assertEquals(Arrays.asList("Song 2", "Song 3"), titles(list));

        name.performClick();
        idle();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The picker lists Newest before Older, so grid index 1 is Older. Choosing it switches
        // both the title and the list to Older's single song.
        grid.performItemClick(null, 1, 1);
        idle();
        assertEquals("Older", name.getText().toString());
        assertEquals(Arrays.asList("Song 1"), titles(list));

        page.findViewById(R.id.btnCreatePlaylist).performClick();
        // A name that already exists is refused, so the count stays at 2; only the new name Road
        // raises it to 3.
        typeAndOk("Older");
        assertEquals(2, count("tbl_playlist"));
        page.findViewById(R.id.btnCreatePlaylist).performClick();
        typeAndOk("Road");
        assertEquals(3, count("tbl_playlist"));
        assertEquals(text(R.string.msg_create_playlist_succ), lastToast());

        // rename the picked playlist (Edit), then delete it (Delete, then OK) with its entries
        name.performClick();
        idle();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        idle();
        assertEquals("Older", name.getText().toString());
        page.findViewById(R.id.btnDeletePlaylist).performClick();
        // The negative button opens the rename dialog, which typeAndOk then fills, so the picked
        // playlist is renamed and no new playlist is made.
        confirm(AlertDialog.BUTTON_NEGATIVE);
        typeAndOk("Oldest");
        assertEquals(text(R.string.msg_update_playlist_succ), lastToast());
        assertTrue(DatabaseManager.getInstance().getPlaylistByName("Oldest") != null);

        name.performClick();
        idle();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        idle();
        page.findViewById(R.id.btnDeletePlaylist).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(text(R.string.msg_delete_playlist_succ), lastToast());
        // Before this delete there were 3 playlists and 1 + 2 + 0 detail rows for Oldest, Newest
        // and Road. Removing Oldest with its one song leaves 2 of each.
        assertEquals(2, count("tbl_playlist"));
        assertEquals(2, count("tbl_playlist_detail"));
    }

    @Test
    public void aRowsDeleteButtonRemovesTheSongFromThePlaylist() throws Exception {
        playlist("Mine", "s02", "s03");
        MainActivity activity = startMain().get();
        ListView list = list(activity, 0);
        list.getChildAt(0).findViewById(R.id.imgDeleteSong).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(text(R.string.msg_delete_song_succ), lastToast());
        assertEquals(Arrays.asList("Song 3"), titles(list));
        assertEquals(1, count("tbl_playlist_detail"));
    }

    @Test
    public void favouriteTheSongThatPlays() throws Exception {
        // The home list is newest first, so index 0 is Song 24; from there, next goes to s12 and
        // previous comes back to s24.
        playFromHome(0);
        View favorite = activity.findViewById(R.id.imgFavorite);
        click(R.id.imgFavorite);
        assertEquals(text(R.string.msg_save_favorite_success), lastToast());
        assertTrue(favorite.isSelected());
        click(R.id.imgFavorite);
        assertEquals(text(R.string.msg_already_favorite), lastToast());

        click(R.id.imgNext);
        await(() -> playing("s12") && isPlaying());
        // The icon follows the song that is playing: s12 was never favourited, so the icon clears,
        // and it is selected again once s24 returns.
        assertFalse(favorite.isSelected());
        click(R.id.imgPrev);
        await(() -> playing("s24") && isPlaying());
        assertTrue(favorite.isSelected());
    }

    @Test
    public void withNothingPlayingFavouriteAndAddAskForASong() throws Exception {
        activity = startMain().get();
        click(R.id.imgFavorite);
        assertEquals(text(R.string.msg_select_song), lastToast());
        click(R.id.imgAddToPlaylist);
        assertEquals(text(R.string.msg_select_song), lastToast());
        assertEquals(0, count("tbl_favorite"));
    }

    @Test
    public void addThePlayingSongToAPickedOrANewPlaylist() throws Exception {
        playlist("Mine", "s03");
        playFromHome(0);
        click(R.id.imgAddToPlaylist);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.spinnerPlaylist);
        // With Mine as the only playlist the spinner has two entries. Index 1 is Mine, and
        // choosing it disables the name field, so the song goes to Mine.
        assertEquals(2, spinner.getAdapter().getCount());
        spinner.setSelection(1);
        idle();
        assertFalse(dialog.findViewById(R.id.edtPlaylist).isEnabled());
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(text(R.string.msg_save_song_to_playlist_success), lastToast());

        click(R.id.imgAddToPlaylist);
        // Typing the name of an existing playlist targets that playlist, so s24, which was just
        // saved to Mine, is reported as already there.
        typeAndOk("Mine");
        assertEquals(text(R.string.msg_already_in_playlist), lastToast());

        click(R.id.imgAddToPlaylist);
        typeAndOk("");
        assertEquals(1, count("tbl_playlist"));

        click(R.id.imgAddToPlaylist);
        typeAndOk("Night");
        assertEquals(text(R.string.msg_save_song_to_playlist_success), lastToast());
        assertTrue(DatabaseManager.getInstance().isSongInPlaylist(
                DatabaseManager.getInstance().getPlaylistByName("Night").localId, "s24"));

        // the playlists tab lists the song in its playlist once the activity shows again
        controller.pause().resume();
        idle();
        // The tab still shows Mine, now with s03 then s24, even though Night was created later.
        assertEquals(Arrays.asList("Song 3", "Song 24"), titles(list(activity, 0)));
    }
}
