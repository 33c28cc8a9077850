/*
 * Handles the dialog shown by HotTestFinishTask: on button code 11, if the task's presenter still
 * has an attached view, it deletes the stored evaluation result through EvaluateManager and then
 * finishes that view.
 */
package com.torbedor.k12.evaluate.presenter;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.k12.evaluate.util.EvaluateManager;

final class HotTestFinishListener implements IDefaultFooterListener {
    private HotTestFinishTask task;

    HotTestFinishListener(HotTestFinishTask task) {
        this.task = task;
    }

    @Override
    public final void onEvent(int which, Object param) {
        if(which == 11) {
            if (task.presenter.isViewAttached()) {
                EvaluateManager.getInstance().deleteEvaluateResult();
                task.presenter.getView().finish();
            }
        }
    }
}
