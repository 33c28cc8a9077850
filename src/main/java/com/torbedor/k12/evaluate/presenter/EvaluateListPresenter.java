/*
 * Loads the evaluation list for a teacher or a student and turns the response into one of the
 * fragment's states: list, unopened evaluation, create-class prompt or network error. Creating the
 * view starts the first load. The fetcher reports back through onFetchSuccess or onFetchFail,
 * which keep the last good response in body. That body feeds the adapter, the item type, the tip
 * text and the link handlers, and each new one is also pushed to the parent presenter when one was
 * set. setRoleType has to be called before the view is created, because the role picks which fetch
 * is made.
 */
package com.torbedor.k12.evaluate.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.k12.evaluate.adapter.EvaluationAdapter;
import com.torbedor.k12.evaluate.callback.FetchCallback;
import com.torbedor.k12.evaluate.fragment.EvaluateListFragment;
import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evaluate.model.EvaluationBean;
import com.torbedor.k12.evaluate.model.EvaluationBody;
import com.torbedor.k12.evaluate.network.EvaluationFetcher;
import com.torbedor.k12.evaluate.ui.layout.CreateClassView;
import com.torbedor.k12.evalute.R;

import java.util.List;

public final class EvaluateListPresenter extends FragmentPresenter<EvaluateListFragment> implements FetchCallback<EvaluationBody>, CreateClassView.OnTeacherCreateClassListener {


    // Class-private instance variables:
    //--------------------------------------------------------------------------

    private ReadEvaluationPresenter parentFragmentPresenter;

    /**
     * Stays 0 until setRoleType is called; a value matching neither role constant sends
     * loadEvaluationList straight to the failure path.
     */
    private int roleType;
    /**
     * Last non-null response from a live fetch; cached results never replace it.
     */
    private EvaluationBody body;

    /**
     * Built with this presenter as its callback, so results arrive in onFetchSuccess and
     * onFetchFail.
     */
    private EvaluationFetcher dataFetcher = new EvaluationFetcher(this);


    // Constructors:
    //--------------------------------------------------------------------------

    public EvaluateListPresenter(EvaluateListFragment fragment) {
        super(fragment);
    }


    // Overridden methods:
    //--------------------------------------------------------------------------


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadEvaluationList(true);
    }

    public void loadEvaluationList(boolean isShowLoading) {
        if (isShowLoading) {
            getView().showLoadingView();
        }
        // 1: teacher, 2: student
        if (roleType == EvaluationBody.ROLE_TYPE_TEACHER) {
            // The first flag tells the fetcher which role to load for: true for a teacher, false
            // for a student.
            dataFetcher.fetch(true, false);
        } else if (roleType == EvaluationBody.ROLE_TYPE_STUDENT) {
            dataFetcher.fetch(false, false);
        } else {
            // An unknown role is reported as a failure with code -1; the error view then shows
            // only if no earlier body exists.
            onFetchFail(-1, "");
        }
    }

    @Override
    public void onFetchSuccess(EvaluationBody data, boolean useCache) {
        // Cached results and results that arrive after the view is detached are dropped, so only a
        // live response changes the screen.
        if (!isViewAttached() || useCache) {
            return;
        }
        if (null != data) {
            body = data;
            // The parent is updated before the view state is chosen, so it receives the body even
            // when the list is empty.
            updateParentView();
            if (hasValidData()) {
                getView().showLoadSuccessView();
                getView().setData();
            } else if (body.roleType == EvaluationBody.ROLE_TYPE_TEACHER) {
                if (body.isUnOpenEvaluation()) {
                    getView().showUnOpenEvaluationView();
                } else if (body.isNeedCreateClass()) {
                    getView().showCreateClassView();
                } else {
                    getView().showNetErrorView();
                }
            } else {
                getView().showNetErrorView();
            }
        } else {
            getView().showNetErrorView();
        }
    }

    @Override
    public void onFetchFail(int errorCode, String errorMsg) {
        // A failure shows the error view only before any data has loaded; after that the earlier
        // list stays on screen.
        if (isViewAttached() && body == null) {
            getView().showNetErrorView();
        }
    }

    public List<EvaluationBean> getData() {
        return body == null ? null : body.list;
    }

    public boolean hasValidData() {
        // True only for a non-null body whose list has at least one entry; a null list and an
        // empty list both count as no data.
        return body != null && body.list != null && body.list.size() != 0;
    }

    @Override
    public void onTeacherCreateClassClick(View view) {
        // Taps in quick succession are ignored, so the class page opens once.
        if (CommonUtils.inQuickClick()) {
            return;
        }

        Bundle args = new Bundle();

        String url = CommonUtils.makePluginUrl("pluginwebdiff_k12bookstore2") + "/TeacherSelectClassFragment";

        PluginRely.startActivityOrFragment(getView().getActivity(), url, args);
    }

    // Public methods:
    //--------------------------------------------------------------------------
    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }


    public void updateParentView() {
        if (body != null && parentFragmentPresenter != null) {
            parentFragmentPresenter.setEvaluationBody(body);
        }
    }

    public EvaluationAdapter getAdapter() {
        // Each call builds a new adapter from the list and role held at that moment.
        return new EvaluationAdapter(getView().getActivity(), getData(), getAdapterItemType());
    }

    public void setParentFragmentPresenter(ReadEvaluationPresenter parentFragmentPresenter) {
        this.parentFragmentPresenter = parentFragmentPresenter;
    }

    public int getAdapterItemType() {
        int type;
        // Without a body the type is 0; otherwise it is the role from the body, not the one given
        // to setRoleType.
        if (body == null) {
            type = 0;
        } else {
            type = body.roleType;
        }
        return type;
    }

    public String getUnOpenEvaluationTips() {
        // The server's status text wins when present; a null or empty one falls back to the
        // bundled tip string.
        return TextUtils.isEmpty(body.statusInfo) ? getView().getString(R.string.evaluation_senior_high_school_un_open_tips)
                : body.statusInfo;
    }

    public void onGoToEvaluationInstructions() {
        // Opens the instructions only when a body with a non-empty link exists, after the shared
        // URL parameters are appended.
        if (null != body && !TextUtils.isEmpty(body.mIllustrationURL)) {
            PluginRely.startWebFragment(getView(), PluginRely.appendURLParam(body.mIllustrationURL));
        }
    }

    public void onItemClick(int pos, EvaluationBean evaluationBean) {
        // The click is ignored before a body has loaded or when the item has no link; pos is not
        // used.
        if (null != body && null != evaluationBean && !TextUtils.isEmpty(evaluationBean.getURL())) {
            PluginRely.startWebFragment(getView(), PluginRely.appendURLParam(evaluationBean.getURL()));
        }
    }
}
