/*
 * Builds a screen with a title bar, a list with a header, and a submit button, all driven by the
 * AnswerSubmitPresenter created in the constructor. That presenter handles submit-button clicks
 * and listens to the list's custom scroll events. onCreateView inflates the layout and wires the
 * list and button, then builds the title bar from the presenter's title. The presenter then calls
 * setData to bind its data, and updateTopViewAlpha to fade the title text and top shadow together.
 * Whenever a presenter exists, back presses and the title bar's back icon both end up in the
 * presenter.
 */
package com.torbedor.k12.evaluate.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12.evaluate.adapter.SubjectGroupAdapter;
import com.torbedor.k12.evaluate.presenter.AnswerSubmitPresenter;
import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evaluate.ui.layout.SubmitHeadView;
import com.torbedor.k12.evaluate.widget.GridSpacingItemDecoration;
import com.torbedor.k12.evaluate.widget.SuperRecycleView;
import com.torbedor.k12.evalute.R;

public class AnswerSubmitFragment extends BaseFragment<AnswerSubmitPresenter> {

    private TitleBar        mTitleBar;
    private SubmitHeadView mHeadView;
    private SuperRecycleView mRecyclerView;
    private RelativeLayout  mRootView;
    public  TextView        mSubmitBtn;

    private SubjectGroupAdapter mAdapter;
    private View                mTopShadow;

    public AnswerSubmitFragment() {
        // The presenter must exist before onCreateView, because initView passes it as two
        // listeners and iniTitleBar reads its title.
        setPresenter(new AnswerSubmitPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes in the XML are not turned
        // into container layout params.
        mRootView = (RelativeLayout)inflater.inflate(R.layout.fragment_answer_submit, null, false);
        // initView runs first and iniTitleBar second; both need mRootView to already be set by the
        // inflate above.
        initView();
        iniTitleBar();
        return mRootView;
    }

    protected boolean enableGesture() {
        // The swipe gesture stays on until the presenter reports isTimeOut; once that flag is
        // true, the gesture is refused.
        return mPresenter == null || !mPresenter.isTimeOut;
    }

    @Override
    public boolean onBackPress() {
        boolean ret = false;
        // With a presenter, the press is always consumed (true is returned) and handed to it; only
        // without one does the base class decide.
        if (mPresenter != null) {
            mPresenter.onBackPressed();
            ret = true;
        } else {
            ret = super.onBackPress();
        }
        return ret;
    }

    private void iniTitleBar() {
        mTitleBar = (TitleBar) mRootView.findViewById(R.id.public_title);
        mTitleBar.setNavigationIcon(R.drawable.titlebar_navi_icon_back);
        mTitleBar.setImmersive(getIsImmersive());
        mTitleBar.setTitle(mPresenter.getHeadViewTitle());
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the title bar's back icon down the same path as the hardware back key.
                onBackPress();
            }
        });
    }

    private void initView() {
        mRecyclerView = (SuperRecycleView)mRootView.findViewById(R.id.Id_answer_submit_rv);
        mRecyclerView.setCustomScrollListener(mPresenter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Converts 1 dp to pixels for the current density; this value fills the second and fourth
        // spacing arguments, and the other two stay 0.
        int split = CommonUtils.dipToPixel(getActivity(), 1);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(0, split, 0, split));
        mSubmitBtn = (TextView)mRootView.findViewById(R.id.Id_answer_submit_btn);
        mTopShadow = mRootView.findViewById(R.id.Id_top_shadow);
        mSubmitBtn.setOnClickListener(mPresenter);
    }

    public View getHeadView() {
        // The header is built once, from the fragment view's context, so this must only run after
        // onCreateView. Every call still refreshes its title and last-group state.
        if (mHeadView == null) {
            mHeadView = new SubmitHeadView(getView().getContext());
        }
        mHeadView.updateStatus(mPresenter.getHeadViewTitle(), mPresenter.isLastGroup());
        return mHeadView;
    }

    public void setData() {
        // The header is added only when the list has none, so repeated setData calls do not stack
        // headers.
        if (mRecyclerView.getHeadView() == null) {
            mRecyclerView.addHeaderView(getHeadView());
        }
        // The first call creates the adapter with the presenter's data and the presenter as its
        // third argument. Later calls reuse that adapter, swap in fresh data and refresh every
        // row.
        if (mAdapter == null) {
            mAdapter = new SubjectGroupAdapter(mPresenter.getData(), getActivity(), mPresenter);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mPresenter.getData());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Guarded because a configuration change can arrive before the list or its adapter exists;
        // rebinding all rows lets them lay out again under the new configuration.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void updateTopViewAlpha(float alpha) {
        // The same alpha goes to both the title text and the shadow, so they fade in step; View
        // alpha runs from 0 (invisible) to 1 (opaque).
        mTitleBar.getTitleView().setAlpha(alpha);
        mTopShadow.setAlpha(alpha);
    }

}
