/*
 * Feeds a pager with a fixed list of fragments and a parallel list of titles, both read by the
 * same position, so the two lists must be the same length. FragmentStatePagerAdapter calls
 * getCount and getItem to build pages, and getPageTitle also writes the requested position into a
 * static field shared by every instance.
 */
package com.peltelio.plan.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Plan pager adapter.
 */
public class PlanPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The Fragments.
     */
    List<Fragment> fragments;
    /**
     * The Titles.
     */
    ArrayList<String> titles;
    /**
     * The constant currentPosition.
     */
    public static int currentPosition = 0;
    /**
     * The Context.
     */
    Context context;

    /**
     * Instantiates a new Plan pager adapter.
     *
     * @param context         the context
     * @param fm              the fragment manager
     * @param fragments       the fragments
     * @param titles          the titles
     */
    public PlanPagerAdapter(Context context,FragmentManager fm, List<Fragment> fragments,
                             ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Records the last position whose title was requested, which is not necessarily the page
        // currently on screen.
        setCurrentPosition(position);
        return titles.get(position);
    }
    public static void setCurrentPosition(int position) {
        currentPosition = position;
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragment list; titles has to cover every one of these
        // positions.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
