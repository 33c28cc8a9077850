/*
 * Takes the result of the warm-up exam request and writes it back into the presenter's
 * package-private fields. Both outcomes clear warmUpLoading. While the view is attached, they also
 * hide the progress dialog that gotoWarmUp shows. If the user tapped the warm-up entry during the
 * request (warmUpNext), a success jumps into the exam and a failure shows a toast.
 */
package com.torbedor.k12.evaluate.presenter;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.model.EvaluateData;
import com.torbedor.k12.evaluate.util.ExamJumper;
import com.torbedor.k12.evalute.R;

final class WarmUpCallback implements FetchCallback<EvaluateData> {

    private WelcomePresenter presenter;

    WarmUpCallback(WelcomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFetchSuccess(EvaluateData result, boolean fromCache) {
        // Cleared before the attach check, so a later gotoWarmUp sends a fresh request even if the
        // page was detached when this reply came.
        presenter.warmUpLoading = false;
        if (presenter.isViewAttached()) {
            PluginRely.hideProgressDialog();
            presenter.warmUpData = result;
            if (presenter.warmUpNext) {
                presenter.warmUpNext = false;
                ExamJumper.checkAndJump(presenter.getView(), presenter.warmUpData, 2,
                        presenter.getDownloadCallback());
            }
        }
    }

    @Override
    public void onFetchFail(int errorno, String errorMsg) {
        presenter.warmUpLoading = false;
        if (presenter.isViewAttached()) {
            PluginRely.hideProgressDialog();
            if (presenter.warmUpNext) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    PluginRely.showToast(errorMsg);
                } else {
                    PluginRely.showToast(R.string.please_check_net);
                }
            }
            presenter.warmUpNext = false;
        }
    }
}
