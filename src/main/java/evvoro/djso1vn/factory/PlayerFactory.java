package evvoro.djso1vn.factory;

import android.content.Context;

import evvoro.djso1vn.adapter.BaseSongAdapter;
import evvoro.djso1vn.adapter.SongListAdapter;

public class PlayerFactory {

    /**
     * Only "TYPE_SONG" yields an adapter; any other type returns null. A null songType throws in
     * the string switch.
     */
    public static BaseSongAdapter createAdapter(String songType, Context context, int listType) {
        BaseSongAdapter baseSongAdapter = null;
        switch (songType) {
            case "TYPE_SONG":
                baseSongAdapter = new SongListAdapter(context, listType);
                break;
        }
        return baseSongAdapter;
    }
}
