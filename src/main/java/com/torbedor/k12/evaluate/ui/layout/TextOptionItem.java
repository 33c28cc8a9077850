/*
 * A horizontal row for one text answer option: a 16 dp checkbox, an option label and a content
 * TextView, both text views at 16 dp with 1.5 line spacing. bindData fills the row only for
 * options of type "text" and shows the content as HTML. For judgement questions the label is
 * hidden, although its text is still set to the option id plus the content. The checked flag is
 * kept in a field and mirrored to the checkbox. updatePaddingTop picks the row's vertical padding
 * by whether the row comes first.
 */
package com.torbedor.k12.evaluate.ui.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.k12.evaluate.model.EvaluateQuestion;
import com.torbedor.k12.evaluate.model.EvaluateQuestionOption;
import com.torbedor.k12.evaluate.ui.widget.EvaluationCheckBox;
import com.torbedor.k12.evaluate.util.CommonUtils;
import com.torbedor.k12.evalute.R;

public final class TextOptionItem extends LinearLayout {

    private EvaluationCheckBox checkBox;
    private TextView optionIdView;
    private TextView contentView;

    /**
     * isChecked reads this field, not the checkbox, so both are changed together only through
     * setChecked.
     */
    private boolean checked;
    private int largePadding;
    private int smallPadding;

    public TextOptionItem(Context context) {
        super(context);
        initViews();
    }

    public TextOptionItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TextOptionItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        smallPadding = CommonUtils.dipToPixel(getContext(), 6);
        largePadding = CommonUtils.dipToPixel(getContext(), 12.5f);

        int optionIdMarginRight = smallPadding;
        // Only the checkbox gets this 2 dp top margin, which moves it down relative to the text
        // beside it.
        int optionTopMargin = CommonUtils.dipToPixel(getContext(), 2.0f);

        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // checkbox
        int checkboxSize = CommonUtils.dipToPixel(getContext(), 16);
        int checkboxMarginRight = CommonUtils.dipToPixel(getContext(), 15);
        checkBox = new EvaluationCheckBox(getContext());
        // LayoutParams here is the LinearLayout.LayoutParams inherited from the superclass.
        LayoutParams checkboxLp = new LayoutParams(checkboxSize, checkboxSize);
        checkboxLp.rightMargin = checkboxMarginRight;
        checkboxLp.topMargin = optionTopMargin;
        addView(checkBox, checkboxLp);

        // option id
        optionIdView = new TextView(getContext());
        optionIdView.setLineSpacing(0, 1.5f);
        optionIdView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        optionIdView.setTextColor(getContext().getResources().getColor(R.color.item_h1_text_color));
        LayoutParams labelLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLp.rightMargin = optionIdMarginRight;
        addView(optionIdView, labelLp);

        // option content
        contentView = new TextView(getContext());
        contentView.setLineSpacing(0, 1.5f);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        contentView.setTextColor(getContext().getResources().getColor(R.color.item_h1_text_color));
        // MATCH_PARENT on the last child lets the content take the width left after the checkbox
        // and label, so long text wraps there.
        LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentView, titleLp);
    }

    public final void bindData(EvaluateQuestion evaluateQuestion, EvaluateQuestionOption option) {
        if (evaluateQuestion == null || option == null ||
                !"text".equals(option.type)) {
            return;
        }

        if (evaluateQuestion.questionType == EvaluateQuestion.QUESTION_TYPE_JUDGEMENT) {
            optionIdView.setVisibility(View.GONE);
            // The label is GONE, so this combined text is not displayed; the content is shown
            // through contentView below.
            optionIdView.setText(Html.fromHtml(option.optionId + "." + option.content));
        } else {
            optionIdView.setVisibility(View.VISIBLE);
            optionIdView.setText(Html.fromHtml(option.optionId + "."));
        }
        // The content is read as HTML in both cases, so markup in option.content is rendered
        // rather than shown as text.
        contentView.setText(Html.fromHtml(option.content));

        // Applied last, so the checkbox reflects option.isSelected at bind time; later setChecked
        // calls do not write back to the option.
        setChecked(option.isSelected);
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void updatePaddingTop(boolean isFirst) {
        // Only the top padding differs: the first row gets 12.5 dp at the top and the others 6 dp;
        // the bottom is always 6 dp and the sides 0.
        if (isFirst) {
            setPadding(0, largePadding, 0, smallPadding);
        } else {
            setPadding(0, smallPadding, 0, smallPadding);
        }
    }
}
