/*
 * Passes the EvaluateData from the exam-jump step on to GradeSelectPresenter.gotoDownload,
 * reaching the presenter through the GradeSelectCallback that created this callback.
 */
package com.torbedor.k12.evaluate.presenter;

import com.torbedor.k12.evaluate.callback.ItemCallback;
import com.torbedor.k12.evaluate.model.EvaluateData;

final class EvaluateDataCallback implements ItemCallback<EvaluateData> {

    private GradeSelectCallback gradeCallback;

    EvaluateDataCallback(GradeSelectCallback gradeCallback) {
        this.gradeCallback = gradeCallback;
    }

    @Override
    public final void run(EvaluateData data, int evalType) {
        // evalType is ignored; gotoDownload drops null data.
        gradeCallback.presenter.gotoDownload(data);
    }

}
