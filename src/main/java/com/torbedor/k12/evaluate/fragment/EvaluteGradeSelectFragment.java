/*
 * Lets the user pick a grade from a grid and commit it, through the GradeSelectPresenter created
 * in the constructor. onCreateView builds the grid with a span count chosen from orientation and
 * device, sets the commit button's margin and the list's weight, and starts with commit disabled.
 * onViewCreated then wires the title bar and the commit click. The presenter fills the grid
 * through showSelectGrades. Picking an item stores it in the presenter and enables commit, and
 * commit goes to the presenter. A successful result for request 1002 that carries data becomes
 * this screen's result, and the screen closes without animation.
 */
package com.torbedor.k12.evaluate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12.evaluate.adapter.GradeSelectAdapter;
import com.torbedor.k12.evaluate.presenter.GradeSelectPresenter;
import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evaluate.model.EvaluteWelcomeBean;
import com.torbedor.k12.evaluate.model.GradeName;
import com.torbedor.k12.evalute.R;

import java.util.List;

public class EvaluteGradeSelectFragment extends BaseFragment<GradeSelectPresenter>
                                        implements View.OnClickListener,
                                                   GradeSelectAdapter.GradeSelectListener {

    private TitleBar mTitleBar;
    private TextView mDescView;
    private TextView mCommit;
    private RecyclerView mRecycleView;
    private GradeSelectAdapter mAdapter;

    public EvaluteGradeSelectFragment() {
        setPresenter(new GradeSelectPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only forwards to the base class.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evalute_select_grade, null);
        mRecycleView = (RecyclerView) view.findViewById(R.id.select_grade_recycle_view);
        mCommit = (TextView) view.findViewById(R.id.stub_home_teacher_create_class);
        // Disabled until onItemSelect runs, so the user cannot commit without a selection.
        mCommit.setEnabled(false);
        mTitleBar = (TitleBar) view.findViewById(R.id.public_title);
        mDescView = (TextView) view.findViewById(R.id.desc_grade_select);

        // On a phone in landscape, a 10 dp gap sits above commit and the list gets weight 1,
        // filling the leftover height. Otherwise the gap is 150 dp and weight 0, so the list keeps
        // its own measured height. The params are edited in place before the view is first laid
        // out.
        if (CommonUtils.isLandscape(getActivity()) && !CommonUtils.isTabletDevice()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCommit.getLayoutParams();
            layoutParams.topMargin =  CommonUtils.dipToPixel2(getActivity(), 10);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mRecycleView.getLayoutParams();
            layoutParams2.weight = 1;
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCommit.getLayoutParams();
            layoutParams.topMargin =   CommonUtils.dipToPixel2(getActivity(), 150);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mRecycleView.getLayoutParams();
            layoutParams2.weight = 0;
        }


        // For example, a phone in portrait gets 3 columns, as worked out in getSpanCount.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getSpanCount(CommonUtils.isLandscape(getActivity())));
        mRecycleView.setLayoutManager(layoutManager);

        mAdapter = new GradeSelectAdapter();
        mAdapter.setOnItemSelectListener(this);
        mRecycleView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The existing grid manager is reused and only its column count changes for the new
        // orientation.
        if (mRecycleView != null && mRecycleView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager)mRecycleView.getLayoutManager()).setSpanCount(getSpanCount(CommonUtils.isLandscape(newConfig)));
        }
    // Applies the same margin and weight rule as onCreateView, judged against the new
    // configuration.
    if (mCommit != null && mCommit.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            if (CommonUtils.isLandscape(newConfig) && !CommonUtils.isTabletDevice()) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCommit.getLayoutParams();
                layoutParams.topMargin =  CommonUtils.dipToPixel2(getActivity(), 10);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mRecycleView.getLayoutParams();
                layoutParams2.weight = 1;
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCommit.getLayoutParams();
                layoutParams.topMargin =   CommonUtils.dipToPixel2(getActivity(), 150);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mRecycleView.getLayoutParams();
                layoutParams2.weight = 0;
            }
    }

    }

    private int getSpanCount(boolean landscape) {
        // Landscape is checked first, so any device in landscape gets 6 columns. A tablet in
        // portrait gets 4, and a phone in portrait keeps 3.
        int span = 3;
        if (landscape) {
            span = 6;
        } else if (CommonUtils.isTabletDevice()) {
            span = 4;
        }
        return span;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBar.setNavigationIcon(R.drawable.titlebar_navi_icon_back);
        mTitleBar.setImmersive(getIsImmersive());
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is marked as cancelled before the back press, so the caller gets no
                // grade from this path.
                setResult(Activity.RESULT_CANCELED);
                onBackPress();
            }
        });
        mCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mCommit) {
            mPresenter.commit();
        }
    }

    @Override
    public void onItemSelect(GradeName grade) {
        // Each selection replaces the grade stored in the presenter, and any selection enables
        // commit.
        mPresenter.setSelectGrade(grade);
        mCommit.setEnabled(true);
    }

    public void showSelectGrades(EvaluteWelcomeBean.Evaluation evaluation) {
        // Does nothing unless the status is STATUS_SELECT_LEVEL.
        if (evaluation != null && evaluation.status == EvaluteWelcomeBean.Evaluation.STATUS_SELECT_LEVEL) {
            List<GradeName> list = null;

            // More than one joined grade shows the joined list with one tip. Zero, one or null
            // joined grades fall back to all grades with the other tip; for example, a single
            // joined grade shows allGrades.
            if (evaluation.joinedGrades != null && evaluation.joinedGrades.size() > 1) {
                list = evaluation.joinedGrades;
                mDescView.setText(R.string.tip_text_select_grade);
            } else {
                list = evaluation.allGrades;
                mDescView.setText(R.string.tip_desc_select_grade);
            }
            // A null or empty list leaves the grid's current items as they are, although the
            // description text above has already changed.
            if (list != null && list.size() > 0) {
                mAdapter.setData(list);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void finishWithResult() {
        // Delegates to the presenter.
        mPresenter.finishWithResult();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        switch (requestCode) {
            // An OK result with data for request 1002 is passed on unchanged as this screen's
            // result, and the screen closes. A cancel, or missing data, leaves it open.
            case 1002:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    setResult(Activity.RESULT_OK, data);
                    finishWithoutAnimation();
                }
                break;
            default:
                break;
        }
    }
}
