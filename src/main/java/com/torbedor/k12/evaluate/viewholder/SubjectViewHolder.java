/*
 * Renders one question group on the submit screen as a title and a nested grid of answer cells.
 * onCreateViewHolder must run once before bindHolderData, because it looks up the views and
 * creates the adapter that binding uses. bindHolderData then refreshes the title, column count and
 * adapter data for each position.
 */
package com.torbedor.k12.evaluate.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torbedor.k12.evaluate.adapter.QuestionNumberAdapter;
import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evaluate.model.EvaluateSubject;
import com.torbedor.k12.evaluate.presenter.AnswerSubmitPresenter;
import com.torbedor.k12.evaluate.widget.GridSpacingItemDecoration;
import com.torbedor.k12.evaluate.widget.SuperRecycleView;
import com.torbedor.k12.evalute.R;

/**
 * Holds one question group: a numbered title plus a grid of answer cells driven by QuestionNumberAdapter.
 */
public final class SubjectViewHolder extends RecyclerView.ViewHolder {
    private SuperRecycleView answersRecycleView;
    private TextView titleView;
    private EvaluateSubject subject;
    private QuestionNumberAdapter answerAdapter;
    private AnswerSubmitPresenter presenter;

    public SubjectViewHolder(View itemView) {
        super(itemView);
    }

    public final void onCreateViewHolder(Context context, AnswerSubmitPresenter presenter) {
        if (itemView == null) return;
        this.presenter = presenter;
        titleView = ((TextView) itemView.findViewById(R.id.Id_question_title));
        answersRecycleView = (SuperRecycleView) itemView.findViewById(R.id.Id_group_answers_rv);
        // Columns: 9 in landscape, otherwise 6 on tablets, otherwise 3. Landscape is checked
        // first, so a landscape tablet also gets 9.
        int spanCount = 3;
        if (CommonUtils.isLandscape(context))
            spanCount = 9;
        else if (CommonUtils.isTabletDevice()) {
            spanCount = 6;
        }
        answersRecycleView.setLayoutManager(new GridLayoutManager(context, spanCount));
        int verticalSpacing = CommonUtils.dipToPixel(itemView.getContext(), 10);
        int horizontalSpacing = CommonUtils.dipToPixel(itemView.getContext(), 15);
        // Adds 15 dp of horizontal and 10 dp of vertical spacing around cells; with clipToPadding
        // turned off, the outer spacing is not clipped while scrolling.
        answersRecycleView.addItemDecoration(new GridSpacingItemDecoration(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing));
        answersRecycleView.setClipToPadding(false);
        answerAdapter = new QuestionNumberAdapter(this.presenter);
        answersRecycleView.setAdapter(answerAdapter);
    }

    public final void bindHolderData(EvaluateSubject subject, int position) {
        // The title is set before the null checks, so it shows even for a null subject; position 0
        // shows as 1.
        titleView.setText(String.format(itemView.getContext().getString(R.string.evaluation_submit_question_title), position +
                1));
        if (subject == null || answerAdapter == null) {
            return;
        }
        this.subject = subject;
        // The column count is recomputed on every bind from the current context, so a rebind after
        // rotation picks up the new count.
        int spanCount = 3;
        if (CommonUtils.isLandscape(answersRecycleView.getContext())) {
            spanCount = 9;
        } else if (CommonUtils.isTabletDevice()) {
            spanCount = 6;
        }
        ((GridLayoutManager) answersRecycleView.getLayoutManager()).setSpanCount(spanCount);
        // setData also receives the position; notifyDataSetChanged then redraws the whole grid.
        answerAdapter.setData(this.subject, position);
        answerAdapter.notifyDataSetChanged();
    }
}
