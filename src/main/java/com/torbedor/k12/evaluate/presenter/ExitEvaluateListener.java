/*
 * Dialog footer listener for leaving an evaluation: on button code 11, and only while the
 * presenter's view is attached, it tells the shared EvaluateManager to exit the evaluation and
 * then finishes the view.
 */
package com.torbedor.k12.evaluate.presenter;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.k12.evaluate.util.EvaluateManager;

final class ExitEvaluateListener implements IDefaultFooterListener {
    private AnswerSubmitPresenter presenter;

    ExitEvaluateListener(AnswerSubmitPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onEvent(int which, Object param) {
        if (which == 11 && presenter.isViewAttached()) {
            EvaluateManager.getInstance().exitEvaluate();
            presenter.getView().finish();
        }
    }
}
