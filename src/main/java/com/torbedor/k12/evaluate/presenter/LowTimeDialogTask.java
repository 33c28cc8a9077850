/*
 * Posted through the view's handler by AnswerSubmitPresenter.submitEvaluate to show the low-time
 * warning dialog.
 */
package com.torbedor.k12.evaluate.presenter;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evaluate.fragment.AnswerSubmitFragment;
import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evalute.R;

final class LowTimeDialogTask implements Runnable {
    /**
     * Package-visible; the dialog listener is handed this task.
     */
    final AnswerSubmitPresenter presenter;

    LowTimeDialogTask(AnswerSubmitPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // The task runs later on the handler, so the view may already be gone by then.
        if (!presenter.isViewAttached()) {
            return;
        }
        // Shows group.timeDown formatted as time; LowTimeDialogListener handles the button.
        PluginRely.showDialog(null, presenter.getView().getResources().getString(R.string.tip_submit_evaluate_low_time, CommonUtils.getStrFormatTime(presenter.group.timeDown))
                , R.array.btn_to_evaluate_continue, new LowTimeDialogListener(this), null);
    }

}
