/*
 * Backs a ViewPager with two lists that addFragment grows together, so a page's fragment and its
 * title share one index; the pager reads getCount, getItem and getPageTitle by that index, in the
 * order the pages were added.
 */
package com.fa.duplicatephotovideoremover.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages for MainActivity's ViewPager: one fragment a tab, titled with the name it was added with.
 */
public class TabLayoutAdapter extends FragmentPagerAdapter {
    /**
     * Parallel to titles; both only grow, and always by one entry each.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public TabLayoutAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
