/*
 * Row holder for a TextOptionItem. It forwards a question and one of its options to the view, and
 * lets the adapter mark the first row so the view can adjust its top padding.
 */
package com.torbedor.k12.evaluate.holder;

import android.support.v7.widget.RecyclerView;

import com.torbedor.k12.evaluate.model.EvaluateQuestion;
import com.torbedor.k12.evaluate.model.EvaluateQuestionOption;
import com.torbedor.k12.evaluate.ui.layout.TextOptionItem;

/**
 * 问题
 */

public final class QuestionHolder extends RecyclerView.ViewHolder {

    private TextOptionItem questionView;

    public QuestionHolder(TextOptionItem view) {
        super(view);
        questionView = view;
    }

    /**
     * The holder keeps no question state of its own; the view does all the binding.
     */
    public final void bindData(EvaluateQuestion question, EvaluateQuestionOption option) {
        if (questionView != null) {
            questionView.bindData(question, option);
        }
    }

    public final void setIsFirst(boolean isFirst) {
        questionView.updatePaddingTop(isFirst);
    }
}
