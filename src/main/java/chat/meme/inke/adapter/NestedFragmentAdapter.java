/*
 * Supplies a fixed list of FeedSubFragment pages to a ViewPager through FragmentStatePagerAdapter,
 * with titles taken from each fragment. Lookups find a page index by feed type or by exact class.
 * getItemPosition makes every page count as changed on a data refresh. State saving drops the
 * fragment entries the base class writes, and restoring swallows exceptions and reports them to
 * Crashlytics, so pages come from the list rather than from saved instances.
 */
package chat.meme.inke.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.fragment.liveCommon.LiveCommonFeedFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.util2.CollectionUtil;

public class NestedFragmentAdapter extends FragmentStatePagerAdapter {

    private List<FeedSubFragment> fragments;

    public NestedFragmentAdapter(FragmentManager fragmentManager, List<FeedSubFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    public NestedFragmentAdapter(@NonNull FragmentManager fragmentManager, int behavior, List<FeedSubFragment> fragments) {
        super(fragmentManager, behavior);
        this.fragments = fragments;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE tells the pager that no page kept its position, so
        // notifyDataSetChanged rebuilds all pages from getItem.
        return POSITION_NONE;
    }


    @Override
    public Fragment getItem(int position) {
        if (fragments != null && position >= 0 && position < fragments.size()) {
            return fragments.get(position);
        }
        // Out-of-range positions and a null list yield null instead of throwing.
        return null;
    }


    public int findLiveCommonIndex(int feedType) {
        for (int i = 0; i < this.fragments.size(); i++) {
            FeedSubFragment fragment = this.fragments.get(i);
            if (fragment instanceof LiveCommonFeedFragment) {
                LiveCommonFeedFragment liveCommonFeedFragment = (LiveCommonFeedFragment) fragment;
                // Returns the first matching index; only LiveCommonFeedFragment pages are checked,
                // and -1 means none matched.
                if (liveCommonFeedFragment.isFeedType(feedType)) {
                    return i;
                }
            }
        }
        return -1;
    }


    public int indexOfFragmentClass(Class<?> clazz) {
        for (int i = 0; i < this.fragments.size(); i++) {
            // Compares exact classes, so subclasses do not match; for example, asking for
            // FeedSubFragment.class finds no page whose class is a subclass of it.
            if (this.fragments.get(i).getClass() == clazz) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getCount() {
        if (fragments == null) {
            return 0;
        }
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty list and any out-of-range position all give an empty title rather than
        // null.
        if (CollectionUtil.isListEmpty(fragments)) {
            return "";
        } else {
            if (position >= 0 && position < fragments.size()) {
                return fragments.get(position).getTitle();
            } else {
                return "";
            }
        }
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = null;
        try {
            bundle = (Bundle) super.saveState();
            if (bundle != null) {
                // "states" is where the base class keeps saved fragment states, and removing it
                // keeps them out of the saved bundle.
                bundle.remove("states");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bundle != null) {
            try {
                Set<String> keySet = bundle.keySet();
                if (keySet != null) {
                    // iterate over a copy, the key set is a live view of the bundle
                    for (String key : new ArrayList<>(keySet)) {
                        // Keys beginning with "f" hold the base class's references to live
                        // fragments, one per page; once they are removed, restoreState has no
                        // fragments to reattach.
                        if (key != null && key.startsWith("f")) {
                            bundle.remove(key);
                        }
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return bundle;
    }
}
