/*
 * Lists grade names as selectable text rows. Each bind stores the GradeName in the row's tag and
 * attaches a GradeClickListener. That listener writes selectedGrade back into this adapter and
 * refreshes it, so binding highlights the row whose id matches.
 */
package com.torbedor.k12.evaluate.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.k12.evaluate.model.GradeName;
import com.torbedor.k12.evalute.R;

import java.util.List;

public final class GradeSelectAdapter extends RecyclerView.Adapter<GradeSelectAdapter.GradeViewHolder> {
    private List<GradeName> grades;

    /**
     * Package-visible so GradeClickListener can notify it, and it may be null.
     */
    GradeSelectListener listener;
    /**
     * Written by GradeClickListener, and null until the first tap, so no row is selected at first.
     */
    GradeName selectedGrade;

    /**
     * Does not notify the view, and selectedGrade survives a new list.
     */
    public void setData(List<GradeName> grades) {
        this.grades = grades;
    }

    public void setOnItemSelectListener(GradeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public GradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout's root params are not applied.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_class_class_rv, null, false);
        GradeViewHolder holder = new GradeViewHolder(rootView);
        holder.nameView = (TextView) rootView.findViewById(R.id.class_name_tv);
        return holder;
    }

    @Override
    public void onBindViewHolder(GradeViewHolder holder, int position) {
        GradeName grade = grades.get(position);
        holder.nameView.setText(grade.name);
        // The tag is how GradeClickListener learns which grade was tapped.
        holder.nameView.setTag(grade);
        // Matches by id, not by reference. For example, a fresh GradeName with id 3 still shows
        // selected after grade 3 was tapped.
        holder.nameView.setSelected(selectedGrade != null && selectedGrade.id == grade.id);
        holder.nameView.setOnClickListener(new GradeClickListener(this));
    }

    @Override
    public int getItemCount() {
        return grades == null ? 0 : grades.size();
    }

    static final class GradeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public GradeViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface GradeSelectListener {
        void onItemSelect(GradeName grade);
    }
}
