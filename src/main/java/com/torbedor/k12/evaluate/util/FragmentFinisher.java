/*
 * Delayed task posted by ExamJumper.finishAfterAnimation; it finishes the fragment only if the
 * fragment still has an activity when the task runs.
 */
package com.torbedor.k12.evaluate.util;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

final class FragmentFinisher implements Runnable {
    private BaseFragment fragment;

    FragmentFinisher(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (ExamJumper.isViewAttached(fragment)){
            fragment.finish();
        }
    }
}
