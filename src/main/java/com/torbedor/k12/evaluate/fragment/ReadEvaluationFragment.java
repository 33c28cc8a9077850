/*
 * Hosts a ViewPager of child fragments taken from the ReadEvaluationPresenter, with a two-label
 * tab view kept in step with the pages. The page listener updates mCurrentTab, which is saved
 * under the "viewpager" key and reapplied in onViewStateRestored. The adapter also receives the
 * same Bundle on both save and restore. The tab view starts hidden, and updateView switches
 * between showing the tabs and showing the top shadow.
 */
package com.torbedor.k12.evaluate.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.View.box.ZYTabView;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12.evaluate.adapter.EvaluateFragmentPagerAdapter;
import com.torbedor.k12.evaluate.presenter.ReadEvaluationPresenter;
import com.torbedor.k12.evalute.R;

public class ReadEvaluationFragment extends BaseFragment<ReadEvaluationPresenter> {
    private View mRootView;
    private View mTopShadowView;
    ZYTabView mTabView;
    ZYViewPager mViewPager;
    private TitleBar mTitleBar;
    /**
     * Index of the selected page; it changes only through onPageSelected or a restored Bundle.
     */
    int mCurrentTab = 0;
    private EvaluateFragmentPagerAdapter mAdapter;

    public ReadEvaluationFragment() {
        setPresenter(new ReadEvaluationPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_read_evaluation, container, false);
        initView(savedInstanceState);
        initTitleBar();
        return mRootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // On a fresh start this method does nothing more.
        if (savedInstanceState != null) {
            // A missing key keeps the current value, so an older Bundle without it leaves page 0
            // selected.
            mCurrentTab = savedInstanceState.getInt("viewpager", mCurrentTab);
            if (mViewPager.getAdapter() != null) {
                // The page is selected first and the adapter is refreshed afterwards, both only
                // once an adapter is attached.
                mViewPager.setCurrentItem(mCurrentTab);
                mViewPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void initView(Bundle savedInstanceState) {
        mTopShadowView = mRootView.findViewById(R.id.view_title_shadow);
        mTabView = (ZYTabView) mRootView.findViewById(R.id.tab_view);
        mViewPager = (ZYViewPager) mRootView.findViewById(R.id.viewPager);
        mAdapter = new EvaluateFragmentPagerAdapter(this);
        // The fragment list must be set before the adapter is attached to the pager, so the pager
        // sees the pages as soon as it binds.
        mAdapter.setFragments(mPresenter.getFragments());
        mViewPager.setAdapter(mAdapter);
        mAdapter.onViewStateRestored(savedInstanceState);
        // mOnPageChangeListener is assigned as a field initializer during construction, so it is
        // already set here even though it is declared lower down.
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        initTabView();
    }

    private void initTabView() {
        mTabView.setTabTextSize(17);
        mTabView.setUnSelectedTabColor(getActivity().getResources().getColor(R.color.item_h2_text_color));
        mTabView.buildTab(getTabArray());
        mTabView.setOnTabClickedListener(new ZYTabView.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // Moving the pager fires onPageSelected when the page actually changes, and that
                // marks the tab selected, so tab and page stay in step without setting the tab
                // here.
                mViewPager.setCurrentItem(index);
            }
        });
        // Hidden from the start; it is made visible only by updateView(true).
        mTabView.setVisibility(View.GONE);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public String[] getTabArray() {
        // Label i is used as pager index i through the tab click handler, so this order must match
        // the order of the presenter's fragments.
        return new String[]{"测评", "考试"};
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) mRootView.findViewById(R.id.public_title);
        mTitleBar.setImmersive(getIsImmersive());
        mTitleBar.setNavigationIcon(R.drawable.titlebar_navi_icon_back);
        mTitleBar.setTitle(mPresenter.getTitle());
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithoutAnimation();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the index last reported by the page listener; onViewStateRestored reads the same
        // key back.
        outState.putInt("viewpager", mCurrentTab);
        mAdapter.onSaveInstanceState(outState);
    }

    public void updateView(boolean isDefaultLoad) {
        // The tab bar and the top shadow are never shown together: true shows the tabs and hides
        // the shadow, and false does the reverse.
        if (isDefaultLoad) {
            mTabView.setVisibility(View.VISIBLE);
            mTopShadowView.setVisibility(View.GONE);
        } else {
            mTabView.setVisibility(View.GONE);
            mTopShadowView.setVisibility(View.VISIBLE);
        }
    }


    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // Keeps the tab highlight and mCurrentTab in step with swipes as well as tab taps.
            mTabView.setTabSelected(index);
            mCurrentTab = index;
        }
    };

}
