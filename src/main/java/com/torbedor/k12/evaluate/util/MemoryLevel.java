/*
 * Rates the device's memory as level 1, 2 or 3 from the app heap limit, free and total system
 * memory, screen width and SDK version. Level 2 is the default and also the answer when anything
 * throws.
 */
package com.torbedor.k12.evaluate.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

public class MemoryLevel {

    private static final String tag = MemoryLevel.class.getSimpleName();

    public static int getAppMemeryLevel(Context context) {
        int ret = 2;
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

            int privateMemory = am.getMemoryClass();
            // getMemoryClass is in megabytes; two 10-bit shifts turn it into bytes, so 256 becomes
            // 268435456, to compare with availMem.
            privateMemory = privateMemory << 10 << 10;

            am.getRunningAppProcesses();

            ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(minfo);

            float memoryLevel;

            // Heap limit over free system memory: a 256 MB heap with 512 MB free gives 0.5.
            memoryLevel = privateMemory / (minfo.availMem * 1.0f);
            float systemMemoryLevel = 1.0f;
            if (Build.VERSION.SDK_INT >= 16) {
                // Share of total memory that is free; totalMem needs API 16, so older devices keep
                // 1.0.
                systemMemoryLevel = minfo.availMem * 1.0f / minfo.totalMem * 1.0f;
            }

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            boolean hdScreen = metrics.widthPixels > 800;

            // Marshmallow and later get 3. Lollipop devices wider than 800 px with at least 1800
            // MB total and over a quarter free also get 3. The system low-memory flag, or a
            // pre-Lollipop device with heap above 30% of free memory and under 20% free, gives 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ret = 3;
            } else if (hdScreen
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && minfo.totalMem / 1024 / 1024 >= 1800
                    && systemMemoryLevel > 0.25f) {
                ret = 3;
            } else if (minfo.lowMemory
                    || (memoryLevel > 0.3f
                    && systemMemoryLevel < 0.2f
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                ret = 1;
            }

        } catch (Exception e) {
            Log.e(tag, "getAppMemeryLevel :: error", e);
            ret = 2;
        }
        return ret;
    }
}
