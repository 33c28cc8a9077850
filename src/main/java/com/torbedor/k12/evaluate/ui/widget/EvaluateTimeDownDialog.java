/*
 * Shows the dialog_evaluate_time_down layout as a dialog that stays open on outside taps. Its
 * getters give the placement: centered, full width, height wrapping the content, and no dimming
 * behind it.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.window.BaseDialog;
import com.torbedor.k12.evalute.R;

public final class EvaluateTimeDownDialog extends BaseDialog {

  /**
   * Construct a dialog
   */
  public EvaluateTimeDownDialog(Context context) {
    super(context);
  }

  /**
   * Construct a dialog using a certain theme
   */
  public EvaluateTimeDownDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_evaluate_time_down);
    // Tapping outside the dialog does not dismiss it.
    setCanceledOnTouchOutside(false);
  }

  protected final int getDialogGravity() {
    return Gravity.CENTER;
  }

  protected final int getDialogHeight() {
    return ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  protected final int getDialogWidth() {
    return ViewGroup.LayoutParams.MATCH_PARENT;
  }

  protected final float getDimAmount() {
    // A dim amount of 0 leaves the content behind the dialog fully visible.
    return 0f;
  }
}
