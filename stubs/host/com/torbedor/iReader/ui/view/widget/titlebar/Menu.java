/*
 * Stands in for the host reading app (a plain stand-in, not the real one): a title bar menu, given by its view.
 */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.view.View;

public abstract class Menu {

    public abstract View getMenuView();
}
