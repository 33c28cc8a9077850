/*
 * RecyclerView scroll listener that pauses the shared VolleyLoader bitmap loading while the list
 * is dragged or flinging, depending on its two flags. It resumes loading whenever scrolling
 * becomes idle. Every state change and scroll offset is then passed to an optional delegate, so
 * callers keep their own scroll handling.
 */
package com.torbedor.k12.evaluate.util;

import android.support.v7.widget.RecyclerView;

import com.torbedor.iReader.cache.VolleyLoader;

public final class PauseOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean pauseOnDrag;
    private boolean pauseOnFling;
    private RecyclerView.OnScrollListener delegate;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this(pauseOnScroll, pauseOnFling, null);
    }

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling,
                                 RecyclerView.OnScrollListener customListener) {
        this.pauseOnDrag = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.delegate = customListener;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView view, int scrollState) {
        // Idle resumes loading even when nothing was paused, so a pause from either moving state
        // is undone once the list stops.
        switch (scrollState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                VolleyLoader.getInstance().resumeLoadBitmap();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnDrag) {
                    VolleyLoader.getInstance().pauseLoadBitmap();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    VolleyLoader.getInstance().pauseLoadBitmap();
                }
                break;
        }
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        if (delegate != null) {
            delegate.onScrolled(view, dx, dy);
        }
    }
}
