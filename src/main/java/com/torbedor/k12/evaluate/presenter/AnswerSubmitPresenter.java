/*
 * Drives the answer-review screen shown after a question group: it loads the group and its elapsed
 * time from arguments or saved state, lets the user jump back to a question, and submits the group
 * when the submit button is tapped. Submission branches on whether time is short, whether the
 * group is the last one and whether the evaluation is a hot test. Groups that are not last are
 * stored through EvaluateManager and the next group is started; the last group of a normal
 * evaluation is sent through ReportSubmitter. The presenter is handed to that submitter and
 * implements FetchCallback<String>, whose two methods close or report the submission. Scrolling
 * fades in the top bar over the first 80 dp.
 */
package com.torbedor.k12.evaluate.presenter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.network.ReportSubmitter;
import com.torbedor.k12.evaluate.fragment.AnswerSubmitFragment;
import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evaluate.util.EvaluateObserverRegistry;
import com.torbedor.k12.evaluate.util.ExamJumper;
import com.torbedor.k12.evaluate.util.EvaluateManager;
import com.torbedor.k12.evaluate.model.EvaluateSubject;
import com.torbedor.k12.evaluate.model.EvaluateSubjectGroup;
import com.torbedor.k12.evaluate.widget.SuperRecycleView;
import com.torbedor.k12.evalute.R;

import java.util.List;

public final class AnswerSubmitPresenter extends FragmentPresenter<AnswerSubmitFragment>
        implements View.OnClickListener, FetchCallback<String>, SuperRecycleView.ScrollListener {

    /**
     * Group under review. It stays null when neither arguments nor saved state hold one, which is
     * why the getters below return null, false or an empty title in that case.
     */
    EvaluateSubjectGroup group;
    /**
     * True once elapsed time has reached the group's timeUp: for example, timeUp 600 with
     * groupUseTime 600 gives 0, so it is true. This class sets it only in onCreate.
     */
    public boolean isTimeOut;

    /**
     * Elapsed time for the group, read from evaGroupUseTime and written back on save, so isTimeOut
     * and isLowTime come out the same after recreation.
     */
    private int groupUseTime;
    private ReportSubmitter submitter;
    /**
     * Scroll distance over which the top bar goes from transparent to opaque: 80 dp, converted to
     * pixels once from the app context when the class loads.
     */
    private static final int alphaThresholdPx = CommonUtils.dipToPixel(PluginRely.getAppContext(), 80);
    /**
     * Running total of vertical scroll deltas. It is not saved, so it restarts at 0 after
     * recreation.
     */
    private int scrollDistance;


    public AnswerSubmitPresenter(AnswerSubmitFragment view) {
        super(view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state takes priority over arguments, so values restored after recreation win
            // over the original launch bundle.
            group = (EvaluateSubjectGroup) savedInstanceState.getSerializable("answer_submit_group");
            groupUseTime = savedInstanceState.getInt("evaGroupUseTime");
            if (group != null) {
                isTimeOut = group.timeUp - groupUseTime <= 0;
            }
        } else {
            Bundle bundle = getView().getArguments();
            if (bundle != null) {
                group = (EvaluateSubjectGroup) bundle.getSerializable("answer_submit_group");
                groupUseTime = bundle.getInt("evaGroupUseTime");
                if (group == null) {
                    isTimeOut = false;
                } else {
                    isTimeOut = group.timeUp - groupUseTime <= 0;
                }
            }
        }
        // Created after group is known. This presenter is passed in as the submitter's
        // FetchCallback<String>.
        submitter = new ReportSubmitter(this);
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate, or recreation would lose the group and
        // reset its time.
        outState.putSerializable("answer_submit_group", group);
        outState.putInt("evaGroupUseTime", groupUseTime);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreate has restored group, so the view can query this presenter's data
        // here.
        getView().setData();
    }

    @Override
    public final void onClick(View v) {
        // Ignores other views and a missing group, and uses inQuickClick to keep rapid repeat taps
        // from submitting twice.
        if (v != getView().mSubmitBtn || group == null || CommonUtils.inQuickClick()) {
            return;
        }
        // Before time runs out, an unanswered question brings up a confirm dialog whose listener
        // gets this presenter. After time-out the group is submitted as it stands, even with
        // unanswered questions.
        if (!isTimeOut) {
            if (EvaluateManager.isHaveNoResultQuestion(group)) {
                PluginRely.showDialog(null, getView().getResources().getString(R.string.tip_submit_evaluate_with_no_result), R.array.alert_btn_submit_evaluate_with_no_result, new AnswerSubmitConfirmListener(this), null);
                return;
            }
        }
        submitEvaluate();
    }

    /**
     * Branch order matters: the low-time check, which needs the view and its handler to exist,
     * comes first. For example, timeDown 300 and groupUseTime 120 give 120 < 300, so the dialog is
     * posted and nothing is submitted or saved in this call.
     */
    final void submitEvaluate() {
        if (isLowTime() && getView() != null && getView().getHandler() != null) {
            getView().getHandler().post(new LowTimeDialogTask(this));
        } else if (EvaluateManager.getInstance().isLastEvaluateGroup(group)) {
            if (EvaluateManager.getInstance().isHotTestEvaluate()) {
                if (getView() != null && getView().getHandler() != null) {
                    getView().getHandler().post(new HotTestFinishTask(this));
                }
            } else {
                PluginRely.showProgressDialog(getView().getString(R.string.submit_answers_loading_tips));
                final String resultStr = EvaluateManager.getInstance().getEvaluateResultString(group);
                submitter.submit(resultStr);
            }
        } else {
            // A group that is not last, in a normal evaluation, is saved locally. Only if that
            // save succeeds are observers notified and the next group started; otherwise a failure
            // toast appears and the screen stays.
            if (!EvaluateManager.getInstance().isHotTestEvaluate()) {
                if (EvaluateManager.getInstance().submitEvaluateLocal(group)) {
                    EvaluateObserverRegistry.getInstance().notifyChange(2, null);
                    toNextEvaluateGroup();
                } else {
                    PluginRely.showToast(getView().getString(R.string.submit_answers_fail_toast));
                }
            } else {
                // Hot tests skip the local save: the group is only marked complete before moving
                // on.
                if (group != null) {
                    group.isComplete = true;
                    EvaluateObserverRegistry.getInstance().notifyChange(2, null);
                    toNextEvaluateGroup();
                }
            }
        }
    }


    /**
     * Asks EvaluateManager to start the next group from this activity, and finishes this screen
     * only when that call returns true. Nothing happens once the view is detached.
     */
    public final void toNextEvaluateGroup() {
        if (isViewAttached()) {
            boolean result = EvaluateManager.getInstance().startEvaluate(getView().getActivity());
            if (result) {
                ExamJumper.finishAfterAnimation(getView());
            }
        }
    }

    /**
     * After time-out this is blocked with a toast. Otherwise the chosen subject index, question
     * index and animation flag are packed into a Bundle, broadcast through
     * EvaluateObserverRegistry, and this screen closes.
     */
    public final void onAnswerItemClick(int subjectIndex, int questionIndex, boolean hasAnimat) {
        if (isTimeOut) {
            PluginRely.showToast(getView().getString(R.string.time_out_cannot_go_to_questions_tips));
        } else {
            Bundle result = new Bundle();
            result.putInt("subIndex", subjectIndex);
            result.putInt("questionIndex", questionIndex);
            result.putBoolean("isAnimat", hasAnimat);
            EvaluateObserverRegistry.getInstance().notifyChange(1, result);
            getView().finish();
        }
    }

    /**
     * Returns the group's own question list, or null when there is no group.
     */
    public final List<EvaluateSubject> getData() {
        if (group == null) {
            return null;
        }
        return group.compoundQuestions;
    }


    /**
     * True when elapsed time is still below the group's timeDown; false without a group.
     */
    public final boolean isLowTime() {
        if (group == null) {
            return false;
        }
        return groupUseTime < group.timeDown;
    }


    /**
     * The index from getIndexForGroup is shifted by one before numberToChinese, so index 0 shows
     * as number 1 in the format string.
     */
    public final String getHeadViewTitle() {
        if (group == null) {
            return "";
        }
        int index = EvaluateManager.getInstance().getIndexForGroup(group);
        return String.format(getView().getString(R.string.answer_transit_current_num), CommonUtils.numberToChinese(index + 1));
    }


    public final boolean isLastGroup() {
        if (group == null) {
            return false;
        }
        return EvaluateManager.getInstance().isLastEvaluateGroup(group);
    }


    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy is summed, so the alpha follows total scroll. With a 240 px threshold (80 dp at
        // density 3), a total of 120 px gives 0.5; beyond the threshold the alpha stays at 1.
        this.scrollDistance += dy;
        if (this.scrollDistance <= alphaThresholdPx) {
            float alphaNum = (float) this.scrollDistance / (float) alphaThresholdPx;
            getView().updateTopViewAlpha(alphaNum);
        } else {
            getView().updateTopViewAlpha(1f);
        }
    }

    @Override
    public final void onFetchSuccess(String entity, boolean fromCache) {
        // The stored result is deleted before the attachment check, so it is cleared even if the
        // screen is already gone. Only an attached view exits the evaluation, opens the returned
        // URL in a web fragment and finishes.
        PluginRely.hideProgressDialog();
        EvaluateManager.getInstance().deleteEvaluateResult();
        if (isViewAttached()) {
            EvaluateManager.getInstance().exitEvaluate();
            EvaluateObserverRegistry.getInstance().notifyChange(2, null);
            PluginRely.startWebFragment(getView(), PluginRely.appendURLParam(entity));
            ExamJumper.finishAfterAnimation(getView());
        }
    }

    @Override
    public final void onFetchFail(int errorCode, String msg) {
        PluginRely.hideProgressDialog();
        if (isViewAttached()) {
            // With no message, a getNetType() of -1 gives the check-network toast and any other
            // value gives the generic failure toast. A non-empty message is shown as is, and the
            // screen stays open.
            if (TextUtils.isEmpty(msg)) {
                if (PluginRely.getNetType() == -1) {
                    PluginRely.showToast(R.string.please_check_net);
                } else {
                    PluginRely.showToast(getView().getString(R.string.submit_answers_fail_toast));
                }
            } else {
                PluginRely.showToast(msg);
            }
        }
    }


    public final boolean isNeedShowDialog() {
        // Equivalent to isTimeOut && !isHotTestEvaluate() && isLastGroup(): only a timed-out last
        // group of a normal evaluation asks for confirmation before leaving.
        return !(!isTimeOut || EvaluateManager.getInstance().isHotTestEvaluate()) && isLastGroup();
    }

    public final void onBackPressed() {
        // In every other case the screen closes at once.
        if (isViewAttached() && isNeedShowDialog()) {
            PluginRely.showDialog(null, getView().getResources().getString(R.string.tip_exit_evaluate_no_submit), R.array.alert_btn_evaluate_ing_exit, new ExitEvaluateListener(this), null);
        } else {
            getView().finish();
        }
    }
}
