/*
 * Stands in for the host reading app (a plain stand-in, not the real one): a failed picture load and its cache key.
 */
package com.torbedor.iReader.cache.base;

public class ErrorVolley {

    public String mCacheKey;

    public ErrorVolley(String cacheKey) {
        mCacheKey = cacheKey;
    }
}
