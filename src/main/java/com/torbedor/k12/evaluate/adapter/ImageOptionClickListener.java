/*
 * Forwards a tap on an image option row to the owning adapter's selection listener. It passes the
 * adapter's current recycler view and question with the option captured at bind time, and does
 * nothing while no listener is set.
 */
package com.torbedor.k12.evaluate.adapter;

import android.view.View;

import com.torbedor.k12.evaluate.model.EvaluateQuestionOption;

final class ImageOptionClickListener implements View.OnClickListener {

    private QuestionOptionAdapter adapter;
    private EvaluateQuestionOption option;

    ImageOptionClickListener(QuestionOptionAdapter adapter, EvaluateQuestionOption option) {
        this.adapter = adapter;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        if (adapter.optionSelectListener != null) {
            adapter.optionSelectListener.onQuestionOptionClick(adapter.recyclerView, adapter.question, this.option);
        }
    }
}
