package com.torbedor.k12.evaluate.network;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.evaluate.model.EvaluationBody;

import org.json.JSONObject;

/**
 * Turns the network events of an evaluation fetch into UI-thread callbacks and clears the
 * fetcher's loading flag so a later fetch can start. Event types other than 0 and 5 are ignored
 * and leave loading set.
 */
final class FetchHttpListener implements PluginRely.IPluginHttpListener {

    private EvaluationFetcher fetcher;

    FetchHttpListener(EvaluationFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final <T> void onHttpEvent(int type, Object object, Object... msg) {
        switch (type) {
            // 请求异常
            case 0:
                // Type 0 is a request error and is reported as code -1.
                PluginRely.runOnUiThread(new FetchFailRunnable(fetcher, -1));
                fetcher.loading = false;
                break;
            // 请求完成
            case 5:
                try {
                    JSONObject json = new JSONObject(String.valueOf(object));
                    int code = json.optInt("code");
                    // A nonzero server code reaches the callback unchanged; malformed JSON lands
                    // in the catch and is reported as -1.
                    if (code == 0) {
                        JSONObject dataJson = json.optJSONObject("body");
                        EvaluationBody body = EvaluationFetcher.parseBody(dataJson);
                        PluginRely.runOnUiThread(new FetchSuccessRunnable(fetcher, body, false));
                    } else {
                        PluginRely.runOnUiThread(new FetchFailRunnable(fetcher, code));
                    }
                } catch (Throwable e) {
                    LOG.e(e);
                    PluginRely.runOnUiThread(new FetchFailRunnable(fetcher, -1));
                }
                // Cleared on every completion path after the result runnable is posted; that
                // runnable runs later on the UI thread.
                fetcher.loading = false;
                break;
        }
    }
}
