/*
 * The home screen's pager adapter: one page per fragment of the list, in list order. Only the
 * page shown is resumed.
 */
package com.alvevio.prefabricated.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 主页 ViewPager 适配器
 */
public class VpMainAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    public VpMainAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
