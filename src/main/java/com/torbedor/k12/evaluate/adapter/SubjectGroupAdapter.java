/*
 * Lists a group's subjects, one answer-card row per subject. Each holder receives the context and
 * the AnswerSubmitPresenter once, when it is created. Binding then passes it the subject and its
 * position.
 */
package com.torbedor.k12.evaluate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.k12.evaluate.holder.SubjectHolder;
import com.torbedor.k12.evaluate.model.EvaluateSubject;
import com.torbedor.k12.evaluate.presenter.AnswerSubmitPresenter;
import com.torbedor.k12.evalute.R;

import java.util.List;

public final class SubjectGroupAdapter extends RecyclerView.Adapter<SubjectHolder> {
    private List<EvaluateSubject> subjects;

    private Context context;
    private AnswerSubmitPresenter listener;


    public SubjectGroupAdapter(List<EvaluateSubject> subjects, Context context, AnswerSubmitPresenter listener) {
        this.subjects = subjects;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Does not notify the view itself.
     */
    public void setData(List<EvaluateSubject> subjects) {
        this.subjects = subjects;
    }

    @Override
    public SubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout's root params are not applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_answers, null, false);
        SubjectHolder holder = new SubjectHolder(itemView);
        // Wiring happens once per holder, and recycled holders keep it.
        holder.onCreateViewHolder(this.context, this.listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(SubjectHolder holder, int position) {
        // The position is passed so taps inside the row can report which subject they belong to.
        holder.bindHolderData(subjects.get(position), position);
    }

    @Override
    public int getItemCount() {
        return subjects == null ? 0 : subjects.size();
    }
}
