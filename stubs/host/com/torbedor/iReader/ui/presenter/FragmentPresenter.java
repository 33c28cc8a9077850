/*
 * Stands in for the host reading app (a plain stand-in, not the real one): a page's presenter, told of the
 * page's lifecycle by BaseFragment.
 */
package com.torbedor.iReader.ui.presenter;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

public class FragmentPresenter<V extends Fragment> {

    private final V mView;

    public FragmentPresenter(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    /** True while the page is there and attached to an activity. */
    public boolean isViewAttached() {
        return mView != null && mView.getActivity() != null;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
