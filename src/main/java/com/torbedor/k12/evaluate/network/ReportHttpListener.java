package com.torbedor.k12.evaluate.network;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * Reads the reply to a report submission and passes either the report URL or a failure code and
 * message through ReportSubmitter's UI-thread helpers, then clears the submitting flag. Events
 * other than 0 and 5 leave submitting set.
 */
final class ReportHttpListener implements PluginRely.IPluginHttpListener {

    private ReportSubmitter submitter;

    ReportHttpListener(ReportSubmitter submitter) {
        this.submitter = submitter;
    }

    @Override
    public final <T> void onHttpEvent(int type, Object object, Object... msg) {
        switch (type) {
            // 请求异常
            case 0:
                // Transport errors are reported as code -1 with an empty message.
                ReportSubmitter.reportFail(submitter, -1, "");
                submitter.submitting = false;
                break;
            // 请求完成
            case 5:
                try {
                    JSONObject json = new JSONObject(String.valueOf(object));
                    int code = json.optInt("code");
                    if (code == 0) {
                        JSONObject dataJson = json.optJSONObject("body");
                        // If a code-0 reply has no body object, dataJson is null and the call ends
                        // in the catch, which reports -1.
                        String reportUrl = dataJson.optString("reportUrl");
                        ReportSubmitter.reportSuccess(submitter, reportUrl);
                    } else {
                        // optString gives an empty string when the reply has no msg field.
                        String msgStr = json.optString("msg");
                        ReportSubmitter.reportFail(submitter, code, msgStr);
                    }
                } catch (Throwable e) {
                    LOG.e(e);
                    ReportSubmitter.reportFail(submitter, -1, "");
                }
                submitter.submitting = false;
                break;
        }
    }
}
