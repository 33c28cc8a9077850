/*
 * Pages through every question of a subject group. Each page is a new RecyclerView backed by a
 * QuestionOptionAdapter. This adapter listens for option taps on every page, lets the question
 * record the choice, and rebinds that page only when checkOption returns true. Page views are kept
 * in a SparseArray by position so destroyItem can remove them.
 */
package com.torbedor.k12.evaluate.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.k12.evaluate.model.EvaluateQuestion;
import com.torbedor.k12.evaluate.model.EvaluateQuestionOption;
import com.torbedor.k12.evaluate.model.EvaluateSubjectGroup;
import com.torbedor.k12.evaluate.util.CommonUtils;

import java.util.List;

public final class QuestionPagerAdapter extends PagerAdapter implements QuestionOptionAdapter.OptionSelectListener {
    private List<EvaluateQuestion> questions;
    private EvaluateSubjectGroup group;

    private Context context;
    private SparseArray<RecyclerView> recyclerViews;

    public QuestionPagerAdapter(Context context) {
        this.context = context;
        this.recyclerViews = new SparseArray<>();
    }

    /**
     * A null group is ignored, so any earlier questions stay.
     */
    public void setData(EvaluateSubjectGroup group) {
        if (group != null) {
            this.group = group;
            this.questions = group.getAllQuestions();
        }
    }

    @Override
    public int getCount() {
        // Zero until setData receives a non-null group.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EvaluateQuestion question = questions.get(position);

        // Padding is converted from dip. The bottom uses the 20dip horizontal value.
        int paddingTB = CommonUtils.dipToPixel(context, 13.5f);
        int paddingLR = CommonUtils.dipToPixel(context, 20);
        RecyclerView recyclerView = new RecyclerView(context);
        // Lets content scroll under the padding instead of being clipped at it.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(paddingLR, paddingTB, paddingLR, paddingLR);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        QuestionOptionAdapter adapter = new QuestionOptionAdapter(context);
        // The adapter passes this view back on option taps, so this page can be refreshed.
        adapter.setRecyclerView(recyclerView);

        adapter.setOnQuestionOptionSelectListener(this);
        adapter.setQuestions(question);
        recyclerView.setAdapter(adapter);
        container.addView(recyclerView);
        // Recorded by position so destroyItem can find the view to remove.
        recyclerViews.put(position, recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks up the view by position instead of using the passed object, which is the same
        // view.
        container.removeView(recyclerViews.get(position));
        recyclerViews.remove(position);
    }

    @Override
    public void onQuestionOptionClick(RecyclerView recyclerView, EvaluateQuestion question, EvaluateQuestionOption evaluateQOptions) {
        // Taps missing any argument are ignored.
        if (recyclerView != null && question != null && evaluateQOptions != null) {
            // Only a true result rebinds every row of the tapped page.
            boolean answered = question.checkOption(evaluateQOptions);
            if (answered) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }


}
