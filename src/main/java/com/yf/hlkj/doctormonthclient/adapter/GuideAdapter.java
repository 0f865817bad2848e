/*
 * Feeds a caller-supplied list of fragments to a pager: each page position maps straight to the
 * same list index, and the page count is the list's size.
 */
package com.yf.hlkj.doctormonthclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 引导页的适配器
 */
public class GuideAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public GuideAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
