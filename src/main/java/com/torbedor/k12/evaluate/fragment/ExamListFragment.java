/*
 * Shows a paged list of exam records in a SuperRecycleView and swaps it with an EmptyView that
 * displays loading, network-error and empty states. The ExamListPresenter, created in the
 * constructor, supplies the adapter, receives load-more callbacks from the list, and reloads when
 * the empty view is tapped. A scroll listener keeps lastPosition and lastOffset up to date, so
 * scrollToPosition can later return the list to the same row and pixel offset.
 */
package com.torbedor.k12.evaluate.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.k12.evaluate.presenter.ExamListPresenter;
import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evaluate.ui.widget.EmptyView;
import com.torbedor.k12.evaluate.widget.SuperRecycleView;
import com.torbedor.k12.evaluate.widget.GridSpacingItemDecoration;
import com.torbedor.k12.evalute.R;

public class ExamListFragment extends BaseFragment<ExamListPresenter>
        implements SuperRecycleView.OnLoadMoreListener {
    private View mRootView;
    private SuperRecycleView mRecycleView;
    private LinearLayoutManager mLinearLayoutManager;
    private EmptyView mEmptyView;

    /**
     * -1 means no position has been recorded yet, which makes scrollToPosition do nothing until
     * the list has been scrolled at least once.
     */
    public int lastPosition = -1;
    public int lastOffset;

    public ExamListFragment() {
        this.setPresenter(new ExamListPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_evaluate_list, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        mRecycleView = (SuperRecycleView) mRootView.findViewById(R.id.read_evaluation_recycle_view);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecycleView.setLayoutManager(mLinearLayoutManager);
        // The same 13.33dip pixel value is passed as the first and third spacing arguments, with 0
        // for the other two.
        mRecycleView.addItemDecoration(new GridSpacingItemDecoration(
                CommonUtils.dipToPixel(getActivity(), 13.33f), 0,
                CommonUtils.dipToPixel(getActivity(), 13.33f), 0));
        // The fragment's own onLoadMore is not the listener registered here.
        mRecycleView.setLoadMoreListener(mPresenter);
        mEmptyView = (EmptyView) mRootView.findViewById(R.id.empty_view);
        mEmptyView.setTips(getResources().getString(R.string.tip_network_error), "暂无考试记录！");
        // Tapping the empty view reloads with false, the opposite of the true used by onLoadMore.
        mEmptyView.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadExamList(false);
            }
        });
        mRecycleView.setBgPaintColor(getResources().getColor(R.color.read_evaluation_bg));
        // The adapter comes from the presenter, so the presenter owns the list data and this
        // fragment only hosts the view.
        mRecycleView.setAdapter(mPresenter.getAdapter());
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                getPositionAndOffset();
            }
        });
    }

    public void showLoadingView() {
        mEmptyView.loading();
        mRecycleView.setVisibility(View.GONE);
    }

    public void showNetErrorView() {
        mEmptyView.loadError();
        mRecycleView.setVisibility(View.GONE);
    }

    public void showLoadSuccessView() {
        mEmptyView.loadSuccess();
        mRecycleView.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showLoadSuccessView, this passes true to loadSuccess and keeps the list hidden, so
     * only the empty view's empty-state content is visible.
     */
    public void showEmptyView() {
        mEmptyView.loadSuccess(true);
        mRecycleView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadExamList(true);
    }

    /**
     * Records the adapter position of the topmost attached child and its top edge. The edge is
     * negative when the row is partly scrolled off; for example, -40 means the first visible row
     * starts 40px above the list. If no child is attached, the previous values are kept.
     */
    final void getPositionAndOffset() {
        if (mRecycleView == null || mPresenter == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycleView.getLayoutManager();
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            lastOffset = topView.getTop();
            lastPosition = layoutManager.getPosition(topView);
        }
    }

    public void scrollToPosition() {
        // Restores the saved row with its offset, so the row lands at the same partial position it
        // had when recorded.
        if (mRecycleView.getLayoutManager() != null && lastPosition >= 0) {
            ((LinearLayoutManager) mRecycleView.getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    public ExamListPresenter getPresenter() {
        return mPresenter;
    }

    public SuperRecycleView getRecycleView() {
        return mRecycleView;
    }
}
