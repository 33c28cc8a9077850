/*
 * Hands the welcome-page data to the presenter. A non-null result is stored in welcomeBean, which
 * the navigation methods read, and then shown; a null result or a failure shows the fail view.
 * Nothing happens once the view is detached, and a cached result is treated like a fresh one.
 */
package com.torbedor.k12.evaluate.presenter;

import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.model.EvaluteWelcomeBean;

final class WelcomeBeanCallback implements FetchCallback<EvaluteWelcomeBean> {
    private WelcomePresenter presenter;

    WelcomeBeanCallback(WelcomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFetchSuccess(EvaluteWelcomeBean result, boolean fromCache) {
        if (presenter.isViewAttached()) {
            if (result == null) {
                presenter.getView().showFailView();
            } else {
                presenter.welcomeBean = result;
                presenter.getView().updateView(result);
            }
        }
    }

    @Override
    public void onFetchFail(int errorno, String errorMsg) {
        if (presenter.isViewAttached()) {
            presenter.getView().showFailView();
        }
    }
}
