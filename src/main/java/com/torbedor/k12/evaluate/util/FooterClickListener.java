/*
 * Dialog footer listener that runs its task only for event code 11 and ignores every other code
 * and a null task; showWifiAlert uses it to gate the download.
 */
package com.torbedor.k12.evaluate.util;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class FooterClickListener implements IDefaultFooterListener {
    private Runnable runnable;

    FooterClickListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onEvent(int what, Object data) {
        switch (what) {
            case 11: {
                if (runnable != null) {
                    runnable.run();
                }
                break;
            }
            default:
                break;
        }
    }
}
