package com.torbedor.k12.evaluate.network;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evaluate.model.EvaluationBody;

import org.json.JSONObject;

/**
 * Handles the cached copy of a cache-then-network fetch. Cached JSON with code 0 has its body
 * parsed and posted to the callback on the UI thread, flagged as from cache. Errors are swallowed.
 * The return value only says whether cached text existed, not whether it parsed or had code 0.
 */
final class FetchCacheListener implements PluginRely.IPluginHttpCacheListener {

    private EvaluationFetcher fetcher;

    FetchCacheListener(EvaluationFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final boolean isCacheAvailable(String data, Object... msg) {
        try {
            JSONObject json = new JSONObject(String.valueOf(data));
            int code = json.optInt("code");
            if (code == 0) {
                JSONObject dataJson = json.optJSONObject("body");
                EvaluationBody body = EvaluationFetcher.parseBody(dataJson);
                PluginRely.runOnUiThread(new FetchSuccessRunnable(fetcher, body, true));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(data);
    }
}
