/*
 * Drives the evaluation welcome page. It requests the page data and the warm-up exam data
 * together, then routes taps to the evaluation, grade selection, report or warm-up. The callbacks
 * in this package write straight into the package-private fields, so that state is shared between
 * presenter and callbacks. All of it is saved and restored when the page is recreated.
 */
package com.torbedor.k12.evaluate.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.evaluate.fragment.DownloadEvaluateFragment;
import com.torbedor.k12.evaluate.fragment.EvaluteGradeSelectFragment;
import com.torbedor.k12.evaluate.fragment.EvaluteWelcomeFragment;
import com.torbedor.k12.evaluate.model.EvaluateData;
import com.torbedor.k12.evaluate.model.EvaluteWelcomeBean;
import com.torbedor.k12.evaluate.network.EvaluateRepository;
import com.torbedor.k12.evaluate.callback.ItemCallback;
import com.torbedor.k12.evaluate.util.CommonUtils;
import com.torbedor.k12.evaluate.util.ExamJumper;
import com.torbedor.k12.evalute.R;

public final class WelcomePresenter extends FragmentPresenter<EvaluteWelcomeFragment> {
    /**
     * True from sending a warm-up request until WarmUpCallback receives either answer.
     */
    boolean warmUpLoading;
    /**
     * Set when the user taps the warm-up entry before the data is ready; WarmUpCallback then jumps
     * on success or toasts on failure. gotoDownload clears it.
     */
    boolean warmUpNext;
    private boolean hiddenViewReportBtn;
    /**
     * Made with the presenter, so a recreated page can ask for the warm-up again at once.
     */
    private final EvaluateRepository examRequester = new EvaluateRepository(new WarmUpCallback(this));
    /**
     * Null until a warm-up request succeeds; gotoWarmUp jumps straight in once it is set.
     */
    EvaluateData warmUpData;
    /**
     * Null until the welcome fetch returns non-null data; the navigation methods that read it
     * return early while it is null.
     */
    EvaluteWelcomeBean welcomeBean;
    /**
     * Comes from the fragment arguments on a fresh start and from the saved state after that.
     */
    private int gradeId;

    public WelcomePresenter(EvaluteWelcomeFragment fragment) {
        super(fragment);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mData", welcomeBean);
        outState.putSerializable("mWarmUpEvaluateData", warmUpData);
        outState.putBoolean("mIsWarmUpLoading", warmUpLoading);
        outState.putBoolean("mExcuteWarmUpNext", warmUpNext);
        outState.putBoolean("mIsHiddenViewReportBtn", hiddenViewReportBtn);
        outState.putInt("gradeId", gradeId);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mData")) {
                welcomeBean = (EvaluteWelcomeBean) savedInstanceState.getSerializable("mData");
            }
            if (savedInstanceState.containsKey("mWarmUpEvaluateData")) {
                warmUpData = (EvaluateData) savedInstanceState.getSerializable("mWarmUpEvaluateData");
            }
            if (savedInstanceState.containsKey("mIsWarmUpLoading")) {
                warmUpLoading = savedInstanceState.getBoolean("mIsWarmUpLoading", warmUpLoading);
            }
            if (savedInstanceState.containsKey("mExcuteWarmUpNext")) {
                warmUpNext = savedInstanceState.getBoolean("mExcuteWarmUpNext", warmUpNext);
            }
            if (savedInstanceState.containsKey("mIsHiddenViewReportBtn")) {
                hiddenViewReportBtn = savedInstanceState.getBoolean("mIsHiddenViewReportBtn", hiddenViewReportBtn);
            }
            gradeId = savedInstanceState.getInt("gradeId", gradeId);
            // No welcome data was saved, so the saved warm-up state is dropped and both requests
            // start over, as on a fresh start.
            if (welcomeBean == null) {
                warmUpData = null;
                warmUpLoading = false;
                warmUpNext = false;
                loadData();
            } else {
                getView().updateView(welcomeBean);
                // A warm-up request pending at the save did not survive the recreation, so it is
                // sent again.
                if (warmUpLoading) {
                    // warmUpNext was restored too, so if the user had tapped the warm-up entry,
                    // the reply to this request still leads into the exam.
                    examRequester.requestExam(2, 99);
                }
            }
        } else {
            // Without arguments, the report button stays visible and gradeId stays 0.
            Bundle args = getView().getArguments();
            if (args != null) {
                hiddenViewReportBtn = args.getBoolean("isHide", false);
                gradeId = args.getInt("gradeId", 0);
            }
            loadData();
        }
    }

    public boolean isHiddenViewReportBtn() {
        return hiddenViewReportBtn;
    }

    /**
     * Both requests go out together; the welcome reply decides between the content view and the
     * fail view, while the warm-up data is only fetched ahead for gotoWarmUp.
     */
    private void loadData() {
        getView().showLoadingView();
        fetchWelcomeData();
        warmUpLoading = true;
        examRequester.requestExam(2, 99);
    }

    public final void fetchWelcomeData() {
        EvaluateRepository.fetch(new WelcomeBeanCallback(this));
    }

    /**
     * A nonzero gradeId from the arguments wins over the server data, so gradeId 3 goes to
     * gotoEvalute(3) even before welcomeBean has loaded. With 0, the evaluation status decides:
     * STATUS_OK uses the server's evaluationLevel, STATUS_SELECT_LEVEL opens grade selection, and
     * any other status only shows statusMsg in a dialog, or nothing if the message is empty.
     */
    public final void preEvalute() {
        if (gradeId != 0) {
            gotoEvalute(gradeId);
        } else {
            if (welcomeBean == null || welcomeBean.evaluation == null) {
                return;
            }
            switch (welcomeBean.evaluation.status) {
                case EvaluteWelcomeBean.Evaluation.STATUS_OK:
                    gotoEvalute(welcomeBean.evaluation.evaluationLevel);
                    break;
                case EvaluteWelcomeBean.Evaluation.STATUS_SELECT_LEVEL:
                    gotoGradeSelect();
                    break;
                default:
                    if (!TextUtils.isEmpty(welcomeBean.evaluation.statusMsg)) {
                        ExamJumper.showAlertDialog(getView().getActivity(), null, welcomeBean.evaluation.statusMsg, R.array.btn_i_know);
                    }
                    break;
            }
        }
    }

    public final void gotoGradeSelect() {
        // 年级选择页面
        if (welcomeBean == null || welcomeBean.evaluation == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("evaluation", welcomeBean.evaluation);
        // Passes the whole evaluation object under "evaluation" and opens the page with request
        // code 1001.
        PluginRely.startActivityOrFragmentForResult(getView().getActivity(),
                CommonUtils.makePluginUrl("pluginwebdiff_schevaluate") + "/" + EvaluteGradeSelectFragment.class.getSimpleName(), bundle,
                1001, false);
    }

    public final void gotoLookReport() {
        // 查看报告
        if (welcomeBean == null || welcomeBean.report == null || TextUtils.isEmpty(welcomeBean.report.reportUrl)) {
            return;
        }
        String url = PluginRely.appendURLParam(welcomeBean.report.reportUrl);
        PluginRely.startWebFragment(getView(), url);
    }

    /**
     * Three cases. If a request is in flight, it only sets warmUpNext and shows the progress
     * dialog, leaving the jump to WarmUpCallback. If there is no data and no request, it sends one
     * with the same marking. If data is at hand, it jumps at once with no dialog.
     */
    public final void gotoWarmUp() {
        // 体验赛入口
        if (warmUpLoading) {
            warmUpNext = true;
            PluginRely.showProgressDialog(getView().getActivity(), getView().getString(R.string.text_data_loading));
        } else if (warmUpData == null) {
            PluginRely.showProgressDialog(getView().getActivity(), getView().getString(R.string.text_data_loading));
            warmUpLoading = true;
            warmUpNext = true;
            examRequester.requestExam(2, 99);
        } else {
            ExamJumper.checkAndJump(getView(), warmUpData, 2, getDownloadCallback());
        }
    }

    // 进入测评下载页面
    public final void gotoDownload(EvaluateData data, int evalType) {
        DownloadEvaluateFragment fragment = new DownloadEvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", data.moduleId);
        bundle.putString("moduleUrl", data.moduleUrl);
        bundle.putString("version", data.version);
        bundle.putInt("evalType", evalType);
        fragment.setArguments(bundle);
        // Cleared so that a warm-up answer arriving later does not start a second jump into the
        // exam.
        warmUpNext = false;
        PluginRely.startFragmentForResult(getView(), fragment, 1002);
    }

    public final void gotoEvalute(int gradeId) {
        ExamJumper.gotoEvalute(getView(), gradeId, getDownloadCallback());
    }

    /**
     * Returns a new callback each time. Every path into the exam ends in gotoDownload.
     */
    ItemCallback<EvaluateData> getDownloadCallback() {
        // 作为回调函数
        return new WelcomeDownloadCallback(this);
    }
}
