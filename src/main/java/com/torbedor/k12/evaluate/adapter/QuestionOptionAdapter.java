/*
 * Shows one question as a single list: first its description entries, then its options. Each part
 * splits into image or text rows, which gives four view types: 1 is an image description, 2 a text
 * description, 3 an image option and 4 a text option. Option rows get click listeners that read
 * this adapter's optionSelectListener, recyclerView and question fields. Those fields report the
 * tapped option to the listener.
 */
package com.torbedor.k12.evaluate.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.k12.evaluate.holder.HtmlContentHolder;
import com.torbedor.k12.evaluate.holder.ImageContentHolder;
import com.torbedor.k12.evaluate.holder.QuestionHolder;
import com.torbedor.k12.evaluate.holder.QuestionItemHolder;
import com.torbedor.k12.evaluate.model.EvaluateQuestion;
import com.torbedor.k12.evaluate.model.EvaluateQuestionOption;
import com.torbedor.k12.evaluate.ui.layout.AspectRatioImageView;
import com.torbedor.k12.evaluate.ui.layout.ImageOptionItem;
import com.torbedor.k12.evaluate.ui.layout.TextOptionItem;
import com.torbedor.k12.evaluate.util.CommonUtils;
import com.torbedor.k12.evalute.R;

public final class QuestionOptionAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Static, so every instance shares it, and each construction resets it from that context.
     */
    private static int margin;

    /**
     * Package-visible so the option click listeners can pass it to optionSelectListener.
     */
    EvaluateQuestion question;
    /**
     * Set through setRecyclerView and handed back in option clicks.
     */
    RecyclerView recyclerView;
    OptionSelectListener optionSelectListener;

    public QuestionOptionAdapter(Context context) {
        super();
        this.context = context;
        // 5dip converted to pixels, for example 10px at a density of 2.
        margin = CommonUtils.dipToPixel(context, 5);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            AspectRatioImageView imageView = new AspectRatioImageView(context);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
            imageView.setLayoutParams(layoutParams);
            viewHolder = new ImageContentHolder(imageView);
        } else if (viewType == 2) {
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.item_h1_text_color));
            // Description text is 18dip bold with 1.5 line spacing.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setLineSpacing(0, 1.5f);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
            textView.setLayoutParams(layoutParams);
            viewHolder = new HtmlContentHolder(textView);
        } else if (viewType == 3) {
            // Image option rows carry no margins, unlike description rows.
            ImageOptionItem imageOptionItem = new ImageOptionItem(context);
            imageOptionItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new QuestionItemHolder(imageOptionItem);
        } else {
            TextOptionItem textOptionItem = new TextOptionItem(context);
            textOptionItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new QuestionHolder(textOptionItem);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so each cast below matches the holder created
        // for it.
        int viewType = getItemViewType(position);
        // Description rows index questionDesc directly, since they come first.
        if (viewType == 1) {
            ((ImageContentHolder) holder).bindData(question.questionDesc.get(position));
        } else if (viewType == 2) {
            ((HtmlContentHolder) holder).bindData(question.questionDesc.get(position));
        } else if (viewType == 4) {
            QuestionHolder questionHolder = (QuestionHolder) holder;
            // For example, with 2 description entries, position 3 maps to option index 1.
            int optionPosition = getOptionPositionByAdapterPosition(position);
            EvaluateQuestionOption option = question.options.get(optionPosition);
            questionHolder.bindData(question, option);
            // Marks only the option at index 0, whatever rows come before it.
            questionHolder.setIsFirst(optionPosition == 0);
            // A new listener per bind captures this row's option.
            holder.itemView.setOnClickListener(new TextOptionClickListener(this, option));
        } else if (viewType == 3) {
            QuestionItemHolder itemHolder = (QuestionItemHolder) holder;
            int optionPosition = getOptionPositionByAdapterPosition(position);
            EvaluateQuestionOption option = question.options.get(optionPosition);
            itemHolder.bindData(question, option);
            itemHolder.setIsFirst(optionPosition == 0);
            holder.itemView.setOnClickListener(new ImageOptionClickListener(this, option));
        }
    }

    /**
     * 将列表中的位置转换成选项在选项列表中的下标
     */
    public int getOptionPositionByAdapterPosition(int adapterPosition) {
        // Valid only for positions after the description rows, and earlier positions give a
        // negative result.
        return adapterPosition - getQuestionDescCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the description count are description rows. With 2 descriptions and 3
        // options, positions 0 to 1 are types 1 or 2, and 2 to 4 are types 3 or 4.
        if (position < getQuestionDescCount()) {
            return "img".equals(question.questionDesc.get(position).type) ? 1 : 2;
        } else {
            // A null option type is not "img", so it becomes text type 4.
            return "img".equals(question.options.get(position - getQuestionDescCount()).type) ? 3 : 4;
        }
    }

    @Override
    public int getItemCount() {
        // A null question gives zero rows, and a null option list counts as no options.
        return question == null ? 0 : (getQuestionDescCount() + (question.options == null ? 0 : question.options.size()));
    }

    /**
     * Dereferences question, so it is only called when question is non-null.
     */
    private int getQuestionDescCount() {
        return question.questionDesc == null ? 0 : question.questionDesc.size();
    }

    /**
     * Does not notify the view, so callers set it before attaching or refresh it afterwards.
     */
    public void setQuestions(EvaluateQuestion questions) {
        this.question = questions;
    }

    /**
     * 选项点击监听
     */
    public interface OptionSelectListener {
        public void onQuestionOptionClick(RecyclerView recyclerView, EvaluateQuestion question, EvaluateQuestionOption option);
    }

    public void setOnQuestionOptionSelectListener(OptionSelectListener optionSelectListener) {
        this.optionSelectListener = optionSelectListener;
    }

    /**
     * Stored so clicks can tell the listener which list to refresh.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

}
