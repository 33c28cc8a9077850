/*
 * Fills an answer card with one numbered cell per question of a single subject. Each cell shows
 * whether its question is answered. A tap goes through QuestionNumberClickListener to the
 * AnswerSubmitPresenter, with the subject position stored by setData and the question index.
 */
package com.torbedor.k12.evaluate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torbedor.k12.evaluate.holder.ContentTextHolder;
import com.torbedor.k12.evaluate.model.EvaluateQuestion;
import com.torbedor.k12.evaluate.model.EvaluateSubject;
import com.torbedor.k12.evaluate.presenter.AnswerSubmitPresenter;
import com.torbedor.k12.evaluate.ui.widget.AnswerItemView;

/**
 * 答题卡适配器
 */
public final class QuestionNumberAdapter extends RecyclerView.Adapter<ContentTextHolder> {

    /**
     * Package-visible so QuestionNumberClickListener can report taps to it.
     */
    AnswerSubmitPresenter answerListener;

    private EvaluateSubject subject;

    /**
     * Index of this subject, passed back with each tap.
     */
    int subjectPosition;

    public QuestionNumberAdapter(AnswerSubmitPresenter listener) {
        this.answerListener = listener;
    }

    /**
     * Does not notify the view itself.
     */
    public void setData(EvaluateSubject subject, int subjectPosition) {
        this.subject = subject;
        this.subjectPosition = subjectPosition;
    }


    @Override
    public ContentTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AnswerItemView itemView = new AnswerItemView(parent.getContext());
        itemView.setGravity(Gravity.CENTER);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ContentTextHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContentTextHolder holder, final int qPosition) {
        EvaluateQuestion question = subject.questions.get(qPosition);
        // Labels are one-based, so the question at index 0 shows "1".
        holder.bindData(question.isUserAnswered(), String.valueOf(qPosition + 1));
        // A new listener per bind carries this cell's question index.
        holder.itemView.setOnClickListener(new QuestionNumberClickListener(this, qPosition));
    }

    @Override
    public int getItemCount() {
        return (subject == null || subject.questions == null) ? 0 : subject.questions.size();
    }
}
