/*
 * Runs grade selection before an evaluation. onCreate reads a serialized Evaluation from the
 * arguments, onViewCreated shows its grades, setSelectGrade records the choice and commit fetches
 * data for that grade. The reply travels through GradeSelectCallback and EvaluateDataCallback to
 * gotoDownload, which opens the download screen for a result. finishWithResult later returns the
 * chosen grade, and selectedGrade is shared with those helpers.
 */
package com.torbedor.k12.evaluate.presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.evaluate.fragment.DownloadEvaluateFragment;
import com.torbedor.k12.evaluate.fragment.EvaluteGradeSelectFragment;
import com.torbedor.k12.evaluate.model.EvaluateData;
import com.torbedor.k12.evaluate.model.EvaluteWelcomeBean;
import com.torbedor.k12.evaluate.model.GradeName;
import com.torbedor.k12.evaluate.network.EvaluateRepository;
import com.torbedor.k12.evaluate.util.ExamJumper;

public final class GradeSelectPresenter extends FragmentPresenter<EvaluteGradeSelectFragment> {

    private EvaluteWelcomeBean.Evaluation evaluation;

    /**
     * Package-private so GradeSelectCallback and FinishWithResultRunnable can read its id. It
     * stays null until setSelectGrade is called.
     */
    GradeName selectedGrade;

    public GradeSelectPresenter(EvaluteGradeSelectFragment view) {
        super(view);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getView().getArguments();
        // Without the key, evaluation stays null and is passed to showSelectGrades as null.
        if (bundle != null && bundle.containsKey("evaluation")) {
            evaluation = (EvaluteWelcomeBean.Evaluation) bundle.getSerializable("evaluation");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().showSelectGrades(evaluation);
    }

    public final void setSelectGrade(GradeName name) {
        selectedGrade = name;
    }

    public final void commit() {
        // With no grade chosen, commit only shows a toast and sends no request.
        if (selectedGrade == null) {
            PluginRely.showToast("请选择年级");
            return;
        }
        PluginRely.showProgressDialog(getView().getActivity(), "数据加载中..");
        EvaluateRepository.fetch(selectedGrade.id, new GradeSelectCallback(this));
    }

    public final void gotoDownload(EvaluateData data) {
        // Null data, or a view that has already gone, opens nothing.
        if (data != null && getView() != null) {
            DownloadEvaluateFragment fragment = new DownloadEvaluateFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("moduleId", data.moduleId);
            bundle.putString("moduleUrl", data.moduleUrl);
            bundle.putString("version", data.version);
            // evalType is fixed at 1 here, so DownloadPresenter uses the 10-second simulated
            // progress.
            bundle.putInt("evalType", 1);
            fragment.setArguments(bundle);

            // Request code 1002 tags the result that the download screen returns.
            PluginRely.startFragmentForResult(getView(), fragment, 1002);
        }
    }

    public final void finishWithResult() {
        // The result is returned 650 ms later by FinishWithResultRunnable rather than immediately.
        ExamJumper.delayRun(new FinishWithResultRunnable(this), 650);
    }
}
