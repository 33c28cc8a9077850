/*
 * A horizontal row for one image answer option: a 16 dp checkbox, an option label, and an
 * AspectRatioImageView that takes the remaining width. bindData fills the row only for options of
 * type "img". It hides the label for judgement questions and builds a remote URL from
 * EvaluateManager's image host plus the option content. It also gets a local path from ExamJumper
 * under the exam directory for the current module and version, and passes both to
 * CommonUtils.setCover. The checked flag is kept in a field and mirrored to the checkbox.
 * updatePaddingTop picks the row's vertical padding by whether the row comes first.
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
import com.torbedor.k12.evaluate.util.EvaluateManager;
import com.torbedor.k12.evaluate.util.ExamJumper;
import com.torbedor.k12.evalute.R;

public final class ImageOptionItem extends LinearLayout {

    private EvaluationCheckBox checkBox;
    private TextView optionIdView;
    private AspectRatioImageView imageView;

    /**
     * isChecked reads this field, not the checkbox, so both are changed together only through
     * setChecked.
     */
    private boolean checked;
    private int largePadding;
    private int smallPadding;

    public ImageOptionItem(Context context) {
        super(context);
        initViews();
    }

    public ImageOptionItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageOptionItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        smallPadding = CommonUtils.dipToPixel(getContext(), 6);
        largePadding = CommonUtils.dipToPixel(getContext(), 12.5f);

        // The label's right margin reuses the 6 dp small padding.
        int optionIdMarginRight = smallPadding;

        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // checkbox
        int checkboxSize = CommonUtils.dipToPixel(getContext(), 16);
        int checkboxMarginRight = CommonUtils.dipToPixel(getContext(), 15);
        checkBox = new EvaluationCheckBox(getContext());
        // LayoutParams here is the LinearLayout.LayoutParams inherited from the superclass.
        LayoutParams checkboxLp = new LayoutParams(checkboxSize, checkboxSize);
        checkboxLp.rightMargin = checkboxMarginRight;
        addView(checkBox, checkboxLp);

        // option id
        optionIdView = new TextView(getContext());
        optionIdView.setLineSpacing(0, 1.5f);
        optionIdView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        optionIdView.setTextColor(getContext().getResources().getColor(R.color.item_h1_text_color));
        LayoutParams labelLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLp.rightMargin = optionIdMarginRight;
        addView(optionIdView, labelLp);

        // option content
        imageView = new AspectRatioImageView(getContext());
        // As the last child with MATCH_PARENT width, the image fills what the checkbox and label
        // leave. AspectRatioImageView then derives the height from that width.
        LayoutParams imageLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, imageLp);
    }

    public final void bindData(EvaluateQuestion evaluateQuestion, EvaluateQuestionOption option) {
        if (evaluateQuestion == null || option == null ||
                !"img".equals(option.type)) {
            return;
        }
        if (evaluateQuestion.questionType == EvaluateQuestion.QUESTION_TYPE_JUDGEMENT) {
            // For judgement questions the label is hidden and its text left as it was.
            optionIdView.setVisibility(View.GONE);
        } else {
            optionIdView.setVisibility(View.VISIBLE);
            optionIdView.setText(Html.fromHtml(option.optionId + "."));
        }
        String path = EvaluateManager.getInstance().getImageHost()
                + "/" + option.content;
        // The exam directory is keyed by the module id and version of EvaluateManager's current
        // model.
        String localPath = ExamJumper.generateExamDir(
                EvaluateManager.getInstance().model.moduleId,
                EvaluateManager.getInstance().model.version
        );

        // The same URL string built for path is passed again here with the directory.
        String extraPath = ExamJumper.generateExamPicPath(localPath,
                EvaluateManager.getInstance().getImageHost() + "/" + option.content);
        CommonUtils.setCover(imageView, path, null, extraPath);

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
