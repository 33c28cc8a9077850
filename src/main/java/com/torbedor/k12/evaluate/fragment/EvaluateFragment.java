/*
 * A fragment that hosts an evaluation screen for a presenter, which drives it through public
 * calls. On creation it inflates the layout, passes the evaluation layout's events to the
 * presenter, and builds a title bar. That title bar has a back arrow and a text menu item that
 * later shows the countdown. The presenter can add a translucent guide overlay; tapping it removes
 * the overlay and starts the countdown. showTimerDownView refreshes the timer text, and
 * showTimeEndDialog shows an end dialog that closes after two seconds before it calls the
 * presenter's onTimeDown. Both the back arrow and the back key go to the presenter's exit.
 */
package com.torbedor.k12.evaluate.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12.evaluate.presenter.EvaluatePresenter;
import com.torbedor.k12.evaluate.util.CommonUtils;
import com.torbedor.k12.evaluate.ui.layout.EvaluationLayout;
import com.torbedor.k12.evaluate.ui.widget.EvaluateTimeDownDialog;
import com.torbedor.k12.evalute.R;

public class EvaluateFragment extends BaseFragment<EvaluatePresenter> {

    /**
     * Set in initView once the layout is inflated, and null before onCreateView runs.
     */
    public EvaluationLayout mEvaluateLayout;
    private RelativeLayout mRootView;
    private TitleBar mTitleBar;
    private EvaluateTimeDownDialog mEvaluateTimeDownDialog;
    private RelativeLayout mEvaluateGuideView;
    private Drawable mTimeTenseDrawable;
    private Drawable mTimeNormalDrawable;

    /**
     * A value of zero or below makes the colour getters fall back to colour resources.
     */
    private int mTimeTenseTextColor = 0;
    private int mTimeNormalTextColor = 0;

    /**
     * Assigned only inside getMenuView, so it stays null until the title bar asks for that view;
     * showTimerDownView uses it without a null check.
     */
    TextView mRightBtn;

    /**
     * The presenter is set here rather than in onCreateView because initView already needs it as
     * the layout's listener.
     */
    public EvaluateFragment() {
        setPresenter(new EvaluatePresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a RelativeLayout, since the guide overlay is later added
        // straight to it.
        mRootView = (RelativeLayout)inflater.inflate(R.layout.fragment_evaluate, null, false);
        // Both init steps look up children of mRootView, so they must run after the inflation
        // above.
        initView();
        initTitleBar();
        return mRootView;
    }

    protected boolean enableGesture() {
        return false;
    }

    private void initView() {
        mEvaluateLayout = (EvaluationLayout)mRootView.findViewById(R.id.evaluate_layout);
        // The presenter receives the evaluation layout's events directly.
        mEvaluateLayout.setEvaluateListener(mPresenter);
    }

    private void initTitleBar() {

        mTitleBar = (TitleBar)mRootView.findViewById(R.id.public_title);

        mTitleBar.setNavigationIcon(R.drawable.titlebar_navi_icon_back);

        mTitleBar.setImmersive(getIsImmersive());

        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow does the same as the back key in onBackPress.
                mPresenter.exit();
            }
        });

        // Right-hand menu item that shows the countdown timer
        mTitleBar.addMenu(new Menu(){

            @Override
            public View getMenuView() {
                mRightBtn = new TextView(getActivity());
                mRightBtn.setPadding(CommonUtils.dipToPixel2(getActivity(), 20), 0, CommonUtils.dipToPixel2(getActivity(), 20), 0);
                mRightBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mRightBtn.setGravity(Gravity.CENTER);
                mRightBtn.setTextColor(getActivity().getResources().getColor(R.color.item_h1_text_color));
                mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                // Sets a 7.5 dp gap between the timer icon and its text.
                mRightBtn.setCompoundDrawablePadding(CommonUtils.dipToPixel(getActivity(), 7.5f));
                return mRightBtn;
            }
        });
    }

    public void setTitle(String title) {
        mTitleBar.setTitle(title);
    }

    public void showTimeEndDialog() {

        // Without a handler, no dialog appears and the presenter is never told that time ran out.
        if (getHandler() != null) {
            // The dialog is created once and reused by later calls.
            if (mEvaluateTimeDownDialog == null) {
                mEvaluateTimeDownDialog = new EvaluateTimeDownDialog(getActivity());
            }
            if (!mEvaluateTimeDownDialog.isShowing()) {
                mEvaluateTimeDownDialog.show();
            }

            // Close the dialog after a short delay and notify the presenter that time is up
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PluginRely.hideDialog();
                    EvaluateFragment.this.dismissTimeDownDialog();
                    mPresenter.onTimeDown();
                }
            }, 2000);
        }
    }

    public void dismissTimeDownDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mEvaluateTimeDownDialog != null && mEvaluateTimeDownDialog.isShowing()) {
            mEvaluateTimeDownDialog.dismiss();
        }
    }

    public void addEvaluateGuidView() {
        // The overlay is built only once; later calls only reattach it if it has no parent.
        if (mEvaluateGuideView == null) {
            mEvaluateGuideView = new RelativeLayout(getActivity());
            mEvaluateGuideView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mEvaluateGuideView.setLayoutParams(params);
            // The top padding equals the title bar height, so the image is centred in the space
            // below the title bar.
            mEvaluateGuideView.setPadding(0, (int)getActivity().getResources().getDimension(R.dimen.general_titlebar_height), 0, 0);
            mEvaluateGuideView.setBackgroundColor(getActivity().getResources().getColor(R.color.half_transparent));


            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.evaluation_guide_imag);
            ViewGroup.LayoutParams imageViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mEvaluateGuideView.addView(imageView, imageViewParams);

            // Tapping the guide overlay removes it and starts the countdown
            mEvaluateGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The timer starts only when this tap actually removed the overlay, not when
                    // removal returned false.
                    if (removeEvaluateGuidView()) {
                        mPresenter.startTimerDown();
                    }
                }
            });
        }
        // The parent check avoids adding a view that already has a parent, which Android rejects.
        // Before onCreateView, mRootView is null, so the overlay is built but not shown.
        if (mEvaluateGuideView.getParent() == null && mRootView != null) {
            mRootView.addView(mEvaluateGuideView);
        }

    }

    /**
     * Returns true only when the overlay was attached and got removed. It then clears the field,
     * so the next addEvaluateGuidView builds a new overlay.
     */
    public boolean removeEvaluateGuidView() {
        if (mEvaluateGuideView != null) {
            mEvaluateGuideView.setOnClickListener(null);
            if (mEvaluateGuideView.getParent() != null) {
                ((ViewGroup)mEvaluateGuideView.getParent()).removeView(mEvaluateGuideView);
                mEvaluateGuideView = null;
                return true;
            }
        }
        return false;
    }

    private Drawable getTimeTenseDrawable() {
        // Loaded once, and its bounds are set to the intrinsic size because setCompoundDrawables
        // draws with the bounds it is given.
        if (mTimeTenseDrawable == null) {
            mTimeTenseDrawable = getActivity().getResources().getDrawable(R.drawable.icon_evaluate_tense_time);
            mTimeTenseDrawable.setBounds(0, 0, mTimeTenseDrawable.getIntrinsicWidth(), mTimeTenseDrawable.getIntrinsicHeight());
        }
        return mTimeTenseDrawable;
    }

    private Drawable getTimeNormalDrawable() {
        if (mTimeNormalDrawable == null) {
            mTimeNormalDrawable = getActivity().getResources().getDrawable(R.drawable.icon_evaluate_nomal_time);
            mTimeNormalDrawable.setBounds(0, 0, mTimeNormalDrawable.getIntrinsicWidth(), mTimeNormalDrawable.getIntrinsicHeight());
        }
        return mTimeNormalDrawable;
    }

    private int getTimeNormalTextColor() {
        // Falls back to the item_h1_text_color resource while mTimeNormalTextColor is zero or
        // below.
        return mTimeNormalTextColor <= 0 ? getActivity().getResources().getColor(R.color.item_h1_text_color) : mTimeNormalTextColor;
    }

    private int getTimeTenseTextColor() {
        return mTimeTenseTextColor <= 0 ? getActivity().getResources().getColor(R.color.color_FF7652) : mTimeNormalTextColor;
    }

    /**
     * Called with the presenter's current timeCountDown. Colour and icon are picked on each call,
     * so the display can move between normal and tense from one update to the next.
     */
    public void showTimerDownView(boolean isTense) {

        // The text is the presenter's timeCountDown, formatted by CommonUtils as minutes. isTense
        // switches both the colour and the icon.
        mRightBtn.setText(CommonUtils.getFormatMinuteTimeCountDownStr(mPresenter.timeCountDown));
        if (isTense) {
            mRightBtn.setTextColor(getTimeTenseTextColor());
            mRightBtn.setCompoundDrawables(getTimeTenseDrawable(), null, null, null);
        } else {
            mRightBtn.setTextColor(getTimeNormalTextColor());
            mRightBtn.setCompoundDrawables(getTimeNormalDrawable(), null, null, null);
        }
    }

    @Override
    public boolean onBackPress() {
        mPresenter.exit();
        return true;
    }
}
