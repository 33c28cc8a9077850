/*
 * Drives the evaluation welcome screen and its two loads: the welcome data that fills the screen,
 * and the exam list from which the warm-up module is picked. The start action goes to a given
 * grade, a grade picker or a status message. The warm-up action waits for, re-requests or opens
 * the warm-up, downloading its resources first when needed. warmUpLoading and executeWarmUpNext
 * record a request in flight and a tap waiting on it, and the request's callbacks settle that tap.
 * All of this state is saved across recreation, and a restore without welcome data starts over.
 */
package com.torbedor.k12.evaluate.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.callback.ResultCallback;
import com.torbedor.k12.evaluate.fragment.DownloadEvaluateFragment;
import com.torbedor.k12.evaluate.fragment.EvaluteGradeSelectFragment;
import com.torbedor.k12.evaluate.fragment.EvaluteWelcomeFragment;
import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evaluate.helper.EvaluateHelper;
import com.torbedor.k12.evaluate.model.EvaluateData;
import com.torbedor.k12.evaluate.model.EvaluteWelcomeBean;
import com.torbedor.k12.evaluate.net.EvaluateFetcher;
import com.torbedor.k12.evalute.R;

import java.util.List;

public final class EvaluteWelcomePresenter extends FragmentPresenter<EvaluteWelcomeFragment> {
    // Class-private instance variables:
    //--------------------------------------------------------------------------
    private boolean hiddenViewReportBtn;

    private int gradeId;//非0表示从首页直接进入评测

    /**
     * Null until the welcome fetch succeeds.
     */
    EvaluteWelcomeBean welcomeBean;

    //预热测评
    EvaluateData warmUpData;
    /**
     * True while an exam request is in flight; gotoWarmUp waits on it instead of sending a second
     * request.
     */
    boolean warmUpLoading;
    /**
     * Set while a warm-up tap is waiting; the exam callbacks, examCallback and gotoDownload clear
     * it.
     */
    boolean executeWarmUpNext;
    /**
     * Null after a recreation until loadData runs, which gotoWarmUp checks before reusing it.
     */
    private EvaluateFetcher examFetcher;


    // Constructors:
    //--------------------------------------------------------------------------

    public EvaluteWelcomePresenter(EvaluteWelcomeFragment fragment) {
        super(fragment);
    }


    // Overridden methods:
    //--------------------------------------------------------------------------


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mData", welcomeBean);
        outState.putSerializable("mWarmUpEvaluateData", warmUpData);
        outState.putBoolean("mIsWarmUpLoading", warmUpLoading);
        outState.putBoolean("mExcuteWarmUpNext", executeWarmUpNext);
        outState.putBoolean("mIsHiddenViewReportBtn", hiddenViewReportBtn);
        outState.putInt("gradeId", gradeId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments;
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
                executeWarmUpNext = savedInstanceState.getBoolean("mExcuteWarmUpNext", executeWarmUpNext);
            }
            if (savedInstanceState.containsKey("mIsHiddenViewReportBtn")) {
                hiddenViewReportBtn = savedInstanceState.getBoolean("mIsHiddenViewReportBtn", hiddenViewReportBtn);
            }
            // Read back whether or not the key exists, keeping 0 when it is absent.
            gradeId = savedInstanceState.getInt("gradeId", gradeId);
            // Without welcome data the screen reloads, and the warm-up flags are cleared so no
            // stale wait or tap survives.
            if (welcomeBean == null) {
                warmUpData = null;
                warmUpLoading = false;
                executeWarmUpNext = false;
                loadData();
            } else {
                getView().updateView(welcomeBean);
                // A request pending at the save did not survive the recreation, so warm-up no
                // longer waits for it.
                warmUpLoading = false;
            }
        } else {
            // Arguments are read only on a fresh start; a restore takes these values from the
            // saved state.
            arguments = getView().getArguments();
            if (arguments != null) {
                hiddenViewReportBtn = arguments.getBoolean("isHide", false);
                gradeId = arguments.getInt("gradeId", 0);
            }
            loadData();
        }
    }

    // Public methods:
    //--------------------------------------------------------------------------
    public boolean isHiddenViewReportBtn() {
        return hiddenViewReportBtn;
    }

    private void loadData() {
        // The welcome fetch and the exam request go out together and report separately.
        getView().showLoadingView();
        fetchWelcomeData();
        examFetcher = new EvaluateFetcher(new EvaluateFetcher.Callback() {

            @Override
            public void onSuccess(List<EvaluateData> datas) {
                warmUpLoading = false;
                // warmUpLoading is cleared first, so a null list still ends the wait, and
                // warmUpData keeps any earlier value.
                if (datas == null) {
                    return;
                }
                for (EvaluateData item : datas) {
                    // Module type 2 is the warm-up; the first match wins, and with none warmUpData
                    // keeps its previous value.
                    if (item.moduleType == 2) {
                        warmUpData = item;
                        break;
                    }
                }
                // The user tapped warm-up while this request was pending, so the progress dialog
                // is closed and the jump continues, or is dropped when no warm-up came.
                if (executeWarmUpNext) {
                    PluginRely.closeProgressDialog();
                    executeWarmUpNext = false;
                    if (warmUpData != null) {
                        gotoWarmUp();
                    }
                }
            }

            @Override
            public void onError(String error) {
                // A failure clears any earlier warm-up and closes a waiting tap's dialog without
                // jumping.
                warmUpData = null;
                warmUpLoading = false;
                if (executeWarmUpNext) {
                    PluginRely.closeProgressDialog();
                    executeWarmUpNext = false;
                }
            }
        });
        // Marked as loading right before the request; gotoWarmUp resends the same arguments 2 and
        // 99.
        warmUpLoading = true;
        examFetcher.requestExam(2,99);
    }

    public void fetchWelcomeData() {
        EvaluateFetcher.fetch(new FetchCallback<EvaluteWelcomeBean>() {
            @Override
            public void onFetchSuccess(EvaluteWelcomeBean result, boolean useCache) {
                // A cached result also replaces the bean; a failure leaves the previous bean in
                // place.
                welcomeBean = result;
                getView().updateView(welcomeBean);
            }

            @Override
            public void onFetchFail(int errnoCode, String errorMsg) {
                getView().showNetErrorView();
            }
        });
    }

    public void preEvalute() {
        if (gradeId != 0) {//从首页直接进入评测
            gotoEvalute(gradeId);
        } else {//其他页面进入评测
            if (welcomeBean == null || welcomeBean.evaluation == null) {
                return;
            }
            // Only status OK and select-level lead anywhere; any other status shows its message in
            // a one-button dialog, or does nothing when the message is empty.
            switch (welcomeBean.evaluation.status) {
                case EvaluteWelcomeBean.Evaluation.STATUS_OK://	0	正常测评
                    // The level comes from the welcome data, since gradeId is 0 on this path.
                    gotoEvalute(welcomeBean.evaluation.evaluationLevel);
                    break;
                case EvaluteWelcomeBean.Evaluation.STATUS_SELECT_LEVEL://100 换年级测评
                    gotoGradeSelect();
                    break;
                default://其余是提示信息
                    if (!TextUtils.isEmpty(welcomeBean.evaluation.statusMsg)) {
                        EvaluateHelper.showAlertDialog(getView().getActivity(), null,
                                welcomeBean.evaluation.statusMsg, R.array.btn_i_know);
                    }
                    break;
            }
        }
    }

    public void gotoGradeSelect() {
        if (welcomeBean == null || welcomeBean.evaluation == null) {
            return;
        }
        Bundle args = new Bundle();
        // The whole evaluation object goes to the picker, which answers under request code 1001.
        args.putSerializable("evaluation", welcomeBean.evaluation);

        String url = CommonUtils.makePluginUrl("pluginwebdiff_k12evaluate") + "/"
                + EvaluteGradeSelectFragment.class.getSimpleName();

        PluginRely.startActivityOrFragmentForResult(getView().getActivity(),
                url, args, 1001, false);
    }

    public void gotoLookReport() {
        // Nothing happens unless the report has a non-empty URL.
        if (welcomeBean == null || welcomeBean.report == null || TextUtils.isEmpty(welcomeBean.report.reportUrl)) {
            return;
        }
        String url = PluginRely.appendURLParam(welcomeBean.report.reportUrl);
        PluginRely.startWebFragment(getView(), url);
    }

    public void gotoWarmUp() {
        // A request is already in flight, so the tap is recorded and the exam callback finishes it
        // when the list arrives.
        if (warmUpLoading) {
            executeWarmUpNext = true;
            PluginRely.showProgressDialog(getView().getActivity(),
                    getView().getString(R.string.text_data_loading));
            return;
        }
        // No warm-up and nothing loading, as after a failure: a new request is sent and marked as
        // waited on.
        if (warmUpData == null) {
            PluginRely.showProgressDialog(getView().getActivity(),
                    getView().getString(R.string.text_data_loading));
            warmUpLoading = true;
            executeWarmUpNext = true;
            // After a recreation there is no fetcher yet; loadData makes one and sends the request.
            if (examFetcher != null) {
                examFetcher.requestExam(2,99);
            } else {
                loadData();
            }
            return;
        }
        // With the warm-up in hand, the helper checks it under type 2 and reports through
        // examCallback.
        EvaluateHelper.checkAndJump(getView(), warmUpData, 2, examCallback());
    }


    public void gotoDownload(EvaluateData evaluateData, int id) {
        DownloadEvaluateFragment fragment = new DownloadEvaluateFragment();
        Bundle args = new Bundle();
        args.putInt("moduleId", evaluateData.moduleId);
        args.putString("moduleUrl", evaluateData.moduleUrl);
        args.putString("version", evaluateData.version);
        args.putInt("evalType", id);
        fragment.setArguments(args);
        // Clearing the waiting tap keeps a late exam response from jumping past the download.
        executeWarmUpNext = false;
        // The download fragment answers under request code 1002.
        PluginRely.startFragmentForResult(getView(), fragment, 1002);
    }

    public void gotoEvalute(int gradeId) {
        // Shares examCallback with the warm-up, so a graded evaluation needing no download is
        // stored in warmUpData and opened through gotoWarmUp.
        EvaluateHelper.gotoEvalute(getView(), gradeId, examCallback());
    }

    ResultCallback<EvaluateData> examCallback(){
        return new ResultCallback<EvaluateData>() {
            @Override
            public void onSuccess(EvaluateData evaluateData) {
                // The screen may be gone by the time the result arrives; nothing is done then.
                EvaluteWelcomeFragment fragment = getView();
                if (fragment == null) {
                    return;
                }
                executeWarmUpNext = false;
                if (evaluateData.isNeedDownloadRes()) {//判断是否需要下载
                    // The evaluation type passed on comes from the fragment, not from the data.
                    gotoDownload(evaluateData,fragment.getEvaluteType());
                } else {
                    //回到测评
                    warmUpData = evaluateData;
                    // warmUpData is now set and warmUpLoading is untouched, so gotoWarmUp goes on
                    // to checkAndJump unless a request is still in flight.
                    gotoWarmUp();
                }
            }

            @Override
            public void onError(String error) {
                // Shows the error and drops any waiting tap.
                EvaluateHelper.toastError(getView(), error);
                executeWarmUpNext = false;
            }
        };
    }
}
