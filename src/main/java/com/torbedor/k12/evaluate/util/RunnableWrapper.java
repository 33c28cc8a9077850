/*
 * Forwards run to a wrapped task and does nothing when it is null; delayRun posts tasks through
 * it.
 */
package com.torbedor.k12.evaluate.util;

final class RunnableWrapper implements Runnable {
    private Runnable runnable;

    RunnableWrapper(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        if (runnable != null) {
            runnable.run();
        }
    }
}
