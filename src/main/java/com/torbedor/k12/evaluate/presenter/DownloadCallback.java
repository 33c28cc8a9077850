/*
 * Handles the result of an evaluation download for DownloadPresenter. When data arrives it fills
 * progress to 100 and, after a wait, posts ShowResultRunnable to start the exam. Null data or a
 * failure shows the error state (bindView 1). Callbacks are ignored once the view is detached, and
 * a success is also ignored once presenter.cancelled is set.
 */
package com.torbedor.k12.evaluate.presenter;

import android.os.Build;
import android.os.SystemClock;

import com.torbedor.iReader.plugin.K12Rely;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.model.EvaluateModel;

final class DownloadCallback implements FetchCallback<EvaluateModel> {

    final DownloadPresenter presenter;

    DownloadCallback(DownloadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFetchSuccess(EvaluateModel data, boolean isFromCache) {
        if (!presenter.isViewAttached() || presenter.cancelled) {
            return;
        }

        if (data != null) {
            presenter.getView().bindView(0, "");
            long shouldReadTime;
            // On SDK 25 and later the wait is a fixed 800 ms. Below that it is what is left of one
            // second since presenter.startTime, so 300 ms already elapsed gives 700 ms.
            if (Build.VERSION.SDK_INT >= 25) {
                shouldReadTime = 800;
            } else {
                shouldReadTime = 1000L - (SystemClock.uptimeMillis() - presenter.startTime);
            }
            // A zero or negative wait still animates the bar over 50 ms, but the result is posted
            // with no delay.
            presenter.getView().setProgress(100, shouldReadTime > 0 ? shouldReadTime : 50);
            K12Rely.getHandler().postDelayed(new ShowResultRunnable(this, data), shouldReadTime > 0 ? shouldReadTime : 0);
        } else {
            presenter.getView().bindView(1, "");
        }
    }


    @Override
    public final void onFetchFail(int errorType, String msg) {
        if (!presenter.isViewAttached()) {
            return;
        }
        presenter.getView().bindView(1, "");
    }
}
