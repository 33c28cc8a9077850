/*
 * Callback contract that bundles preference changes, the four EvaluationAnimation lifecycle
 * events, a JSON success or error-message result, and EvaluationCheckBox check changes into one
 * listener.
 */
package com.torbedor.k12.evaluate.callback;

import com.torbedor.k12.evaluate.ui.animation.EvaluationAnimation;
import com.torbedor.k12.evaluate.ui.widget.EvaluationCheckBox;

public interface EvaluationEventListener {
    void onDataPrefChange(String key, Object oldData, Object newData);

    void onAnimationStart(EvaluationAnimation animation);

    void onAnimationEnd(EvaluationAnimation animation);

    void onAnimationRepeat(EvaluationAnimation animation);

    void onAnimationCancel(EvaluationAnimation animation);

    void onSuccess(String json);

    void onFail(String errMsg);

    void onCheckedChanged(EvaluationCheckBox view, boolean isChecked);
}
