/*
 * Starts the downloaded evaluation after DownloadCallback's wait. It initialises EvaluateManager
 * with the model and evalType, then starts the evaluation from the fragment's activity. It returns
 * RESULT_OK with evalType, and 650 ms later finishes the download screen through FinishRunnable.
 */
package com.torbedor.k12.evaluate.presenter;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.k12.evaluate.model.EvaluateModel;
import com.torbedor.k12.evaluate.util.EvaluateManager;

final class ShowResultRunnable implements Runnable {
    final DownloadCallback callback;
    private EvaluateModel model;

    ShowResultRunnable(DownloadCallback callback, EvaluateModel model) {
        this.callback = callback;
        this.model = model;
    }

    @Override
    public final void run() {
        // Checked again because the view may have detached, or the download been cancelled, during
        // the posted delay.
        if (!callback.presenter.isViewAttached() || callback.presenter.cancelled) {
            return;
        }
        EvaluateManager.getInstance().init(model, callback.presenter.evalType);

        EvaluateManager.getInstance().startEvaluate(callback.presenter.getView().getActivity());
        Intent intent = new Intent();
        intent.putExtra("evalType", callback.presenter.evalType);
        callback.presenter.getView().setResult(Activity.RESULT_OK, intent);

        K12Rely.getHandler().postDelayed(new FinishRunnable(this), 650);
    }
}
