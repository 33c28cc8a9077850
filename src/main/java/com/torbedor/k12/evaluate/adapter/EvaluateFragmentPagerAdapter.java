/*
 * Pages over a list of fragments supplied through setFragments, and reports zero pages until a
 * list is set. Page content comes from that list, while getCurItem reads the inherited
 * mFragmentClient store instead.
 */
package com.torbedor.k12.evaluate.adapter;

import com.torbedor.iReader.batch.adapter.FragmentPagerAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentClient;

import java.util.List;

public final class EvaluateFragmentPagerAdapter extends FragmentPagerAdapter{

    private List<BaseFragment> fragments;

    public EvaluateFragmentPagerAdapter(BaseFragment fragment) {
    }

    /**
     * The list is kept as given and nothing is refreshed here.
     */
    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
    }

    public BaseFragment getCurItem(int position) {
        // Looks the position up in the inherited mFragmentClient store and unwraps its
        // FragmentClient, returning null when that position holds no entry.
        return mFragmentClient.get(position) != null ? ((FragmentClient) mFragmentClient.get(position)).getFragment() : null;
    }

    @Override
    public BaseFragment getItem(int position) {
        // Assumes setFragments has been given a non-null list that covers this position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
