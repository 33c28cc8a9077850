/*
 * Wraps whatever adapter it is given in an inner adapter that puts an optional header view at
 * position 0 and shifts the wrapped items on by one. A scroll listener added in the constructor
 * forwards each scroll to the custom listener and then checks whether the last visible position
 * has reached the final item; if so, it calls the load-more listener once. The caller must clear
 * loadingMore with setLoadingMore(false) before another page can be asked for. Setting a
 * background colour turns on onDraw, which fills each child's bounds before the default drawing.
 */
package com.torbedor.k12.evaluate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView with an optional header view shown before the adapter's items, load-more when the
 * end of the list is reached, a colour painted behind the items and a plain scroll callback.
 */
public class SuperRecycleView extends RecyclerView {

    /**
     * View type reported for position 0 when a header is set; onCreateViewHolder keys on it to
     * hand out the header view instead of asking the wrapped adapter.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private View headView;
    private HeaderAdapter headerAdapter;
    private OnLoadMoreListener loadMoreListener;
    private ScrollListener customScrollListener;
    /**
     * Set true when load-more fires and cleared only through setLoadingMore, so reaching the end
     * once triggers one request, however many scroll events follow.
     */
    private boolean loadingMore;
    private boolean noMoreData;
    private Paint bgPaint;

    public SuperRecycleView(Context context) {
        this(context, null);
    }

    public SuperRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (customScrollListener != null) {
                    customScrollListener.onScrolled(recyclerView, dx, dy);
                }
                checkLoadMore();
            }
        });
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface ScrollListener {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setCustomScrollListener(ScrollListener listener) {
        this.customScrollListener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * With no more data the end of the list no longer asks for another page.
     */
    public void setIsNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public void setBgPaintColor(int color) {
        if (bgPaint == null) {
            bgPaint = new Paint();
        }
        bgPaint.setColor(color);
        // A ViewGroup skips onDraw by default; clearing the will-not-draw flag is what makes the
        // background painting below run at all.
        setWillNotDraw(false);
        invalidate();
    }

    public void addHeaderView(View view) {
        headView = view;
        // Called before setAdapter, this only stores the view; called after it, the wrapper is
        // told that everything changed, so the header row appears or disappears.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public View getHeadView() {
        return headView;
    }

    /**
     * The adapter is wrapped so the header comes first. getAdapter returns the wrapper, and a
     * change reported by either one refreshes the list.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    private void checkLoadMore() {
        // Load-more is left alone when there is no listener, when a request is already out, when
        // there is no more data, when there is no adapter or when the layout manager is not
        // linear.
        if (loadMoreListener == null || loadingMore || noMoreData || headerAdapter == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // The count includes the header, so with a header and 5 items the trigger is last visible
        // position 5; with a header and an empty inner adapter, showing the header alone (position
        // 0 of 1) already fires.
        if (last != NO_POSITION && last >= headerAdapter.getItemCount() - 1) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The colour goes behind each item, under the item decorations and the items themselves.
        if (bgPaint != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), bgPaint);
            }
        }
        super.onDraw(canvas);
    }

    private final class HeaderAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        HeaderAdapter(Adapter inner) {
            this.inner = inner;
            // Every kind of change in the wrapped adapter is passed on as a full data change,
            // because the wrapped adapter's positions are off by the header count and a forwarded
            // range would point at the wrong rows.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        private int headCount() {
            return headView == null ? 0 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < headCount() ? TYPE_HEADER : inner.getItemViewType(position - headCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // There is only one header view instance; if it is still attached to an earlier
                // parent it is detached first, since a view can have only one parent.
                if (headView.getParent() != null) {
                    ((ViewGroup) headView.getParent()).removeView(headView);
                }
                return new ViewHolder(headView) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header holder needs no binding; other positions are shifted back by the header
            // count before the wrapped adapter binds them.
            if (position >= headCount()) {
                inner.onBindViewHolder(holder, position - headCount());
            }
        }

        @Override
        public int getItemCount() {
            return headCount() + inner.getItemCount();
        }
    }
}
