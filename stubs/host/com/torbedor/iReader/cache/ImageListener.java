/*
 * Stands in for the host reading app (a plain stand-in, not the real one): the answer to a picture load, given
 * on the main thread.
 */
package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

public interface ImageListener {

    void onResponse(ImageContainer response, boolean isImmediate);

    void onErrorResponse(ErrorVolley error);
}
