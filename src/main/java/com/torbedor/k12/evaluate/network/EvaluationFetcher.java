/*
 * Requests the evaluation question bank over HTTP and delivers a parsed EvaluationBody to a
 * FetchCallback on the UI thread. fetch picks one of two URLs and either a network-only or a
 * cache-then-network request. FetchHttpListener and FetchCacheListener parse replies through
 * parseBody and post result runnables. The package-private loading flag blocks overlapping fetches
 * until the HTTP listener clears it. The static helpers also build ReportSubmitter's form body.
 */
package com.torbedor.k12.evaluate.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.model.CacheMode;
import com.torbedor.k12.evaluate.model.EvaluationBody;
import com.torbedor.k12.evaluate.util.UrlConstants;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 智能测评，题库获取
 */

public class EvaluationFetcher {
    FetchCallback<EvaluationBody> callback;
    boolean loading;

    public EvaluationFetcher(
            FetchCallback<EvaluationBody> callback) {
        this.callback = callback;
    }

    public final void fetch(boolean isFetchClassModel, boolean fromCache) {
        if (loading) {
            return;
        }
        loading = true;
        String url = isFetchClassModel ?
                PluginRely.appendURLParam(UrlConstants.abilityListUrl) :
                PluginRely.appendURLParam(UrlConstants.studentAbilityListUrl);
        PluginRely.IPluginHttpListener mHttpListener = new FetchHttpListener(this);
        // A cache listener is attached only when fromCache is true, so a network-only fetch never
        // delivers a cached copy.
        PluginRely.IPluginHttpCacheListener mHttpCacheListener = !fromCache ? null : new FetchCacheListener(this);
        PluginRely.getUrlString(fromCache ? CacheMode.CACHE_THEN_NET.getRequstType() : CacheMode.NET_ONLY.getRequstType(),
                url,
                mHttpListener, mHttpCacheListener);
    }

    /**
     * Returns null when JSON mapping fails, so success callbacks can receive a null body.
     */
    static EvaluationBody parseBody(JSONObject body) {
        EvaluationBody result = null;
        try {
            result = JSON.parseObject(body.toString(), EvaluationBody.class);
        } catch (Exception e) {
            LOG.e(e);
        }
        return result;
    }

    public EvaluationFetcher() {}

    /**
     * Null, empty and whitespace-only strings all count as empty; for example, "  " returns true.
     */
    public static boolean isEmpty(String str) {
        if (str != null && str.trim().length() != 0) {
            return false;
        } else {
            return true;
        }
    }

    public static String getUrledParamStr(Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> item : params.entrySet()) {
            String key = "";
            String value = "";
            if (item != null) {
                key = item.getKey();
                value = item.getValue();
                // Pairs with an empty key or value are skipped.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                stringBuilder.append(key).append("=").append(URLEncoder.encode(value)).append("&");
            }
        }
        String paramStr = stringBuilder.toString();
        if (paramStr.length() <= 0) {
            return "";
        }
        // Drops the trailing "&"; for example, {a=1, b=""} produces "a=1".
        paramStr = paramStr.substring(0, paramStr.length() - 1);
        return paramStr;
    }
}
