/*
 * Parses the exam-info reply and posts an ExamSuccessNotifier or an ExamFailNotifier for the
 * owning repository to the UI thread.
 */
package com.torbedor.k12.evaluate.network;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.k12.evaluate.model.EvaluateData;

import org.json.JSONObject;

final class ExamHttpListener implements PluginRely.IPluginHttpListener {
    private EvaluateRepository repository;

    ExamHttpListener(EvaluateRepository repository) {
        this.repository = repository;
    }

    public final <T> void onHttpEvent(int postId, Object objResult, Object... objExt) {
        switch (postId) {
            case 5: {
                try {
                    JSONObject result = new JSONObject(String.valueOf(objResult));
                    int code = result.optInt("code");
                    // optInt gives 0 when code is missing, so such a reply is taken as success. A
                    // missing body then throws, and the reply is reported as failure.
                    if (code == 0) {
                        JSONObject resultBody = result.optJSONObject("body");
                        int moduleId = resultBody.optInt("moduleId");
                        String moduleUrl = resultBody.optString("moduleUrl");
                        String version = resultBody.optString("version");
                        // The three body fields become the EvaluateData. Missing fields come back
                        // from optInt and optString as 0 or empty strings.
                        PluginRely.runOnUiThread(new ExamSuccessNotifier(repository, new EvaluateData(moduleId, moduleUrl, version)));
                    } else {
                        String errReason = result.optString("msg");
                        // A nonzero code is reported as -1 with the server's msg; the server's
                        // code itself is not passed on.
                        PluginRely.runOnUiThread(new ExamFailNotifier(repository, -1, errReason));
                    }
                    break;
                } catch (Throwable e) {
                    LOG.e(e);
                }
                // a parse error is reported as a failure below
            }
            // Also reached by fall-through after a caught exception in event 5, which gives -1
            // with an empty message.
            case 0: {
                PluginRely.runOnUiThread(new ExamFailNotifier(repository, -1, ""));
                break;
            }
            default:
                break;
        }
    }
}
