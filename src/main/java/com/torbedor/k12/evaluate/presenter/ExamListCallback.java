/*
 * Handles each exam-list page fetch by writing into the ExamListPresenter's package-visible
 * fields, so the paging state lives in the presenter and this callback advances it. Success merges
 * the page, bumps currentPage, sets the recycler view's no-more-data flag and re-renders; failure
 * stops the spinner and toasts a message.
 */
package com.torbedor.k12.evaluate.presenter;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.model.ExamListBody;
import com.torbedor.k12.evalute.R;

final class ExamListCallback implements FetchCallback<ExamListBody> {
    private ExamListPresenter presenter;

    ExamListCallback(ExamListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFetchSuccess(ExamListBody result, boolean fromCache) {
        if (presenter.isViewAttached()) {
            if (result != null && result.list != null) {
                // Page 1 replaces the whole body for a fresh load; later pages append their items
                // and take the newest page info so total stays current.
                if (presenter.currentPage == 1) {
                    presenter.examListBody = result;
                } else {
                    presenter.examListBody.list.addAll(result.list);
                    presenter.examListBody.page = result.page;
                }
                presenter.currentPage++;

                boolean noMoreData;
                // For example, with total 25 and pages of 10, after the third page the list holds
                // 25 items and 25 >= 25, so paging stops; missing page info also stops it.
                if (presenter.examListBody.page == null || presenter.examListBody.list.size() >= presenter.examListBody.page.total) {
                    noMoreData = true;
                } else {
                    noMoreData = false;
                }
                presenter.getView().getRecycleView().setLoadingMore(false);
                if (presenter.getView().getRecycleView() != null) {
                    presenter.getView().getRecycleView().setIsNoMoreData(noMoreData);
                }
            }
            presenter.updateViewAfterLoadSuccess();
        }
    }

    @Override
    public final void onFetchFail(int errorCode, String errorMessage) {
        if (presenter.isViewAttached()) {
            presenter.getView().getRecycleView().setLoadingMore(false);

            // The error view appears only when nothing has been loaded yet; a failed load-more
            // keeps the list already shown.
            if (presenter.examListBody == null) {
                presenter.getView().showNetErrorView();
            }
            // A message from the server wins; without one, code 10 gets the check-network string
            // and any other code a fixed text.
            if (TextUtils.isEmpty(errorMessage)) {
                if (errorCode == 10) {
                    PluginRely.showToast(R.string.please_check_net);
                } else {
                    PluginRely.showToast("网络错误");
                }
            } else {
                PluginRely.showToast(errorMessage);
            }
        }
    }
}
