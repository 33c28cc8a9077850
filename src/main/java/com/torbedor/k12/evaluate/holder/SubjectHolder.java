/*
 * Row holder for one subject: a numbered title above an inner grid of question-number cells driven
 * by a QuestionNumberAdapter. The constructor only stores the view. onCreateViewHolder must run
 * once before bindHolderData, because it looks up the title and grid views and creates the adapter
 * that binding writes into.
 */
package com.torbedor.k12.evaluate.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torbedor.k12.evaluate.adapter.QuestionNumberAdapter;
import com.torbedor.k12.evaluate.model.EvaluateSubject;
import com.torbedor.k12.evaluate.presenter.AnswerSubmitPresenter;
import com.torbedor.k12.evaluate.util.CommonUtils;
import com.torbedor.k12.evaluate.widget.GridSpacingItemDecoration;
import com.torbedor.k12.evaluate.widget.SuperRecycleView;
import com.torbedor.k12.evalute.R;

/**
 * 题目的Holder
 */

public final class SubjectHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private SuperRecycleView answersView;
    private QuestionNumberAdapter adapter;

    private AnswerSubmitPresenter answerListener;

    private EvaluateSubject subject;

    public SubjectHolder(View view) {
        super(view);
    }

    /**
     * Wires the inner grid once per holder; the presenter becomes the adapter's listener.
     */
    public final void onCreateViewHolder(Context context, AnswerSubmitPresenter answerSubmitPresenter) {
        if (itemView != null) {
            answerListener = answerSubmitPresenter;
            title = (TextView) itemView.findViewById(R.id.Id_question_title);
            answersView = (SuperRecycleView) itemView.findViewById(R.id.Id_group_answers_rv);

            // Columns are 9 in landscape on any device, and in portrait 6 on tablets and 3
            // otherwise.
            int spanCount = 3;
            if (CommonUtils.isLandscape(context)) {
                //横屏
                spanCount = 9;
            } else {
                if (CommonUtils.isTabletDevice()) {
                    spanCount = 6;
                }
            }
            answersView.setLayoutManager(new GridLayoutManager(context, spanCount));
            // Both spacing values are given in dp and converted to pixels for the current screen
            // density.
            int space = CommonUtils.dipToPixel(itemView.getContext(), 10);
            int paddingV = CommonUtils.dipToPixel(itemView.getContext(), 15);
            answersView.addItemDecoration(new GridSpacingItemDecoration(paddingV, space, paddingV, space));
            // With clipToPadding off, cells can draw into the padded area while scrolling instead
            // of being cut at its edge.
            answersView.setClipToPadding(false);
            adapter = new QuestionNumberAdapter(answerListener);
            answersView.setAdapter(adapter);
        }
    }

    public final void bindHolderData(EvaluateSubject data, int position) {
        // The title uses the 1-based position; for example, position 0 puts 1 into the format
        // string.
        title.setText(String.format(itemView.getContext().getString(R.string.evaluation_submit_question_title), position + 1));
        // With null data the title still changes but the grid keeps the previous subject;
        // otherwise notifyDataSetChanged redraws every number cell.
        if (data != null && adapter != null) {
            this.subject = data;
            adapter.setData(this.subject, position);
            adapter.notifyDataSetChanged();
        }
    }
}
