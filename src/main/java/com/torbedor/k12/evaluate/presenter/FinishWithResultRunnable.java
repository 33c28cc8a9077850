/*
 * Ends grade selection by returning RESULT_OK with the selected grade id under the extra
 * "gradeSelect", then finishing without animation. GradeSelectPresenter.finishWithResult posts it
 * with a 650 ms delay.
 */
package com.torbedor.k12.evaluate.presenter;

import android.app.Activity;
import android.content.Intent;

final class FinishWithResultRunnable implements Runnable {

    private GradeSelectPresenter presenter;

    FinishWithResultRunnable(GradeSelectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        if (presenter.getView() != null) {
            Intent intent = new Intent();
            intent.putExtra("gradeSelect", presenter.selectedGrade.id);
            presenter.getView().setResult(Activity.RESULT_OK, intent);
            presenter.getView().finishWithoutAnimation();
        }
    }
}
