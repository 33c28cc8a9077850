/*
 * Wraps an inflated layout in a RelativeLayout and forwards each click on the TextView with id
 * teacher_create_class to one optional listener. Every constructor ends in initViews, so the
 * button exists and has this view as its click listener before any click can arrive.
 */
package com.torbedor.k12.evaluate.ui.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.k12.evalute.R;

public class CreateClassView extends RelativeLayout implements View.OnClickListener{

    private TextView createClassButton;

    private OnTeacherCreateClassListener listener;

    public CreateClassView(Context context) {
        super(context);
        initViews();
    }

    public CreateClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CreateClassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument super constructor exists only from API 21, which is why this constructor
     * is marked for that level.
     */
    @TargetApi(21)
    public CreateClassView(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children directly to this view.
        inflate(getContext(), R.layout.evaluation_teacher_create_class, this);
        createClassButton = (TextView) findViewById(R.id.teacher_create_class);
        createClassButton.setOnClickListener(this);
    }

    public interface OnTeacherCreateClassListener{
        void onTeacherCreateClassClick(View view);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnTeacherCreateClassViewListener(OnTeacherCreateClassListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        if(v == createClassButton){
            // Without a listener the click is dropped.
            if(listener != null){
                listener.onTeacherCreateClassClick(v);
            }
        }
    }
}
