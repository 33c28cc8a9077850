/*
 * Stands in for the host reading app (a plain stand-in, not the real one): its log, written to android.util.Log.
 */
package com.torbedor.iReader.tools;

import android.util.Log;

public final class LOG {

    private static final String TAG = "iReader";

    private LOG() {
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
