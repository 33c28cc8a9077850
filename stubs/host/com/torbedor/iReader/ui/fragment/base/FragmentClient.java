/*
 * Stands in for the host reading app (a plain stand-in, not the real one): holds a page of a FragmentPagerAdapter.
 */
package com.torbedor.iReader.ui.fragment.base;

public class FragmentClient {

    private final BaseFragment mFragment;

    public FragmentClient(BaseFragment fragment) {
        mFragment = fragment;
    }

    public BaseFragment getFragment() {
        return mFragment;
    }
}
