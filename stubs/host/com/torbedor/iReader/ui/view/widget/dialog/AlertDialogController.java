/*
 * Stands in for the host reading app (a plain stand-in, not the real one): shows an android.app.AlertDialog
 * whose buttons are the items of a string array: the first is the positive button (event 11), the second the
 * negative one (event 12), the third the neutral one (event 13).
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

public class AlertDialogController {

    private IDefaultFooterListener mListener;

    public void setListenerResult(IDefaultFooterListener listener) {
        mListener = listener;
    }

    /** The dialog shown, or null when there is no activity to show it on. */
    public AlertDialog showDialog(Activity activity, String msg, String title, int arrayId) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        String[] buttons = activity.getResources().getStringArray(arrayId);
        if (buttons.length > 0) {
            builder.setPositiveButton(buttons[0], event(11));
        }
        if (buttons.length > 1) {
            builder.setNegativeButton(buttons[1], event(12));
        }
        if (buttons.length > 2) {
            builder.setNeutralButton(buttons[2], event(13));
        }
        return builder.show();
    }

    private DialogInterface.OnClickListener event(final int what) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onEvent(what, null);
                }
            }
        };
    }
}
