/*
 * Custom header for a submit screen, built by inflating a layout resource into this
 * RelativeLayout. Every constructor calls initViews, which inflates the layout and keeps
 * references to a title text and a tip text. updateStatus then changes the title text and whether
 * the tip is visible.
 */
package com.torbedor.k12.evaluate.ui.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.k12.evalute.R;

public final class SubmitHeadView extends RelativeLayout {

    private TextView titleView;
    private TextView lastTipsView;

    public SubmitHeadView(Context context) {
        super(context);

        initViews();
    }

    public SubmitHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public SubmitHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SubmitHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }

    private void initViews()
    {
        // Passing this as the root attaches the inflated views directly to this layout, so they
        // must exist before the findViewById calls below.
        inflate(getContext(), R.layout.item_submit_head_view, this);

        titleView  = (TextView) findViewById(R.id.Id_head_title);
        lastTipsView = (TextView) findViewById(R.id.Id_submit_head_last_tips);
    }

    /**
     * A null or empty statusName leaves the current title unchanged. The tip becomes INVISIBLE
     * rather than GONE, so it keeps its space and the header height does not change. Both views
     * are null-checked in case the inflated layout lacks either id.
     */
    public final void updateStatus(String statusName,boolean isShowTip)
    {
        if(null != titleView && !TextUtils.isEmpty(statusName))
        {
            titleView.setText(statusName);
        }

        if(null != lastTipsView)
        {
            if(isShowTip)
            {
                lastTipsView.setVisibility(View.VISIBLE);
            }else
            {
                lastTipsView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
