/*
 * Shows a short interstitial between question groups. It reads the current group number, the total
 * and a last-group flag from arguments or saved state, formats them into two titles for the view,
 * and after a delay opens the evaluation fragment for the next group and closes itself. The three
 * values are read only in onCreate and written only in onSaveInstanceState, so both must use the
 * same keys.
 */
package com.torbedor.k12.evaluate.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.evaluate.fragment.AnswerTransitFragment;
import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evaluate.util.ExamJumper;
import com.torbedor.k12.evalute.R;

public final class AnswerTransitPresenter extends FragmentPresenter<AnswerTransitFragment> {

    /**
     * Passed to numberToChinese directly, with no +1, so the stored value is the number that is
     * displayed.
     */
    private int currentGroupNum;
    private int totalGroupNums;
    private boolean isLastGroup;

    public AnswerTransitPresenter(AnswerTransitFragment view) {
        super(view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments; with neither, all three fields stay 0 or false.
        if (savedInstanceState != null) {
            this.currentGroupNum = savedInstanceState.getInt("currentGroupNum");
            this.totalGroupNums = savedInstanceState.getInt("totalGroupNums");
            this.isLastGroup = savedInstanceState.getBoolean("isLastGroup");
        } else {
            Bundle bundle = getView().getArguments();
            if (bundle != null) {
                this.currentGroupNum = bundle.getInt("currentGroupNum");
                this.totalGroupNums = bundle.getInt("totalGroupNums");
                this.isLastGroup = bundle.getBoolean("isLastGroup");
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLastGroup", isLastGroup);
        outState.putInt("currentGroupNum", currentGroupNum);
        outState.putInt("totalGroupNums", totalGroupNums);
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String currentTitle = String.format(getView().getString(R.string.answer_transit_current_num), CommonUtils.numberToChinese(
                currentGroupNum));
        String totalTitle = String.format(getView().getString(R.string.answer_transit_total_num), totalGroupNums);
        getView().update(currentTitle, totalTitle, isLastGroup);
        // After 2000 ms, NextGroupRunnable moves on to the next group.
        getView().getHandler().postDelayed(new NextGroupRunnable(this), 2000L);
    }

    /**
     * Opens the plugin's EvaluateFragment route with an empty bundle and request code 0, then
     * finishes this screen with its exit animation. It does nothing once the view is detached.
     */
    public final void toNextEvaluateGroup() {
        if (isViewAttached()) {
            Bundle evaluateBundle = new Bundle();
            PluginRely.startActivityOrFragmentForResult(getView().getActivity(), CommonUtils.makePluginUrl("pluginwebdiff_schevaluate") + "/EvaluateFragment", evaluateBundle, 0, false);
            ExamJumper.finishAfterAnimation(getView());
        }
    }
}
