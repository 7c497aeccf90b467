/*
 * Shows the unfiltered song list (category -1) as tab 1.
 */
package evvoro.djso1vn.fragment;

public class AllSongsFragment extends BaseSongListFragment {
	@Override
	protected int getCategoryId()
	{
		return -1;
	}
	
	@Override
	public int getTabIndex()
	{
		return 1;
	}
}
