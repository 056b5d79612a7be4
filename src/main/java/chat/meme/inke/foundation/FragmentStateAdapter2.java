/*
 * Fragments and names are kept in two parallel lists that addFragment fills together, and
 * createFragment hands back the stored instance rather than building a new one. Item ids are the
 * names' hash codes, which FragmentStateAdapter uses to match saved state to pages.
 */
package chat.meme.inke.foundation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager2 adapter over a list of ready-made fragments, each added with a name that is stable
 * for its page (the page's item id).
 */
public class FragmentStateAdapter2<T extends Fragment> extends FragmentStateAdapter {
    private final List<T> fragments = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    public FragmentStateAdapter2(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    public void addFragment(T fragment, String name) {
        fragments.add(fragment);
        names.add(name);
    }

    public T getFragment(int position) {
        return fragments.get(position);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // Two names with equal hash codes would share an id, so names need distinct hashes, not
        // just distinct text.
        return names.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // A linear scan over the names, so it answers true exactly for the ids that getItemId can
        // return.
        for (String name : names) {
            if (name.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }
}
