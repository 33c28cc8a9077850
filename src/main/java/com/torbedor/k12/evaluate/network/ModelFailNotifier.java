/*
 * Delivers a model download failure on the UI thread and then clears pendingCallback. Any later
 * success or failure from the same download call is then dropped.
 */
package com.torbedor.k12.evaluate.network;

final class ModelFailNotifier implements Runnable {
    private ExamDownloader owner;
    private int code;
    private String message;

    ModelFailNotifier(ExamDownloader owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        if (owner.pendingCallback != null) {
            owner.pendingCallback.onFetchFail(code, message);
            owner.pendingCallback = null;
        }
    }
}
