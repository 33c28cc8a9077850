/*
 * Handles a tap on a grade name by reading the GradeName stored in the view's tag and notifying
 * any listener. It then records that grade as selected and rebinds every row, so the highlight
 * moves.
 */
package com.torbedor.k12.evaluate.adapter;

import android.view.View;

import com.torbedor.k12.evaluate.model.GradeName;

final class GradeClickListener implements View.OnClickListener {
    private GradeSelectAdapter adapter;

    GradeClickListener(GradeSelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        GradeName grade = (GradeName) v.getTag();
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemSelect(grade);
        }
        this.adapter.selectedGrade = grade;
        this.adapter.notifyDataSetChanged();
    }
}
