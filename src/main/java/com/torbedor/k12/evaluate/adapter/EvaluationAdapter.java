/*
 * Shows a list of evaluation entries in a RecyclerView, picking a teacher or student row layout
 * from the role given at construction or in setData. onCreateViewHolder inflates the layout for
 * the current role and keeps its views in a ViewHolder. onBindViewHolder fills whichever of those
 * views exist and attaches an ItemClickDispatcher, which forwards taps to the listener set through
 * setOnEvaluationItemClickListener. Only the teacher layout has a status icon, so binding
 * null-checks every view.
 */
package com.torbedor.k12.evaluate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.k12.evaluate.model.EvaluationBean;
import com.torbedor.k12.evaluate.model.EvaluationBody;
import com.torbedor.k12.evalute.R;

import java.util.List;

public final class EvaluationAdapter extends RecyclerView.Adapter<EvaluationAdapter.ViewHolder> {

    /**
     * Selects the row layout by comparison with EvaluationBody.ROLE_TYPE_TEACHER and
     * ROLE_TYPE_STUDENT; any other value yields blank rows.
     */
    private int role;

    private List<EvaluationBean> items;
    private Context context;

    public EvaluationAdapter(Context context, List<EvaluationBean> items, int role) {
        this.context = context;
        this.items = items;
        this.role = role;
    }

    /**
     * Only replaces the list and the role. Rows already on screen keep their old holders and text
     * until the RecyclerView is told that the data changed.
     */
    public final void setData(List<EvaluationBean> items, int role) {
        this.items = items;
        this.role = role;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView titleView;
        protected TextView descView;
        protected TextView tipsView;
        protected ImageView statusIcon;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView;
        ViewHolder holder;
        // The role is read each time a holder is created and is not stored in the holder, so
        // holders made before a role change keep the old layout.
        if (role == EvaluationBody.ROLE_TYPE_TEACHER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluation_teacher, null, false);
            holder = new ViewHolder(itemView);
            holder.statusIcon = (ImageView) itemView.findViewById(R.id.Id_teacher_tag_iv);
            holder.titleView = (TextView) itemView.findViewById(R.id.Id_teacher_evaluation_title);
            holder.descView = (TextView) itemView.findViewById(R.id.id_teacher_evaluation_desc);
            holder.tipsView = (TextView) itemView.findViewById(R.id.id_teacher_evaluation_tips);
        } else if (role == EvaluationBody.ROLE_TYPE_STUDENT) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluation_stu, null, false);
            // The student row gets explicit full-width, wrap-height params because it is inflated
            // without a parent, and inflating without a parent drops the root's layout attributes.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder(itemView);
            holder.titleView = (TextView) itemView.findViewById(R.id.Id_stu_evaluation_title);
            holder.descView = (TextView) itemView.findViewById(R.id.id_stu_evaluation_desc);
            holder.tipsView = (TextView) itemView.findViewById(R.id.id_stu_evaluation_tips);
        } else {
            // 保护逻辑
            itemView = new View(context);
            // Unknown roles get an empty view whose holder fields all stay null, so
            // onBindViewHolder sets no text and no icon for it.
            holder = new ViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, final int position) {
        // items is not null here, because getItemCount returns 0 for a null list and RecyclerView
        // binds no rows then.
        final EvaluationBean evaluationBean = items.get(position);
        if (holder.titleView != null) {
            holder.titleView.setText(evaluationBean.getTitle());
        }
        if (holder.descView != null) {
            holder.descView.setText(evaluationBean.getDesc());
        }
        if (holder.tipsView != null) {
            holder.tipsView.setText(evaluationBean.getContent());
        }

        if (holder.statusIcon != null) {
            // Ongoing and finished each show their own icon. Any other status hides the icon with
            // INVISIBLE, which keeps its space in the row.
            int evaluationStatus = evaluationBean.getStatus();
            if (evaluationStatus == EvaluationBody.EVALUATION_STATUS_ONGOING) { // 进行中
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_evaluation_ongoing));
            } else if (evaluationStatus == EvaluationBody.EVALUATION_STATUS_FINISHED) { // 已结束
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_evaluation_finished));
            } else {
                // 默认不显示图标
                holder.statusIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Each bind creates a new dispatcher that holds this position and bean. The listener
        // itself is looked up at tap time, so a listener set after binding still receives taps.
        holder.itemView.setOnClickListener(new ItemClickDispatcher(this, position, evaluationBean));
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }


    /**
     * Null means taps are ignored. The field is package-visible so ItemClickDispatcher can read
     * it.
     */
    protected OnEvaluationItemClickListener clickListener;

    /**
     * 设置条目点击回调接口
     *
     * @param listener OnEvaluationItemClickListener
     */
    public final void setOnEvaluationItemClickListener(OnEvaluationItemClickListener listener) {
        this.clickListener = listener;
    }


    public interface OnEvaluationItemClickListener {
        void onItemClick(int position, EvaluationBean evaluationBean);
    }
}
