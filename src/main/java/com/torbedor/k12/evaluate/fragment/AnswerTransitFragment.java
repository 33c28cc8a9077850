/*
 * Shows a pause screen with a title, a total count and a tip line, filled in by update() from the
 * AnswerTransitPresenter created in the constructor. onCreateView inflates the layout, looks up
 * the views, chooses whether a spacer view or a time icon is shown from device type and
 * orientation, and then sets up the title bar. onConfigurationChanged applies the same visibility
 * rule to the new configuration. Swipe gestures are off and the back key is consumed without any
 * action, so neither one leaves this screen.
 */
package com.torbedor.k12.evaluate.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12.evaluate.presenter.AnswerTransitPresenter;
import com.torbedor.k12.evaluate.util.EvaluateManager;
import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evalute.R;

public class AnswerTransitFragment extends BaseFragment<AnswerTransitPresenter> {

    private LinearLayout mRootView;

    private TitleBar mTitleBar;
    private TextView mAnswerTitle;
    private TextView mAnswerTotalNums;
    private TextView mAnswerTips;
    private View mFirstWeightView;
    private View mIconTime;

    public AnswerTransitFragment() {
        setPresenter(new AnswerTransitPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (LinearLayout) inflater.inflate(R.layout.fragment_answer_transit, null, false);
        initView();
        // The two conditions are exact opposites, so exactly one view shows. On a phone in
        // landscape the spacer is shown and the time icon hidden; on a tablet, or in portrait, it
        // is the reverse.
        mFirstWeightView.setVisibility(!CommonUtils.isTabletDevice()
                && CommonUtils.isLandscape(getActivity()) ? View.VISIBLE : View.GONE);
        mIconTime.setVisibility(CommonUtils.isTabletDevice()
                || !CommonUtils.isLandscape(getActivity()) ? View.VISIBLE : View.GONE);
        iniTitleBar();
        return mRootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skips the update when the views have not been looked up yet, for example when the change
        // arrives before onCreateView.
        if (mFirstWeightView != null && mIconTime != null) {
            mFirstWeightView.setVisibility(!CommonUtils.isTabletDevice()
                    && CommonUtils.isLandscape(newConfig) ? View.VISIBLE : View.GONE);

            mIconTime.setVisibility(CommonUtils.isTabletDevice()
                    || !CommonUtils.isLandscape(newConfig) ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean enableGesture() {
        return false;
    }

    private void initView() {
        mAnswerTitle = (TextView) mRootView.findViewById(R.id.Id_transit_title);
        mAnswerTips = (TextView) mRootView.findViewById(R.id.Id_transit_tip);
        mAnswerTotalNums = (TextView) mRootView.findViewById(R.id.Id_transit_total_num);
        mFirstWeightView = mRootView.findViewById(R.id.first_weight_view);
        mIconTime = mRootView.findViewById(R.id.icon_time);
    }
    private void iniTitleBar() {
        mTitleBar = (TitleBar) mRootView.findViewById(R.id.public_title);
        // Only immersive mode is set here; no navigation icon or click listener is attached to
        // this title bar.
        mTitleBar.setImmersive(getIsImmersive());
    }

    public void update(String title, String totalNums, boolean end) {
        mAnswerTitle.setText(title);
        mAnswerTotalNums.setText(totalNums);
        // When end is true, a fixed last-group tip is shown. Otherwise the group count from
        // EvaluateManager is turned into text by numberToChinese and placed into the formatted tip
        // string.
        if (end) {
            mAnswerTips.setText(getString(R.string.submit_last_group_tips));
        } else {
            mAnswerTips.setText(String.format(getString(R.string.answer_transit_total_group_num),
                    CommonUtils.numberToChinese(EvaluateManager.getInstance().getEvaGroupCount())));
        }
    }

    @Override
    public boolean onBackPress() {
        // Always reports the back press as handled, and does nothing else.
        return true;
    }

}
