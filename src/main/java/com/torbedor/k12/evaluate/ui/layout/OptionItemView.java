/*
 * Builds one horizontal answer row in code: a 16dp square check box with a 15dp right margin, an
 * index label, and a picture. bindData fills the row from a question and one option and applies
 * the option's check state. setChecked keeps the checked field and the check box in step, and
 * updatePaddingTop sets vertical padding by row position. The picture address depends on shared
 * state in the EvaluateManager singleton, which must hold a model before bindData can load an
 * image.
 */
package com.torbedor.k12.evaluate.ui.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evaluate.util.ExamJumper;
import com.torbedor.k12.evaluate.util.EvaluateManager;
import com.torbedor.k12.evaluate.model.EvaluateQuestion;
import com.torbedor.k12.evaluate.model.EvaluateQuestionOption;
import com.torbedor.k12.evaluate.ui.widget.EvaluationCheckBox;
import com.torbedor.k12.evalute.R;

public final class OptionItemView extends LinearLayout {

    private boolean checked;

    private int paddingSmall;

    private int paddingLarge;

    private EvaluationCheckBox checkView;

    private TextView indexText;

    private AspectRatioImageView pictureView;

    public OptionItemView(Context context) {
        super(context);
        initViews();
    }

    public OptionItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OptionItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Cached once for updatePaddingTop and for the index label's right margin.
        paddingSmall = CommonUtils.dipToPixel(getContext(), 6);
        paddingLarge = CommonUtils.dipToPixel(getContext(), 12.5F);
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int checkViewSize = CommonUtils.dipToPixel(getContext(), 16);
        int checkViewMarginRight = CommonUtils.dipToPixel(getContext(), 15);
        checkView = new EvaluationCheckBox(getContext());
        LinearLayout.LayoutParams checkViewParams =
                new LinearLayout.LayoutParams(checkViewSize, checkViewSize);
        checkViewParams.rightMargin = checkViewMarginRight;
        addView(checkView, checkViewParams);

        indexText = new TextView(getContext());
        indexText.setLineSpacing(0, 1.5F);
        indexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        indexText.setTextColor(getContext().getResources().getColor(R.color.item_h1_text_color));
        LinearLayout.LayoutParams indexParams =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indexParams.rightMargin = paddingSmall;
        addView(indexText, indexParams);

        pictureView = new AspectRatioImageView(getContext());
        // A MATCH_PARENT width in a horizontal row gives the picture the width left after the
        // check box and label.
        LinearLayout.LayoutParams pictureViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(pictureView, pictureViewParams);
    }

    public final void bindData(EvaluateQuestion question, EvaluateQuestionOption option) {
        // Null input, or any option type other than "img", returns before anything changes, so a
        // reused row keeps its previous label, picture and check state.
        if (question == null || option == null || !"img".equals(option.type)) {
            return;
        }
        // 图片选择题不显示选项序号
        if (question.questionType == EvaluateQuestion.QUESTION_TYPE_JUDGEMENT) {
            // Only the judgement type hides the label; every other type shows it.
            indexText.setVisibility(GONE);
        } else {
            indexText.setVisibility(VISIBLE);
            // An optionId of A shows as "A.", and any HTML markup in the optionId is interpreted.
            indexText.setText(Html.fromHtml(option.optionId + "."));
        }

        // With no model loaded, no picture is requested, but the check state below is still
        // applied. The URL is the image host, a slash and option.content. The last argument is a
        // path built from that same URL inside a directory derived from the model's moduleId and
        // version.
        if(EvaluateManager.getInstance().model != null){
            CommonUtils.setCover(pictureView,
                    EvaluateManager.getInstance().getImageHost() + "/" + option.content,
                        null,
                        ExamJumper.generateExamPicPath(
                                    ExamJumper.generateExamDir(EvaluateManager.getInstance().model.moduleId,
                                            EvaluateManager.getInstance().model.version),
                                            EvaluateManager.getInstance().getImageHost() + "/" + option.content)
                            );
        }
        setChecked(option.isSelected);
    }

    /**
     * Stores the flag that isChecked returns and mirrors it onto the check box.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
        if (checkView != null) {
            checkView.setChecked(checked);
        }
    }

    public final boolean isChecked() {
        return checked;
    }

    /**
     * The first row gets the larger 12.5dp top padding and other rows get 6dp; the bottom padding
     * is 6dp for every row.
     */
    public final void updatePaddingTop(boolean isFirstItem) {
        if (isFirstItem) {
            setPadding(0, paddingLarge, 0, paddingSmall);
        } else {
            setPadding(0, paddingSmall, 0, paddingSmall);
        }
    }
}
