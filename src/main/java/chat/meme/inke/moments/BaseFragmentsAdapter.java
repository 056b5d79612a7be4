/*
 * Supplies a pager with fragments and tab titles taken from one list of notification tab
 * fragments. A null list counts as empty, and a position outside the list gives a null fragment or
 * an empty title instead of an exception.
 */
package chat.meme.inke.moments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import chat.meme.inke.moments.notification.BaseNotifyTabFragment;

import java.util.List;

import app.util2.CollectionUtil;

/**
 * 通知页面适配器
 */
public class BaseFragmentsAdapter extends FragmentPagerAdapter {
    private List<BaseNotifyTabFragment> fragments;

    public BaseFragmentsAdapter(FragmentManager fm, List<BaseNotifyTabFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The list is held by reference, so changes the caller makes to it show up on the next
        // read.
        if (fragments == null || position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (CollectionUtil.isListEmpty(fragments)) {
            return "";
        }
        if (position < 0 || position >= fragments.size()) {
            return "";
        }
        return fragments.get(position).getTitle();
    }
}
