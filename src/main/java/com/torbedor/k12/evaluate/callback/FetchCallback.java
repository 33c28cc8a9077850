/*
 * Fetch result callback: either data with a cache-only flag, or an error code and message.
 */
package com.torbedor.k12.evaluate.callback;

public interface FetchCallback<T> {
    void onFetchSuccess(T data, boolean onlyCache);

    void onFetchFail(int errCode, String errMsg);
}
