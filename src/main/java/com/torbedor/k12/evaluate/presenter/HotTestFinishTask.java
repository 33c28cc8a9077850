/*
 * Runnable that first notifies evaluation observers with change code 2, then shows a dialog with
 * the hot-test-finish tip and its button set, wiring a HotTestFinishListener so a button press can
 * close the screen.
 */
package com.torbedor.k12.evaluate.presenter;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evaluate.util.EvaluateObserverRegistry;
import com.torbedor.k12.evalute.R;

final class HotTestFinishTask implements Runnable {
    /**
     * Package-visible so HotTestFinishListener can reach the presenter's view through this task.
     */
    final AnswerSubmitPresenter presenter;

    HotTestFinishTask(AnswerSubmitPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        EvaluateObserverRegistry.getInstance().notifyChange(2, null);
        String tip = presenter.getView().getResources().getString(R.string.tip_evaluate_hot_test_finish);
        PluginRely.showDialog(null, tip, R.array.alert_btn_evaluate_hot_test_finish, new HotTestFinishListener(this), null);
    }
}
