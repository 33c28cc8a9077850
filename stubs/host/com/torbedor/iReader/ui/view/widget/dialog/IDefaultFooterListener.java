/*
 * Stands in for the host reading app (a plain stand-in, not the real one): hears a dialog's buttons, event 11
 * for the first, 12 for the second, 13 for the third.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

public interface IDefaultFooterListener {

    void onEvent(int what, Object data);
}
