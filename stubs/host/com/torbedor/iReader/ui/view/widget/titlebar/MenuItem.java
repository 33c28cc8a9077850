/*
 * Stands in for the host reading app (a plain stand-in, not the real one): a title bar menu item with an id, a
 * view and a show type.
 */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.view.View;

public class MenuItem extends Menu {

    public static final int MENU_ALWAYSSHOW = 2;

    private final int mId;
    private final int mShowType;
    private final View mView;

    public MenuItem(int id, View view, int showType) {
        mId = id;
        mView = view;
        mShowType = showType;
    }

    @Override
    public View getMenuView() {
        return mView;
    }
}
