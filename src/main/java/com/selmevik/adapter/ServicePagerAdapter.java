/*
 * Serves fragments and their tab titles to a pager from two parallel lists that addFragment fills.
 */
package com.selmevik.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class ServicePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    // Fragment list
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    // Fragment title list
    private final ArrayList<String> fragmentTitles = new ArrayList<>();

    /**
     * The Context argument is neither stored nor used; only the FragmentManager is passed to the
     * superclass.
     */
    public ServicePagerAdapter(Context context, androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragmentTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // Add new fragment and its title to list
    public final void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        fragmentTitles.add(title);
    }
}
