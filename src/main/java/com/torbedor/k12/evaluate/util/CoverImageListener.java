/*
 * Image-load callback for a CoverView that only applies a result if the view's String tag still
 * equals the response's cache key. This stops a reused view from showing an image meant for a
 * different request. Success is reported to the listener only when the bitmap is applied. Failure
 * is reported on every error, even when the key no longer matches.
 */
package com.torbedor.k12.evaluate.util;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.k12.evaluate.callback.EvaluationEventListener;
import com.torbedor.k12.evaluate.ui.widget.CoverView;

public final class CoverImageListener implements ImageListener {
    private CoverView coverView;
    private EvaluationEventListener listener;

    public CoverImageListener(CoverView coverView, EvaluationEventListener listener) {
        this.coverView = coverView;
        this.listener = listener;
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        Object tag = coverView.getTag();
        if (null != tag && (tag instanceof String)) {
            String cacheKey = (String) tag;
            // Skips recycled bitmaps and responses for an older key, leaving the view unchanged
            // with no success callback.
            if (!CommonUtils.isRecycle(response.mBitmap) && response.mCacheKey.equals(cacheKey)) {
                coverView.setImageBitmap(response.mBitmap, true);
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
        Object tag = coverView.getTag();
        if (tag != null && tag instanceof String) {
            String cacheKey = (String) tag;
            // The default cover replaces the image only for the request the view still waits for.
            if (null != error && error.mCacheKey.equals(cacheKey)) {
                coverView.setCoverDefault();
            }
        }
        // Unlike success, onFail runs even when the tag is missing or the key differs.
        if (listener != null) {
            listener.onFail(null);
        }
    }
}
