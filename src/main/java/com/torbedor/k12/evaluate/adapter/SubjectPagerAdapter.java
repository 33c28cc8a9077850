/*
 * Pages through a group's compound questions and shows each one's material. Each page is a new
 * RecyclerView that feeds the subject's material list to a MaterialContentAdapter. Pages are kept
 * in a SparseArray by position, so destroyItem can remove them.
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

import com.torbedor.k12.evaluate.model.EvaluateSubject;
import com.torbedor.k12.evaluate.model.EvaluateSubjectGroup;
import com.torbedor.k12.evaluate.util.CommonUtils;

public final class SubjectPagerAdapter extends PagerAdapter {
    private EvaluateSubjectGroup group;

    private Context context;
    private SparseArray<RecyclerView> recyclerViews;

    public SubjectPagerAdapter(Context context) {
        this.context = context;
        this.recyclerViews = new SparseArray<>();
    }

    /**
     * Accepts null, which makes getCount return zero.
     */
    public void setData(EvaluateSubjectGroup group) {
        this.group = group;
    }

    @Override
    public int getCount() {
        // Zero when no group is set or it has no compound question list.
        return (group == null || group.compoundQuestions == null) ? 0 : group.compoundQuestions.size();
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getCount limits positions to the size of compoundQuestions.
        EvaluateSubject subject = group.compoundQuestions.get(position);

        int paddingTop = CommonUtils.dipToPixel(context, 13.5f);
        // The bottom is padded more than the top: 25dip against 13.5dip.
        int paddingBottom = CommonUtils.dipToPixel(context, 25.0f);
        int paddingLR = CommonUtils.dipToPixel(context, 20);
        RecyclerView recyclerView = new RecyclerView(context);
        // Lets content scroll under the padding instead of being clipped.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(paddingLR, paddingTop, paddingLR, paddingBottom);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        MaterialContentAdapter adapter = new MaterialContentAdapter(context);
        // The material list is passed as given, and a null list shows no rows.
        adapter.setMaterialContents(subject.material);
        recyclerView.setAdapter(adapter);

        container.addView(recyclerView);

        // Recorded by position so destroyItem can find this page.
        recyclerViews.put(position, recyclerView);
        return recyclerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view stored for this position and then forgets it.
        container.removeView(recyclerViews.get(position));
        recyclerViews.remove(position);
    }

}
