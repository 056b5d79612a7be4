/*
 * Pager adapter that serves YTListFragment pages from an in-memory list to
 * FragmentStatePagerAdapter. Page count, pages and titles all come from that list, with each title
 * taken from the fragment's getTitle.
 */
package chat.meme.inke.live.youtube.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import chat.meme.inke.live.youtube.ui.YTListFragment;

import java.util.ArrayList;
import java.util.List;

public class YtPageAdapter extends FragmentStatePagerAdapter {

  private List<YTListFragment> fragments = new ArrayList<>();

  @NonNull
  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    return ((YTListFragment) getItem(position)).getTitle();
  }

  /**
   * Protected, so only subclasses or classes in this package can construct it.
   */
  protected YtPageAdapter(@NonNull FragmentManager fm) {
    super(fm);
  }
}
