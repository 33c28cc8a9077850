/*
 * Posts a report as a form body holding one URL-encoded "data" field and hands the result to a
 * FetchCallback on the UI thread, through ReportHttpListener and the two result runnables. The
 * submitting flag blocks a second submit until the listener sees the request end.
 */
package com.torbedor.k12.evaluate.network;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.util.UrlConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交报告
 */

public final class ReportSubmitter {

    FetchCallback listener;
    boolean submitting;

    /**
     * Both helpers only post runnables, so the listener is called on the UI thread.
     */
    static void reportFail(ReportSubmitter submitter, int code, String message) {
        PluginRely.runOnUiThread(new ReportFailRunnable(submitter, code, message));
    }

    static void reportSuccess(ReportSubmitter submitter, String reportUrl) {
        PluginRely.runOnUiThread(new ReportSuccessRunnable(submitter, reportUrl));
    }

    public ReportSubmitter(FetchCallback report) {
        this.listener = report;
    }

    public final void submit(String data) {
        if (submitting) {
            return;
        }
        submitting = true;
        Map<String, String> params = new HashMap<>();
        // getUrledParamStr drops a null or empty data value, which leaves the posted body empty.
        params.put("data", data);
        ReportHttpListener mReportListener = new ReportHttpListener(this);
        try {
            String url = PluginRely.appendURLParam(UrlConstants.commitAbilityUrl);
            PluginRely.postUrlString(false, url, mReportListener, null, EvaluationFetcher.getUrledParamStr(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
