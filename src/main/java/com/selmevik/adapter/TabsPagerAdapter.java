/*
 * Holds fragments and their tab titles in two parallel lists. addFragment appends one entry to
 * each list, so the same index gives a fragment and its title. Page count and pages come from the
 * fragment list. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page on screen, while the
 * other pages stay at STARTED.
 */
package com.selmevik.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

public final class TabsPagerAdapter extends FragmentPagerAdapter {
    @NotNull
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    /**
     * No notify call is made here, so adding pages after the adapter is attached to a pager also
     * needs notifyDataSetChanged from the caller.
     */
    public final void addFragment(@NotNull Fragment fragment, @NotNull String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    public TabsPagerAdapter(@NotNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = new ArrayList();
        this.titles = new ArrayList();
    }
}
