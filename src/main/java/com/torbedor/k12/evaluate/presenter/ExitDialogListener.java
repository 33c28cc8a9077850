/*
 * Handles the exit dialog's footer events during an evaluation. Only event code 11, with the view
 * still attached, exits the evaluation through EvaluateManager and finishes the view. Any other
 * event is ignored.
 */
package com.torbedor.k12.evaluate.presenter;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.k12.evaluate.util.EvaluateManager;

final class ExitDialogListener implements IDefaultFooterListener {

    private EvaluatePresenter presenter;

    ExitDialogListener(EvaluatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onEvent(int what, Object msg) {
        if (what == 11 && presenter.isViewAttached()) {
            EvaluateManager.getInstance().exitEvaluate();
            presenter.getView().finish();
        }
    }
}
