package com.torbedor.k12.evaluate.util;

import com.torbedor.k12.evaluate.callback.ItemCallback;
import com.torbedor.k12.evaluate.model.EvaluateData;

/**
 * Defers callback.run until the network check allows it. type carries the checkAndJump type.
 */
final class ExamJumpTask implements Runnable {
    private ItemCallback callback;
    private EvaluateData data;
    private int type;

    ExamJumpTask(ItemCallback callback, EvaluateData data, int type) {
        this.callback = callback;
        this.data = data;
        this.type = type;
    }

    @Override
    public final void run() {
        // A null callback makes the task a no-op.
        if (callback != null) {
            callback.run(data, type);
        }
    }
}
