/*
 * Builds a fresh Paint copied from one shared default, with the given flags and dithering always
 * set.
 */
package com.torbedor.k12.evaluate.util;

import android.graphics.Paint;

public final class PaintFactory {
    private static final Paint basePaint = new Paint();

    public static Paint getPaint(int flag) {
        Paint paint = new Paint(basePaint);
        paint.setFlags(flag | Paint.DITHER_FLAG);

        return paint;
    }
}
