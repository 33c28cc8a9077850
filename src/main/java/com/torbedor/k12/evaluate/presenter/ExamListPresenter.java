/*
 * Presenter for a paged exam list: it asks ExamDownloader for pages of 10, lets ExamListCallback
 * fold each reply into examListBody and currentPage, then renders through the fragment and a
 * lazily built ExamAdapter. The list, page number, role type and scroll position are saved in the
 * instance state and restored, so a recreated screen redraws without refetching.
 */
package com.torbedor.k12.evaluate.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.evaluate.adapter.ExamAdapter;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.fragment.ExamListFragment;
import com.torbedor.k12.evaluate.model.ExamBean;
import com.torbedor.k12.evaluate.model.ExamListBody;
import com.torbedor.k12.evaluate.network.ExamDownloader;
import com.torbedor.k12.evaluate.widget.SuperRecycleView;

public final class ExamListPresenter extends FragmentPresenter<ExamListFragment> implements ExamAdapter.ExamItemListener, SuperRecycleView.OnLoadMoreListener {
    private FetchCallback<ExamListBody> callback;
    private ExamAdapter adapter;
    ExamListBody examListBody;
    private int roleType;
    /**
     * Next page number to request; it starts at 1, is reset by a fresh load and is advanced by
     * ExamListCallback after each successful page.
     */
    int currentPage = 1;

    public ExamListPresenter(ExamListFragment view) {
        super(view);
        callback = new ExamListCallback(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState; restoring
            // examListBody is what lets onViewCreated skip the network.
            roleType = savedInstanceState.getInt("mRoleType");
            currentPage = savedInstanceState.getInt("mCurrentPage");
            examListBody = (ExamListBody) savedInstanceState.getSerializable("mExamListBody");
            getView().lastOffset = savedInstanceState.getInt("lastOffset");
            getView().lastPosition = savedInstanceState.getInt("lastPosition");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mRoleType", roleType);
        outState.putInt("mCurrentPage", currentPage);
        if (examListBody != null) {
            outState.putSerializable("mExamListBody", examListBody);
        }
        outState.putInt("lastOffset", getView().lastOffset);
        outState.putInt("lastPosition", getView().lastPosition);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // A restored body is drawn and scrolled back to the saved offset and position; otherwise a
        // first, non-paged load starts.
        if (examListBody != null) {
            updateViewAfterLoadSuccess();
            getView().scrollToPosition();
        } else {
            loadExamList(false);
        }
    }

    public final void updateViewAfterLoadSuccess() {
        // A null body, a null list or zero items all count as empty.
        if (examListBody == null || examListBody.list == null || examListBody.list.size() == 0) {
            getView().showEmptyView();
        } else {
            getView().showLoadSuccessView();
            getAdapter().setData(examListBody.list, roleType);
            getView().getRecycleView().getAdapter().notifyDataSetChanged();
        }
    }

    public final void loadExamList(boolean loadMore) {
        if (!loadMore) {
            // Restarting at page 1 makes the callback replace the body rather than append to it.
            currentPage = 1;
            getView().showLoadingView();
        }
        // The reply arrives in ExamListCallback, which updates examListBody and currentPage and
        // then calls updateViewAfterLoadSuccess.
        ExamDownloader.PicCounter.loadExamList(currentPage, 10, callback);
    }

    public final ExamAdapter getAdapter() {
        // Built once, with the roleType held at that moment; setData later passes the current
        // roleType again.
        if (adapter == null) {
            adapter = new ExamAdapter(getView().getActivity(), roleType);
            adapter.setOnEvaluationItemClickListener(this);
        }
        return adapter;
    }

    public final void setRoleType(int role) {
        roleType = role;
    }

    @Override
    public final void onLoadMore() {
        // With no recycler view there is no load-more spinner to show, so no request is made.
        if (getView().getRecycleView() == null)
            return;
        getView().getRecycleView().setLoadingMore(true);
        loadExamList(true);
    }

    @Override
    public final void onItemClick(int adapterPosition, ExamBean item) {
        // Clicks are ignored until a list has loaded or when the item has no url; the url gets
        // extra parameters appended before it opens in a web fragment.
        if (examListBody != null && item != null && !TextUtils.isEmpty(item.url)) {
            PluginRely.startWebFragment(getView(), PluginRely.appendURLParam(item.url));
        }
    }
}
