/*
 * Stands in for the host reading app (a plain stand-in, not the real one): a pager adapter whose pages are
 * BaseFragments, added into the ViewPager through the framework FragmentManager of the activity that owns it.
 */
package com.torbedor.iReader.batch.adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentClient;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    /** A FragmentClient for each position whose page is in the pager. */
    protected SparseArray<Object> mFragmentClient = new SparseArray<>();
    private FragmentTransaction mTransaction;

    public abstract BaseFragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseFragment page = getItem(position);
        if (page.isDetached()) {
            transaction(container).attach(page);
        } else if (!page.isAdded()) {
            transaction(container).add(container.getId(), page);
        }
        mFragmentClient.put(position, new FragmentClient(page));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction(container).detach((BaseFragment) object);
        mFragmentClient.remove(position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mTransaction != null) {
            mTransaction.commitNowAllowingStateLoss();
            mTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((BaseFragment) object).getView() == view;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    private FragmentTransaction transaction(ViewGroup container) {
        if (mTransaction == null) {
            Context context = container.getContext();
            while (!(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            mTransaction = ((Activity) context).getFragmentManager().beginTransaction();
        }
        return mTransaction;
    }
}
