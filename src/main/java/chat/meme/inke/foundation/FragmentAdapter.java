/*
 * Pager adapter that keeps fragments and their tab titles in two parallel lists, which addFragment
 * fills in the same order. It serves pages and titles by position. It reports every page as
 * changed, so the pager rebuilds its pages when notified of a data change.
 */
package chat.meme.inke.foundation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private final ArrayList<T> fragments;
    private final ArrayList<String> titles;
    protected long baseItemId = 0;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    public FragmentAdapter(FragmentManager fm, int initialCapacity) {
        super(fm);
        fragments = new ArrayList<>(initialCapacity);
        titles = new ArrayList<>(initialCapacity);
    }

    @Override
    public T getItem(int position) {
        // Returns null instead of throwing for positions at or past the end.
        if(fragments.size()>position){
            return fragments.get(position);
        }
        return null;
    }

    public void addFragment(T fragment, String name) {
        fragments.add(fragment);
        titles.add(name);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every item as removed, so after notifyDataSetChanged the pager
        // re-instantiates all its pages.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
