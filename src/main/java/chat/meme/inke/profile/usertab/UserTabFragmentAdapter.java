/*
 * Feeds a fixed list of fragments to a state-saving view pager, taking each page and its title
 * from the fragment at the same index; a null list yields no pages.
 */
package chat.meme.inke.profile.usertab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.foundation.WorkaroundFragmentStatePagerAdapter;

import java.util.List;

import app.util2.CollectionUtil;

public class UserTabFragmentAdapter extends WorkaroundFragmentStatePagerAdapter {

    private List<BaseFragment> fragments;

    public UserTabFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {

        // A null list or an out-of-range index returns null rather than throwing.
        if (fragments == null || i < 0 || i >= fragments.size() ) {
            return null;
        }
        return fragments.get(i);

    }

    @Override
    public int getCount() {
        if(fragments == null){
            return 0;
        }
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An empty list or a bad position gives an empty title instead of an exception.
        if (CollectionUtil.isListEmpty(fragments)) {
            return "";
        }
        if (position < 0 || position >= fragments.size()) {
            return "";
        }
        return fragments.get(position).getTitle();
    }
}
