/*
 * Square answer cell that shows either the given text on a completed background or a fixed
 * placeholder string on an uncompleted one. setText(String, boolean) records the completed flag.
 * onMeasure reads that flag to size the text relative to the cell width. The flag must therefore
 * be set before measuring for the font scale to match the state.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.torbedor.k12.evalute.R;

public final class AnswerItemView extends TextView {

    /**
     * Written only by setText(String, boolean) and read in onMeasure to choose the text scale.
     */
    private boolean completed;

    public AnswerItemView(Context context) {
        super(context);
    }

    public AnswerItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnswerItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void setText(String data, boolean isComplete)
    {
        completed = isComplete;

        if(completed)
        {
            // The one-argument call resolves to TextView's CharSequence setter, not back to this
            // method.
            setText(data);
            setTextColor(getResources().getColor(R.color.white));
            setBackgroundResource(R.drawable.bg_answer_item_completed);
        }else
        {
            setText(getResources().getText(R.string.submit_item_un_completed));
            setTextColor(getResources().getColor(R.color.color_answer_item_txt_un_completed));
            setBackgroundResource(R.drawable.bg_answer_item_un_completed);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED, so
        // an unconstrained width gives a zero-size cell.
        int w = getDefaultSize(0,widthMeasureSpec);

        if(completed)
        {
            // Text scales with the cell width: a 90 px cell gets 29.7 px text when completed and
            // 25.2 px when not.
            setTextSize(TypedValue.COMPLEX_UNIT_PX,w * 0.33f);
        }else
        {
            setTextSize(TypedValue.COMPLEX_UNIT_PX,w * 0.28f);
        }

        // Height is forced equal to width, so the cell is always square, and super.onMeasure is
        // not called.
        setMeasuredDimension(w, w);
    }
}
