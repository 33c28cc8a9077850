package com.torbedor.k12.evaluate.network;

/**
 * Passes the report URL to the submitter's listener on the UI thread, always flagged as not from
 * cache; it does nothing if the listener is null.
 */
final class ReportSuccessRunnable implements Runnable {

    private ReportSubmitter submitter;
    private String reportUrl;

    ReportSuccessRunnable(ReportSubmitter submitter, String reportUrl) {
        this.submitter = submitter;
        this.reportUrl = reportUrl;
    }

    @Override
    public final void run() {
        if (submitter.listener != null) {
            submitter.listener.onFetchSuccess(reportUrl, false);
        }
    }
}
