/*
 * Base player fragment whose next, previous and reset hooks default to no song and no action.
 */
package evvoro.djso1vn.player;

import android.support.v4.app.Fragment;

import evvoro.djso1vn.obj.Song;

public class BaseFragment extends Fragment {

    public Song getNextSong(boolean isRandom){
        return null;
    }
    public Song getPrevSong(boolean isRandom){
        return null;
    }

    public void resetPlayback(){

    }
}
