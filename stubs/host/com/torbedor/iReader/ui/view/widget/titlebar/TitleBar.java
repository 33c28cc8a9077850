/*
 * Stands in for the host reading app (a plain stand-in, not the real one): a page's title bar. The navigation
 * (its icon and the word 返回) shows once an icon is set; then the title, then the menus.
 */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays out, left to right, a navigation text that stays hidden until an icon is set, a single-line
 * title that takes the spare width, and a box that menu views are added to. The immersive flag is
 * only stored.
 */
public class TitleBar extends LinearLayout {

    private final TextView mNavigation;
    private final TextView mTitle;
    private final LinearLayout mMenus;
    private boolean mImmersive;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mNavigation = new TextView(context);
        mNavigation.setText("返回");
        mNavigation.setGravity(Gravity.CENTER_VERTICAL);
        mNavigation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mNavigation.setVisibility(GONE);
        addView(mNavigation, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        addView(mTitle, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mMenus = new LinearLayout(context);
        mMenus.setGravity(Gravity.CENTER_VERTICAL);
        addView(mMenus, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setNavigationIcon(int resId) {
        mNavigation.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        mNavigation.setVisibility(VISIBLE);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        mNavigation.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public void addMenu(Menu menu) {
        mMenus.addView(menu.getMenuView());
    }

    public void setImmersive(boolean immersive) {
        mImmersive = immersive;
    }
}
