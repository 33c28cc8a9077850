/*
 * Dialog footer listener tied to a LowTimeDialogTask: on button code 11 it finishes the task's
 * presenter view, but only while that view is still attached.
 */
package com.torbedor.k12.evaluate.presenter;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class LowTimeDialogListener implements IDefaultFooterListener {
    private LowTimeDialogTask task;

    LowTimeDialogListener(LowTimeDialogTask task) {
        this.task = task;
    }

    @Override
    public final void onEvent(int which, Object param) {
        if(which == 11) {
            if (task.presenter.isViewAttached()) {
                task.presenter.getView().finish();
            }
        }
    }
}
