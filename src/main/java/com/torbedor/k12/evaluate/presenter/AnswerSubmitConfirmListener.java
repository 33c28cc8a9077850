/*
 * Dialog footer listener that, when the dialog reports button code 11, asks the answer-submit
 * presenter to submit the evaluation; other button codes are ignored.
 */
package com.torbedor.k12.evaluate.presenter;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class AnswerSubmitConfirmListener implements IDefaultFooterListener {
    private AnswerSubmitPresenter presenter;

    AnswerSubmitConfirmListener(AnswerSubmitPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onEvent(int which, Object param) {
        if (which == 11) {
            presenter.submitEvaluate();
        }
    }
}
