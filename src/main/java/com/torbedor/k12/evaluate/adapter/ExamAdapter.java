/*
 * Shows a list of exams as cards whose layout depends on the role type. setData supplies the exams
 * and type, onCreateViewHolder inflates the matching card, and onBindViewHolder fills whichever
 * views that card has. Each bind attaches an ExamItemClickListener, which reads the adapter's
 * listener field when the row is tapped.
 */
package com.torbedor.k12.evaluate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.k12.evaluate.model.EvaluationBody;
import com.torbedor.k12.evaluate.model.ExamBean;
import com.torbedor.k12.evalute.R;

import java.util.List;

public final class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ExamViewHolder> {
    private List<ExamBean> exams;
    /**
     * Package-visible so ExamItemClickListener can read it at click time, and it may stay null.
     */
    protected ExamItemListener listener;
    private Context context;
    private int type; // 1：老师测评；2：学生测评

    public ExamAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Does not notify the view, so callers refresh it themselves. The new type only affects
     * holders created after this call.
     */
    public void setData(List<ExamBean> exams, int type) {
        this.exams = exams;
        this.type = type;
    }

    @Override
    public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ExamViewHolder viewHolder;
        // Only the teacher card has a tag icon. Student holders keep tagView null, so binding
        // skips the icon for them.
        if (this.type == EvaluationBody.ROLE_TYPE_TEACHER) {   // 老师测评
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluation_teacher, null, false);
            viewHolder = new ExamViewHolder(rootView);
            viewHolder.tagView = (ImageView) rootView.findViewById(R.id.Id_teacher_tag_iv);
            viewHolder.titleView = (TextView) rootView.findViewById(R.id.Id_teacher_evaluation_title);
            viewHolder.descView = (TextView) rootView.findViewById(R.id.id_teacher_evaluation_desc);
            viewHolder.tipsView = (TextView) rootView.findViewById(R.id.id_teacher_evaluation_tips);
        } else if (this.type == EvaluationBody.ROLE_TYPE_STUDENT) {    // 学生测评
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluation_stu, null, false);
            // Inflating with a null parent drops the layout's root params, so full width is set on
            // the student card here.
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new ExamViewHolder(rootView);
            viewHolder.titleView = (TextView) rootView.findViewById(R.id.Id_stu_evaluation_title);
            viewHolder.descView = (TextView) rootView.findViewById(R.id.id_stu_evaluation_desc);
            viewHolder.tipsView = (TextView) rootView.findViewById(R.id.id_stu_evaluation_tips);
        } else {
            // Any other type gets an empty placeholder with every view field null, so binding only
            // attaches the click listener.
            viewHolder = new ExamViewHolder(new View(this.context));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ExamViewHolder holder, int position) {
        // Binding is reached only when getItemCount is above zero, so exams is non-null here.
        ExamBean exam = exams.get(position);
        // Each view is checked because holders from different branches fill different fields.
        if (holder.titleView != null) {
            holder.titleView.setText(exam.title);
        }
        if (holder.descView != null) {
            holder.descView.setText(exam.desc);
        }
        if (holder.tipsView != null) {
            holder.tipsView.setText(exam.content);
        }
        if (holder.tagView != null) {
            // status 1 selects the "ongoing" icon; any other value selects the "finished" one.
            // School-published exams use their own pair of icons.
            if (exam.isPublishedBySchool()) {
                if (exam.status == ExamBean.EXAM_STATUS_ONGOING) {
                    holder.tagView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.icon_school_exam_ongoing));
                } else {
                    holder.tagView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.icon_school_exam_finished));
                }
            } else if (exam.status == ExamBean.EXAM_STATUS_ONGOING) {
                holder.tagView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.icon_evaluation_ongoing));
            } else {
                holder.tagView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.icon_evaluation_finished));
            }
        }
        // A new listener per bind captures this bind's position and exam, so a recycled row
        // reports its latest item.
        holder.itemView.setOnClickListener(new ExamItemClickListener(this, position, exam));
    }

    @Override
    public int getItemCount() {
        return exams == null ? 0 : exams.size();
    }

    /**
     * With a null listener, taps on rows are ignored.
     */
    public void setOnEvaluationItemClickListener(ExamItemListener listener) {
        this.listener = listener;
    }

    /**
     * Fields stay null when the inflated card has no such view.
     */
    public final class ExamViewHolder extends RecyclerView.ViewHolder {
        protected ImageView tagView;
        protected TextView titleView;
        protected TextView descView;
        protected TextView tipsView;

        public ExamViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ExamItemListener {
        void onItemClick(int position, ExamBean exam);
    }
}
