/*
 * Adapts WelcomePresenter to the ItemCallback interface: each run hands its item and evalType
 * straight to the presenter's gotoDownload and does nothing else.
 */
package com.torbedor.k12.evaluate.presenter;

import com.torbedor.k12.evaluate.callback.ItemCallback;
import com.torbedor.k12.evaluate.model.EvaluateData;

/**
 * Routes each download request from ExamJumper to WelcomePresenter.gotoDownload.
 */
final class WelcomeDownloadCallback implements ItemCallback<EvaluateData> {
    private WelcomePresenter presenter;

    WelcomeDownloadCallback(WelcomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run(EvaluateData data, int evalType) {
        presenter.gotoDownload(data, evalType);
    }
}
