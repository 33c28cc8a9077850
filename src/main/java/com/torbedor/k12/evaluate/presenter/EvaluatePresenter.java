/*
 * Runs one timed group of evaluation questions. It takes the first unfinished group from the
 * shared manager or restores one from saved state, fills the evaluation layout and keeps a
 * countdown ticking on the shared handler. Lifecycle calls drive the timer: resume starts it
 * unless the first-use guide is shown, pause removes the pending tick, and destroying the view
 * resets it. Events from the observer registry jump to a question or close the screen. Completing
 * a group or running out of time sends it to the submit page or moves on to the next group, and
 * the submit page receives totalTime minus timeCountDown as the time used.
 */
package com.torbedor.k12.evaluate.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.evaluate.fragment.AnswerSubmitFragment;
import com.torbedor.k12.evaluate.fragment.EvaluateFragment;
import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evaluate.util.EvaluateObserverRegistry;
import com.torbedor.k12.evaluate.util.ExamJumper;
import com.torbedor.k12.evaluate.util.EvaluateManager;
import com.torbedor.k12.evaluate.model.EvaluateQuestion;
import com.torbedor.k12.evaluate.model.EvaluateSubject;
import com.torbedor.k12.evaluate.model.EvaluateSubjectGroup;
import com.torbedor.k12.evaluate.ui.layout.EvaluationLayout;
import com.torbedor.k12.evalute.R;

public final class EvaluatePresenter extends FragmentPresenter<EvaluateFragment> implements EvaluateObserverRegistry.EvaluateObserver, EvaluationLayout.OnEvaluationListener {
    // Class-private instance variables:
    //--------------------------------------------------------------------------
    public int timeCountDown;
    /**
     * Set from the group's timeUp when a fresh group loads; timeCountDown starts equal to it.
     */
    private int totalTime;
    /**
     * Taken from the group's timeDown; stopTimerDown resets the countdown to this value.
     */
    private int timeDownLimit;

    /**
     * Stays null when the manager has no unfinished group; then the layout is not initialised and
     * no observer is registered.
     */
    private EvaluateSubjectGroup evaluateGroup;

    private EvaluateManager evaluateManager = EvaluateManager.getInstance();


    // Constructors:
    //--------------------------------------------------------------------------

    public EvaluatePresenter(EvaluateFragment fragment) {
        super(fragment);
    }


    // Overridden methods:
    //--------------------------------------------------------------------------


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // -1 marks that no saved position exists; any saved state overwrites it, and Bundle.getInt
        // returns 0 for a key that was never written.
        int currentSubjectIndex = -1;
        int currentQuestionIndex = 0;
        if (savedInstanceState != null) {
            evaluateGroup = (EvaluateSubjectGroup) savedInstanceState.getSerializable("mEvaluateGroup");
            timeCountDown = savedInstanceState.getInt("mTimeCountDown");
            totalTime = savedInstanceState.getInt("mTotalTime");
            timeDownLimit = savedInstanceState.getInt("mTimeDownLimit");
            currentSubjectIndex = savedInstanceState.getInt("currentSubjectIndex");
            currentQuestionIndex = savedInstanceState.getInt("currentQuestionIndex");

        }

        // Init view with groupData
        if (evaluateGroup == null) {
            // Only a fresh start asks the manager, so a restored group keeps its saved timer
            // values.
            evaluateGroup = evaluateManager.getFirstUnCompleteEvaluateGroup();
            if (evaluateGroup != null) {
                totalTime = evaluateGroup.timeUp;
                timeDownLimit = evaluateGroup.timeDown;
                timeCountDown = totalTime;
            }
        }
        if (evaluateGroup != null) {
            EvaluateObserverRegistry.getInstance().registerObserver(this);
            getView().mEvaluateLayout.initEvaluate(evaluateGroup);
            // Reached only after a restore; the saved indexes are adapter positions, and the jump
            // runs without animation.
            if (currentSubjectIndex != -1 && currentQuestionIndex != -1) {
                getView().mEvaluateLayout.toPointQuestionWithAdapterIndex(currentSubjectIndex, currentQuestionIndex, false);
            }
            getView().showTimerDownView(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Timer values are written even without a group, so a restore always reads numbers for
        // them.
        outState.putInt("mTimeCountDown", timeCountDown);
        outState.putInt("mTotalTime", totalTime);
        outState.putInt("mTimeDownLimit", timeDownLimit);
        if (evaluateGroup != null) {
            outState.putSerializable("mEvaluateGroup", evaluateGroup);
        }
        // The position is written only when the layout exists; otherwise a restore reads 0 for
        // both and jumps to the first question.
        if (getView() != null && getView().mEvaluateLayout != null) {
            outState.putInt("currentSubjectIndex", getView().mEvaluateLayout.getCurrentSubjectIndex());
            outState.putInt("currentQuestionIndex", getView().mEvaluateLayout.getCurrentQuestionIndex());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isShowEvaluteGuid = !EvaluateManager.isEvaluateGuidHaveShowed();
        if (isShowEvaluteGuid) {
            // 第一次进来不开始计时，处理显示引导图
            EvaluateManager.setEvaluateGuidHaveShowed();
            getView().addEvaluateGuidView();
            // The guide gets 5000 ms through a runnable on the shared handler; this branch does
            // not start the timer itself.
            K12Rely.getHandler().postDelayed(new GuideDismissRunnable(this), 5 * 1000);
        } else {
            startTimerDown();
        }
    }

    @Override
    public void onDestroy() {
        // Runs even when no group was loaded and the observer was never registered.
        EvaluateObserverRegistry.getInstance().unRegisterObserver(this);
        super.onDestroy();
    }

    public void exit() {
        if (!isViewAttached()) {
            return;
        }
        // A hot-test evaluation closes at once; any other shows a confirmation dialog whose
        // buttons go to ExitDialogListener.
        if (EvaluateManager.getInstance().isHotTestEvaluate()) {
            getView().finish();
        } else {
            PluginRely.showDialog(null, getView().getResources().getString(
                    R.string.tip_exit_evaluate_no_submit),
                    R.array.alert_btn_evaluate_ing_exit, new ExitDialogListener(this), null);
        }
    }

    public void onTimeDown() {
        if (!isViewAttached()) {
            return;
        }
        // Time running out on the last group opens the result page and closes this screen; on an
        // earlier group the manager starts the next one.
        if (EvaluateManager.getInstance().isLastEvaluateGroup(evaluateGroup)) {
            toEvaluateResultPage();
            ExamJumper.finishAfterAnimation(getView());
        } else {
            toNextEvaluateGroup();
        }
    }

    public void toEvaluateResultPage() {
        if (!isViewAttached()) {
            return;
        }
        // The group comes from the layout, not from the evaluateGroup field; nothing opens when
        // the layout holds none.
        EvaluateSubjectGroup sg = getView().mEvaluateLayout.subjectGroup;
        if (sg != null) {
            toSubmitFragment(sg);
        }
    }

    public void toNextEvaluateGroup() {
        // This screen closes only when the manager reports that the next group started.
        if (EvaluateManager.getInstance().startEvaluate(getView().getActivity())) {
            ExamJumper.finishAfterAnimation(getView());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the pending tick is removed; timeCountDown keeps its value, so onResume continues
        // from it.
        pauseTimeDown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tick is removed and the countdown reset before the dialog is dismissed.
        stopTimerDown();
        getView().dismissTimeDownDialog();
    }


    // Public methods:
    //--------------------------------------------------------------------------

    public void saveEvaluateResult() {
        // Only groups before the last are marked complete and stored locally; the last group is
        // left to the submit page.
        if (evaluateGroup != null
                && !EvaluateManager.getInstance().isLastEvaluateGroup(evaluateGroup)) {
            evaluateGroup.isComplete = true;
            EvaluateManager.getInstance().submitEvaluateLocal(evaluateGroup);
        }
    }

    public void toSubmitFragment(EvaluateSubjectGroup sg) {
        // Triggers in quick succession are ignored, so the submit page opens once.
        if (CommonUtils.inQuickClick()) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("answer_submit_group", sg);
        // Time used is the amount counted down so far: totalTime 600 with timeCountDown 450 gives
        // 150.
        args.putInt("evaGroupUseTime", totalTime - timeCountDown);

        String url = CommonUtils.makePluginUrl("pluginwebdiff_schevaluate") + "/"
                + AnswerSubmitFragment.class.getSimpleName();

        // Opened for a result with request code 0.
        PluginRely.startActivityOrFragmentForResult(getView().getActivity(), url, args, 0, false);
    }


    public void toPointQuestion(int currSubjectIndex, int currQuesIndex,
                                boolean isAnim) {
        if (!isViewAttached()) {
            return;
        }
        getView().mEvaluateLayout.toPointQuestion(currSubjectIndex,
                currQuesIndex, isAnim);
    }

    @Override
    public void onEvaluateGroupComplete(EvaluateSubjectGroup evaluateGroup) {
        // Every completed group, last or not, goes to the submit page.
        toSubmitFragment(evaluateGroup);
    }

    @Override
    public void onEvaluateQuestionChange(EvaluateSubjectGroup evaluateGroup, EvaluateSubject evaluateSubject,
                                         EvaluateQuestion evaluateQuestion, int currSubjectIndex,
                                         int currQuesIndex) {
        // The layout maps the adapter position to the question's place within its subject, shown
        // 1-based: real index 0 of 8 questions displays as 1 of 8.
        int retCurrQuesIndex = getView().mEvaluateLayout.getRealIndexByQuestionIndex(currQuesIndex);
        int questionCount = evaluateSubject.getQuestionCount();
        getView().mEvaluateLayout.showQuestionOrder(retCurrQuesIndex + 1, questionCount);
        // 更新下title和进度
        if (evaluateGroup != null && evaluateGroup.compoundQuestions != null) {
            // The title counts compound questions, 1-based: subject index 2 in a group of 5 gives
            // "3/共5题".
            getView().setTitle((currSubjectIndex + 1) + "/共" + evaluateGroup.compoundQuestions.size() + "题");
        }
    }

    /**
     * Created lazily and reused across pauses; stopTimerDown clears it, so the next start builds a
     * new one.
     */
    Runnable timerTask;

    public void startTimerDown() {
        // A countdown at 0 or below never schedules a tick.
        if (timeCountDown > 0) {
            if (timerTask == null) {
                timerTask = new CountDownRunnable(this);
            }
            // Any pending tick is removed first, so at most one stays queued even when start is
            // called repeatedly.
            pauseTimeDown();
            K12Rely.getHandler().postDelayed(timerTask, 1000);
        }
    }

    public void stopTimerDown() {
        // Resets to the group's limit, not to totalTime.
        timeCountDown = timeDownLimit;
        pauseTimeDown();
        timerTask = null;
    }

    public void pauseTimeDown() {
        // Nothing is queued before the first start or after a stop.
        if (timerTask != null) {
            K12Rely.getHandler().removeCallbacks(timerTask);
        }
    }

    @Override
    public void notifyWatcher(int what, Object obj) {
        if (!isViewAttached()) {
            return;
        }
        switch (what) {
            case 1:
                // Event 1 carries a Bundle with the target; missing keys default to the first
                // subject and question without animation, and a non-Bundle object is ignored.
                if (obj != null && obj instanceof Bundle) {
                    Bundle b = (Bundle) obj;
                    int subIndex = b.getInt("subIndex", 0);
                    int queIndex = b.getInt("questionIndex", 0);
                    boolean isAnim = b.getBoolean("isAnimat", false);
                    toPointQuestion(subIndex, queIndex, isAnim);
                }
                break;

            case 2:
                // Event 2 closes the screen without an exit animation.
                if (getView() != null) {
                    getView().finishWithoutAnimation();
                }
                break;

            default:
                break;
        }
    }

}
