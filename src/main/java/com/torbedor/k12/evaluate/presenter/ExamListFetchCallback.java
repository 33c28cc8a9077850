/*
 * Handles results of paged exam-list requests for ExamListPresenter: it writes straight into the
 * presenter's examListBody and currentPage fields and updates the load-more state of the list
 * view.
 */
package com.torbedor.k12.evaluate.presenter;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.fragment.ExamListFragment;
import com.torbedor.k12.evaluate.model.ExamListBody;
import com.torbedor.k12.evalute.R;

final class ExamListFetchCallback implements FetchCallback<ExamListBody> {
    private ExamListPresenter presenter;

    ExamListFetchCallback(ExamListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFetchSuccess(ExamListBody entity, boolean fromCache) {
        // A detached view or an empty response is dropped, and currentPage stays unchanged.
        if (!presenter.isViewAttached() || entity == null || entity.list == null) {
            return;
        }
        if (presenter.currentPage == 1) {
            //加载第一页数据
            presenter.examListBody = entity;
        } else {
            // Later pages append to the body kept from page 1 and take the newest paging info.
            presenter.examListBody.list.addAll(entity.list);
            presenter.examListBody.page = entity.page;
        }
        // currentPage advances only on success, so a failed page is requested again next time.
        presenter.currentPage++;
        boolean isLoadAll;
        // Everything counts as loaded when paging info is missing or the list has reached total;
        // for example, 20 items with a total of 20 stops load-more.
        isLoadAll = presenter.examListBody.page == null || presenter.examListBody.list.size() >= presenter.examListBody.page.total;
        presenter.getView().getRecycleView().setLoadingMore(false);
        presenter.getView().getRecycleView().setIsNoMoreData(isLoadAll);
        presenter.updateViewAfterLoadSuccess();
    }

    @Override
    public final void onFetchFail(int errorCode, String msg) {
        if (!presenter.isViewAttached()) {
            return;
        }
        presenter.getView().getRecycleView().setLoadingMore(false);
        // The error view appears only when nothing has loaded yet; otherwise the list already
        // shown stays and only a toast appears. Error code 10 gets the check-network text.
        if (presenter.examListBody == null) {
            presenter.getView().showNetErrorView();
        }
        if (TextUtils.isEmpty(msg)) {
            if (errorCode == 10) {
                PluginRely.showToast(R.string.please_check_net);
            } else {
                PluginRely.showToast("网络错误");
            }
        } else {
            PluginRely.showToast(msg);
        }
    }
}
