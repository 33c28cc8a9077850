/*
 * Stands in for the host reading app (a plain stand-in, not the real one): a row of tabs, one TextView per
 * title; the selected tab has its own colour and a tap reports the tab's index.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZYTabView extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private float mTextSize = 15;
    private int mUnSelectedColor = 0xFF666666;
    private int mSelectedColor = 0xFF1E88E5;
    private OnTabClickListener mListener;

    public ZYTabView(Context context) {
        this(context, null);
    }

    public ZYTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabTextSize(float sizeDip) {
        mTextSize = sizeDip;
    }

    public void setUnSelectedTabColor(int color) {
        mUnSelectedColor = color;
    }

    public void setOnTabClickedListener(OnTabClickListener listener) {
        mListener = listener;
    }

    public void buildTab(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(index);
                    if (mListener != null) {
                        mListener.onTabClick(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        setTabSelected(0);
    }

    public void setTabSelected(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? mSelectedColor : mUnSelectedColor);
        }
    }
}
