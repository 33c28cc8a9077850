/*
 * Stands in for the host reading app (a plain stand-in, not the real one): a page of the host, an
 * android.app.Fragment shown by HostActivity, that forwards its lifecycle to its presenter. A hidden page
 * (one with another page over it) counts as paused.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.torbedor.iReader.plugin.HostActivity;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public class BaseFragment<P extends FragmentPresenter> extends Fragment {

    protected P mPresenter;
    private int mResultCode = Activity.RESULT_CANCELED;
    private Intent mResultData;
    private Handler mHandler;

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null && !isHidden()) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null && !isHidden()) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    /** The result handed to the page that opened this one for a result, when this one closes. */
    public void setResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public Intent getResultData() {
        return mResultData;
    }

    /** Closes this page, wherever it stands in the host's stack. */
    public void finish() {
        if (getActivity() instanceof HostActivity) {
            ((HostActivity) getActivity()).close(this);
        }
    }

    public void finishWithoutAnimation() {
        finish();
    }

    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /** Lets the host hand a closed page's result to this page. */
    public final void dispatchFragmentResult(int requestCode, int resultCode, Intent data) {
        onFragmentResult(requestCode, resultCode, data);
    }

    /** Back: the page closes, unless a page overrides this. True when back was used. */
    public boolean onBackPress() {
        finish();
        return true;
    }

    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public boolean getIsImmersive() {
        return false;
    }
}
