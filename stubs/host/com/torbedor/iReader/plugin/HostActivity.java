/*
 * Stands in for the host reading app (a plain stand-in, not the real one): the one host activity, which shows
 * the plug-in's pages as a stack. A new page goes on top; the page below is kept, hidden and paused. Closing a
 * page hands its result to the page that opened it for a result, and shows and resumes the new top; back asks
 * the top page first. The activity finishes with its last page.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HostActivity extends Activity {

    private static final String PLUGIN_URL = "plugin://pluginwebdiff_schevaluate/";
    private static final String FRAGMENT_PACKAGE = "com.torbedor.k12.evaluate.fragment.";

    private static HostActivity sCurrent;

    private final List<Page> mPages = new ArrayList<>();
    private BaseFragment mShownTop;
    private int mContainerId;

    /** A page, and the page that opened it for a result (null when none) with its request code. */
    private static final class Page {
        final BaseFragment fragment;
        final BaseFragment opener;
        final int requestCode;

        Page(BaseFragment fragment, BaseFragment opener, int requestCode) {
            this.fragment = fragment;
            this.opener = opener;
            this.requestCode = requestCode;
        }
    }

    public static HostActivity current() {
        return sCurrent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        mContainerId = View.generateViewId();
        container.setId(mContainerId);
        setContentView(container);
        sCurrent = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sCurrent == this) {
            sCurrent = null;
        }
    }

    public BaseFragment top() {
        return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1).fragment;
    }

    public List<BaseFragment> pages() {
        List<BaseFragment> pages = new ArrayList<>();
        for (Page page : mPages) {
            pages.add(page.fragment);
        }
        return pages;
    }

    /** Opens a URL as the host does: this plug-in's pages by name, any other URL as a WebPageFragment. */
    public void open(String url, Bundle args) {
        open(pageFor(url, args), null, -1);
    }

    static BaseFragment pageFor(String url, Bundle args) {
        if (!url.startsWith(PLUGIN_URL)) {
            return WebPageFragment.newPage(url, args);
        }
        String name = url.substring(PLUGIN_URL.length());
        if (name.contains("?")) {
            name = name.substring(0, name.indexOf('?'));
        }
        try {
            BaseFragment page = (BaseFragment) Class.forName(FRAGMENT_PACKAGE + name).getDeclaredConstructor().newInstance();
            page.setArguments(args);
            return page;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no page for " + url, e);
        }
    }

    /** Puts page on top; opener, when not null, gets the page's result under requestCode when it closes. */
    void open(BaseFragment page, BaseFragment opener, int requestCode) {
        BaseFragment below = top();
        if (below != null && below == mShownTop && below.isResumed()) {
            below.onPause();
        }
        mPages.add(new Page(page, opener, requestCode));
        FragmentTransaction transaction = getFragmentManager().beginTransaction().add(mContainerId, page);
        if (below != null) {
            transaction.hide(below);
        }
        mShownTop = page;
        commit(transaction);
    }

    /** Removes page wherever it stands, with the pager pages inside its view. */
    public void close(BaseFragment page) {
        Page closed = null;
        for (Page entry : mPages) {
            if (entry.fragment == page) {
                closed = entry;
            }
        }
        if (closed == null) {
            return;
        }
        mPages.remove(closed);
        if (mShownTop == page) {
            mShownTop = null;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment != page && isInside(fragment.getView(), page.getView())) {
                transaction.remove(fragment);
            }
        }
        // Not run at once: as on a device, the page is torn down after the task that closed it.
        transaction.remove(page).commitAllowingStateLoss();
        if (closed.opener != null && pages().contains(closed.opener)) {
            closed.opener.dispatchFragmentResult(closed.requestCode, page.getResultCode(), page.getResultData());
        }
        if (mPages.isEmpty()) {
            finish();
        } else {
            showTop();
        }
    }

    private static boolean isInside(View view, View root) {
        if (view == null || root == null) {
            return false;
        }
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == root) {
                return true;
            }
        }
        return false;
    }

    private void showTop() {
        BaseFragment top = top();
        if (top == null || top == mShownTop) {
            return;
        }
        mShownTop = top;
        commit(getFragmentManager().beginTransaction().show(top));
        if (top.isResumed()) {
            top.onResume();
        }
    }

    private void commit(FragmentTransaction transaction) {
        transaction.commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        BaseFragment top = top();
        if (top == null) {
            super.onBackPressed();
        } else if (!top.onBackPress()) {
            close(top);
        }
    }
}
