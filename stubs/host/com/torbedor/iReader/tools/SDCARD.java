/*
 * Stands in for the host reading app (a plain stand-in, not the real one): the external storage folder.
 */
package com.torbedor.iReader.tools;

import android.os.Environment;

public final class SDCARD {

    private SDCARD() {
    }

    /** The external storage folder, ending in "/". */
    public static String getStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
