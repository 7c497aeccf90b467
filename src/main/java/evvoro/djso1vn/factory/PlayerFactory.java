package evvoro.djso1vn.factory;

import android.content.Context;

import evvoro.djso1vn.adapter.BaseSongAdapter;
import evvoro.djso1vn.adapter.SongListAdapter;

public class PlayerFactory {

    /**
     * Only "TYPE_SONG" yields an adapter; any other type returns null. A null playerType throws in
     * the string switch.
     */
    public static BaseSongAdapter createPlayer(String playerType, Context context, int stateCredit) {
        BaseSongAdapter baseSongAdapter = null;
        switch (playerType) {
            case "TYPE_SONG":
                baseSongAdapter = new SongListAdapter(context, stateCredit);
                break;
        }
        return baseSongAdapter;
    }
}
