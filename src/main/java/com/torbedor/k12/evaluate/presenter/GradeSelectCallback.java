/*
 * Handles the reply to the fetch started by GradeSelectPresenter.commit. On success it jumps to
 * the evaluation for the selected grade, with an EvaluateDataCallback that leads on to
 * gotoDownload. On failure it hides the progress dialog and shows a failure toast.
 */
package com.torbedor.k12.evaluate.presenter;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.model.EvaluteWelcomeBean;
import com.torbedor.k12.evaluate.util.ExamJumper;

final class GradeSelectCallback implements FetchCallback<EvaluteWelcomeBean> {

    final GradeSelectPresenter presenter;

    GradeSelectCallback(GradeSelectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFetchSuccess(EvaluteWelcomeBean data, boolean isFromCache) {
        if (!presenter.isViewAttached()) {
            return;
        }
        // The fetched bean itself is not used; only selectedGrade.id is passed on to ExamJumper.
        ExamJumper.gotoEvalute(presenter.getView(), presenter.selectedGrade.id, new EvaluateDataCallback(this));
    }

    @Override
    public final void onFetchFail(int errorType, String msg) {
        if (!presenter.isViewAttached()) {
            return;
        }

        PluginRely.hideProgressDialog();
        PluginRely.showToast("提交失败");
    }
}
