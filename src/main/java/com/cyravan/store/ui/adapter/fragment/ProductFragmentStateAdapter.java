/*
 * Feeds a ViewPager2 from a fixed list of fragments owned by the caller. Page i shows the fragment
 * at index i, and the page count follows the list's size.
 */
package com.cyravan.store.ui.adapter.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of a ViewPager2, one for each fragment given, in the order given.
 */
public class ProductFragmentStateAdapter extends FragmentStateAdapter {

    private final List<Fragment> fragments;

    public ProductFragmentStateAdapter(@NonNull Fragment fragment, List<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
