/*
 * Forwards a tap on an exam row to the adapter's listener, with the position and exam captured at
 * bind time. The listener is read when the tap happens, and nothing is done while it is null.
 */
package com.torbedor.k12.evaluate.adapter;

import android.view.View;

import com.torbedor.k12.evaluate.model.ExamBean;

final class ExamItemClickListener implements View.OnClickListener {
    private int position;
    private ExamBean exam;
    private ExamAdapter adapter;

    ExamItemClickListener(ExamAdapter adapter, int position, ExamBean exam) {
        this.adapter = adapter;
        this.position = position;
        this.exam = exam;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onItemClick(this.position, this.exam);
        }
    }
}
