/*
 * Stands in for the host reading app (a plain stand-in, not the real one): the host's ViewPager. It only keeps
 * the intercept flag that pages set; touch handling is ViewPager's own.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ZYViewPager extends ViewPager {

    private boolean mIntercept = true;

    public ZYViewPager(Context context) {
        super(context);
    }

    public ZYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }
}
