/*
 * Supplies the pager with a fixed list of fragments, one page per entry, so the list's order and
 * length decide which pages exist and how many.
 */
package com.alrevia.rsprojectframe.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页四个页面：首页、资讯、消息、我的
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public HomeFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes the list directly; the pager only asks for positions below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
