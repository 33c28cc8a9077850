/*
 * Builds and drives the welcome screen shown before an evaluation. The view has three mutually
 * exclusive panels: a loading bar, a failure panel and the content. updateView, showFailView and
 * showLoadingView each show one of them and hide the other two. A report link is added to the
 * title bar as a menu item and is shown only when the loaded data carries a report URL. Taps on
 * the buttons, the report link and the failure panel are handed to the WelcomePresenter created in
 * the constructor, and results from launched screens can close this fragment.
 */
package com.torbedor.k12.evaluate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.MenuItem;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12.evaluate.presenter.WelcomePresenter;
import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evaluate.model.EvaluteWelcomeBean;
import com.torbedor.k12.evalute.R;

public class EvaluteWelcomeFragment extends BaseFragment<WelcomePresenter> implements View.OnClickListener {

    private TitleBar mTitleBar;
    private TextView mTitle;
    private TextView mDesc;
    private TextView mQuestionView;
    private TextView mTimeView;
    private TextView mPreTest;
    private TextView mStartTest;
    private TextView mUserName;
    private View mIconWeightView;
    private View mBottomLayout;
    private ViewGroup mFailView;
    private View mLoadingBar;
    private ViewGroup mContentView;
    /**
     * Built in code rather than inflated, so it is not part of the layout file; it starts GONE and
     * only updateView makes it visible.
     */
    TextView mLookReport;

    /**
     * The presenter is attached at construction, so mPresenter already exists when onCreateView
     * and the click handlers run.
     */
    public EvaluteWelcomeFragment() {
        setPresenter(new WelcomePresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_evalute_welcome, null, false);
        mTitle = (TextView) root.findViewById(R.id.welcome_title);
        mDesc = (TextView) root.findViewById(R.id.welcome_desc);
        mQuestionView = (TextView) root.findViewById(R.id.welcome_question);
        mTimeView = (TextView) root.findViewById(R.id.welcome_duration);
        mPreTest = (TextView) root.findViewById(R.id.welcome_pre_test);
        mStartTest = (TextView) root.findViewById(R.id.welcome_test_start);
        mTitleBar = (TitleBar) root.findViewById(R.id.public_title);
        mUserName = (TextView) root.findViewById(R.id.welcome_user_name);
        mBottomLayout = root.findViewById(R.id.welcome_bottom_layout);
        mIconWeightView = root.findViewById(R.id.icon_weight_view);
        mFailView = (ViewGroup) root.findViewById(R.id.detail_fail_layout);
        mContentView = (ViewGroup) root.findViewById(R.id.welcome_content);
        mLoadingBar = root.findViewById(R.id.loading_progressBar);
        // Created with the title bar's context so the label picks up the same theme as the other
        // title bar items.
        mLookReport = new TextView(mTitleBar.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLookReport.setLayoutParams(params);
        mLookReport.setGravity(Gravity.CENTER);
        mLookReport.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mLookReport.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        // Horizontal padding only: 5dip before the text and 20dip after it, with the height
        // filling the title bar through MATCH_PARENT.
        mLookReport.setPadding(CommonUtils.dipToPixel(getActivity(), 5), 0,
                CommonUtils.dipToPixel(getActivity(), 20), 0);
        mLookReport.setVisibility(View.GONE);
        mTitleBar.setNavigationIcon(R.drawable.titlebar_navi_icon_back);
        mTitleBar.setImmersive(getIsImmersive());
        // Added with id 0 and MENU_ALWAYSSHOW, so the label occupies a title bar slot even while
        // GONE, and visibility alone decides whether it appears.
        mTitleBar.addMenu(new MenuItem(0, mLookReport, MenuItem.MENU_ALWAYSSHOW));
        // The icon spacer is hidden only on a non-tablet in landscape; a tablet in either
        // orientation, or a phone in portrait, shows it.
        mIconWeightView.setVisibility(!(!CommonUtils.isTabletDevice()
                && CommonUtils.isLandscape(getActivity())) ? View.VISIBLE : View.INVISIBLE);
        return root;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // onConfigurationChanged can arrive before onCreateView has assigned the view, so the null
        // check avoids touching an unset field; the check uses the incoming configuration.
        if (mIconWeightView != null) {
            mIconWeightView.setVisibility(!(!CommonUtils.isTabletDevice()
                    && CommonUtils.isLandscape(newConfig)) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String nickName = K12Rely.getNickName();
        // With no nickname the user-name view keeps whatever text the layout gave it; otherwise
        // the name is joined directly to the welcome tip with no separator.
        if (!TextUtils.isEmpty(nickName)) {
            mUserName.setText(String.format("%s%s", nickName, getString(R.string.tip_student_welcome)));
        }
        // On screens where CommonUtils.isAspectRadioBeyond2 is true, the bottom area gets 10dip
        // side padding and 50dip bottom padding, with no top padding.
        if (CommonUtils.isAspectRadioBeyond2(getActivity())) {
            int paddingLeft = CommonUtils.dipToPixel(getActivity(), 10);
            mBottomLayout.setPadding(paddingLeft, 0,
                    paddingLeft, CommonUtils.dipToPixel(getActivity(), 50));
        }
        mLookReport.setOnClickListener(this);
        mPreTest.setOnClickListener(this);
        mStartTest.setOnClickListener(this);
        // The failure panel is clickable as a whole and acts as the retry target handled in
        // onClick.
        mFailView.setOnClickListener(this);
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithoutAnimation();
            }
        });
    }

    public void updateView(EvaluteWelcomeBean welcomeBean) {
        mContentView.setVisibility(View.VISIBLE);
        mFailView.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.GONE);
        // Without a config, the title, description, time and question views keep their previous
        // text, but the content panel is still shown.
        if (welcomeBean.config != null) {
            mTitle.setText(welcomeBean.config.title);
            mDesc.setText(welcomeBean.config.desc);
            mTimeView.setText(welcomeBean.config.time.getString());
            mQuestionView.setText(welcomeBean.config.question.getString());
        }
        // The report link needs all four conditions: a presenter, the presenter not hiding the
        // button, a report object, and a non-empty reportUrl; if any fails the link is hidden
        // again, so a reload clears a stale link.
        if (mPresenter != null && !mPresenter.isHiddenViewReportBtn() &&
                welcomeBean.report != null && !TextUtils.isEmpty(welcomeBean.report.reportUrl)) {
            mLookReport.setVisibility(View.VISIBLE);
            // An empty report text falls back to the tip_look_report string; for example, a report
            // with a URL but empty text shows that default label.
            mLookReport.setText(TextUtils.isEmpty(welcomeBean.report.text) ? getString(R.string.tip_look_report)
                    : welcomeBean.report.text);
        } else {
            mLookReport.setVisibility(View.GONE);
        }
    }

    public void showFailView() {
        mLoadingBar.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
        mFailView.setVisibility(View.VISIBLE);
    }

    public void showLoadingView() {
        mLoadingBar.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mFailView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mPreTest) {
            mPresenter.gotoWarmUp();
        } else if (v == mStartTest) {
            mPresenter.preEvalute();
        } else if (v == mLookReport) {
            mPresenter.gotoLookReport();
        } else if (v == mFailView) {
            showLoadingView();
            mPresenter.fetchWelcomeData();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only two request codes are handled; any other code is ignored after the base class has
        // seen it.
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    finishWithoutAnimation();
                }
                break;
            case 1002:
                // Closes only on RESULT_OK with an Intent whose evalType extra is 1; a missing
                // extra reads as 0, so a bare OK result does not close.
                if (resultCode == Activity.RESULT_OK && data != null
                        && data.getIntExtra("evalType", 0) == 1) {
                    finishWithoutAnimation();
                }
                break;
            default:
                break;
        }
    }
}
