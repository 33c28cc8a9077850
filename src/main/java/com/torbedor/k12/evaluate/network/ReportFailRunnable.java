package com.torbedor.k12.evaluate.network;

/**
 * Carries a report submission's failure code and server message to the submitter's listener on the
 * UI thread; it is skipped when no listener is set.
 */
final class ReportFailRunnable implements Runnable {

    private ReportSubmitter submitter;
    private int code;
    private String message;

    ReportFailRunnable(ReportSubmitter submitter, int code, String message) {
        this.submitter = submitter;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (submitter.listener != null) {
            submitter.listener.onFetchFail(code, message);
        }
    }
}
