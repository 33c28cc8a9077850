/*
 * Turns the exam-list reply into an ExamListBody and posts one notifier to the UI thread. It posts
 * success, code 12 for a nonzero server code, 11 for a parse error, or 10 for event 0. Each post
 * is guarded by a null check on callback, which the notifiers rely on.
 */
package com.torbedor.k12.evaluate.network;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.model.ExamListBody;

import org.json.JSONObject;

final class ExamListHttpListener implements PluginRely.IPluginHttpListener {
    /**
     * Final and package-visible so the notifiers can read it. Null means results are discarded.
     */
    final FetchCallback<ExamListBody> callback;

    ExamListHttpListener(FetchCallback<ExamListBody> callback) {
        this.callback = callback;
    }

    public final <T> void onHttpEvent(int postId, Object objResult, Object... objExt) {
        switch (postId) {
            case 5: {
                try {
                    JSONObject result = new JSONObject(String.valueOf(objResult));
                    int code = result.optInt("code");
                    if (code == 0) {
                        // The body is read as a string and parsed by fastjson into ExamListBody.
                        ExamListBody model = JSON.parseObject(result.optString("body"), ExamListBody.class);
                        if (callback != null) {
                            PluginRely.runOnUiThread(new ExamListSuccessNotifier(this, model));
                        }
                    } else {
                        if (callback != null) {
                            String errmsg = result.optString("msg");
                            PluginRely.runOnUiThread(new ExamListFailNotifier(this, errmsg));
                        }
                    }
                } catch (Throwable e) {
                    // There is no fall-through to event 0 here, so a parse error gets its own code
                    // 11.
                    LOG.e(e);
                    if (callback != null) {
                        PluginRely.runOnUiThread(new ExamListErrorNotifier(this));
                    }
                }
                break;
            }
            case 0: {
                if (callback != null) {
                    PluginRely.runOnUiThread(new ExamListTimeoutNotifier(this));
                }
                break;
            }
            default:
                break;
        }
    }
}
