/*
 * Pager adapter that serves fragments and tab titles from parallel lists supplied by the caller,
 * and passes the behavior flag to FragmentPagerAdapter unchanged.
 */
package com.fenvonor.meme.common.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class LazyPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    @Deprecated
    public LazyPagerAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragments, String[] titles) {
        super(fm, behavior);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list or an index outside 0..size-1 returns null instead of throwing.
        return fragments != null && position >= 0 && position < fragments.size() ?
                fragments.get(position) : null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A null title array or an index past its end gives an empty title, so there can be fewer
        // titles than pages.
        return titles != null && position < titles.length ? titles[position] : "";
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
