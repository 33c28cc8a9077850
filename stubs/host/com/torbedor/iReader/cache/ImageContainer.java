/*
 * Stands in for the host reading app (a plain stand-in, not the real one): a loaded picture and its cache key.
 */
package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

public class ImageContainer {

    public Bitmap mBitmap;
    public String mCacheKey;

    public ImageContainer(Bitmap bitmap, String cacheKey) {
        mBitmap = bitmap;
        mCacheKey = cacheKey;
    }
}
