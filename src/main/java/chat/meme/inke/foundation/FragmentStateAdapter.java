/*
 * State-saving pager adapter over two parallel lists of fragments and titles. Callers can append
 * to them, insert into them, remove from them or clear them, and each change keeps both lists
 * aligned index for index. Every item reports POSITION_NONE, so after a change and
 * notifyDataSetChanged the pager re-instantiates its pages.
 */
package chat.meme.inke.foundation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentStateAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private final ArrayList<T> fragments;
    private final ArrayList<String> titles;

    public FragmentStateAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    public FragmentStateAdapter(FragmentManager fm, int initialCapacity, int behavior) {
        super(fm, behavior);
        fragments = new ArrayList<>(initialCapacity);
        titles = new ArrayList<>(initialCapacity);
    }

    public List<T> getFragments() {
        // Returns the live backing list, so changes made to it affect the adapter but leave the
        // title list untouched.
        return fragments;
    }

    @Override
    public T getItem(int position) {
        // Checks both ends, so any out-of-range position yields null.
        if (position < 0 || fragments.size() <= position) {
            return null;
        }
        return fragments.get(position);
    }

    public void addFragment(T fragment, String name) {
        fragments.add(fragment);
        titles.add(name);
    }

    public void insertFragment(T fragment, String name, int position) {
        // Out-of-range positions append. With 3 fragments, position 5 or -1 adds at index 3, and
        // position 3 does the same through the else branch.
        if (position > fragments.size() || position < 0) {
            addFragment(fragment, name);
        } else {
            fragments.add(position, fragment);
            titles.add(position, name);
        }
    }

    public void clear() {
        fragments.clear();
        titles.clear();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getItem, this has no range check, so the position must be a valid title index.
        return titles.get(position);
    }


    public T removeFragment(int index) {
        // Returns null when the index is past the end of either list, and leaves both lists
        // unchanged.
        if (index < fragments.size() && index < titles.size()) {
            titles.remove(index);
            return fragments.remove(index);
        }

        return null;
    }

}
