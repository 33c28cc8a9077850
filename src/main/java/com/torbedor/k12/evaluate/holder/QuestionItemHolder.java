/*
 * Row holder for an ImageOptionItem. It passes a question and one option straight to the view, and
 * forwards the adapter's first-row flag so the view can change its top padding.
 */
package com.torbedor.k12.evaluate.holder;

import android.support.v7.widget.RecyclerView;

import com.torbedor.k12.evaluate.model.EvaluateQuestion;
import com.torbedor.k12.evaluate.model.EvaluateQuestionOption;
import com.torbedor.k12.evaluate.ui.layout.ImageOptionItem;

/**
 * 问题Item
 */

public final class QuestionItemHolder extends RecyclerView.ViewHolder {

    private ImageOptionItem questionItemView;

    public QuestionItemHolder(ImageOptionItem view) {
        super(view);
        questionItemView = view;
    }

    /**
     * The question and option are not kept here; a rebind simply calls the view again.
     */
    public final void bindData(EvaluateQuestion question, EvaluateQuestionOption option) {
        if (questionItemView != null) {
            questionItemView.bindData(question, option);
        }
    }

    public final void setIsFirst(boolean isFirst) {
        questionItemView.updatePaddingTop(isFirst);
    }

}
