package com.cyvomex.avatarmaker.new2018.free.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvomex.avatarmaker.new2018.free.App;
import com.cyvomex.avatarmaker.new2018.free.ui.fragment.SubListImageFragment;
import com.cyvomex.avatarmaker.new2018.free.ui.fragment.SubListTextFragment;

/**
 * Builds one page per entry of App's shared tab list. The key "text" gets a text fragment, and any
 * other key gets an image list fragment that receives its key through the "tag" argument. getItem
 * and getCount read the list on every call, so both follow whatever changeGen last put in it.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (App.seft().currentCustomie.get(position)) {
            case "text":
                return new SubListTextFragment();
            default:
                Fragment fragment = new SubListImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("tag", App.seft().currentCustomie.get(position));
                fragment.setArguments(bundle);
                return fragment;
        }

    }

    @Override
    public int getCount() {
        return App.seft().currentCustomie.size();
    }
}
