/*
 * Shows a list with a guide-image header, together with an empty/error view and a class-creation
 * view; the EvaluateListPresenter created in the constructor switches between them. onCreateView
 * inflates the layout, and initView wires the views, clears the adapter, adds the header and
 * spacing, and points retry taps at loadEvaluationList(true). The presenter then calls one of the
 * show...View methods to pick a screen state, and calls setData to bind items. Taps on the header
 * reach the presenter through onClick.
 */
package com.torbedor.k12.evaluate.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.k12.evaluate.adapter.EvaluationAdapter;
import com.torbedor.k12.evaluate.model.EvaluationBean;
import com.torbedor.k12.evaluate.presenter.EvaluateListPresenter;
import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evaluate.ui.layout.CreateClassView;
import com.torbedor.k12.evaluate.ui.widget.EmptyView;
import com.torbedor.k12.evaluate.widget.GridSpacingItemDecoration;
import com.torbedor.k12.evaluate.widget.GuideImageView;
import com.torbedor.k12.evaluate.widget.SuperRecycleView;
import com.torbedor.k12.evalute.R;

public class EvaluateListFragment extends BaseFragment<EvaluateListPresenter>
                                  implements View.OnClickListener{

    private View                     mRootView;
    private SuperRecycleView         mRecycleView;
    private GuideImageView     mHeadView;
    private LinearLayoutManager      mLinearLayoutManager;
    private EvaluationAdapter      mAdapter;
    private EmptyView                mEmptyView;
    private CreateClassView          mCreateClassView;

    public EvaluateListFragment() {
        setPresenter(new EvaluateListPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container but not attached, so the root's XML layout params fit the
        // container while the fragment machinery adds the view itself.
        mRootView = inflater.inflate(R.layout.fragment_evaluate_list, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        mCreateClassView = (CreateClassView) mRootView.findViewById(R.id.Id_create_class_view);

        mRecycleView = (SuperRecycleView) mRootView.findViewById(R.id.read_evaluation_recycle_view);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecycleView.setLayoutManager(mLinearLayoutManager);
        // A new view comes with a new list, so the next setData gives it an adapter again.
        mAdapter = null;

        // getHeadViewLayout builds the header image once per fragment instance and returns that
        // same view on every call.
        mRecycleView.addHeaderView(getHeadViewLayout());
        // Converts 13.33 dp to pixels for the first and third spacing arguments, while the second
        // and fourth stay 0.
        mRecycleView.addItemDecoration(new GridSpacingItemDecoration(CommonUtils.dipToPixel(getActivity(), 13.33F), 0, CommonUtils.dipToPixel(getActivity(), 13.33F), 0));

        mEmptyView = (EmptyView) mRootView.findViewById(R.id.empty_view);
        mEmptyView.setTips(getResources().getString(R.string.tip_network_error), "");
        mEmptyView.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the empty view reloads the list through the presenter, passing true;
                // with no presenter the tap does nothing.
                if(mPresenter != null){
                    mPresenter.loadEvaluationList(true);
                }
            }
        });

        // The presenter receives the class-creation view's callbacks.
        mCreateClassView.setOnTeacherCreateClassViewListener(mPresenter);
        mRecycleView.setBgPaintColor(getResources().getColor(R.color.read_evaluation_bg));
    }


    private View getHeadViewLayout() {
        // FIT_XY stretches the guide image to the full width and its wrapped height. The side
        // margins are negative 1.67 dp each, pulling it slightly outward, and the top margin is 6
        // dp.
        if (mHeadView == null) {
            mHeadView = new GuideImageView(getActivity());
            mHeadView.setImageResource(R.drawable.bg_evaluation_img_guide);
            mHeadView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = -CommonUtils.dipToPixel(getActivity(), 1.67F);
            layoutParams.rightMargin = -CommonUtils.dipToPixel(getActivity(), 1.67F);
            layoutParams.topMargin = CommonUtils.dipToPixel(getActivity(), 6);
            mHeadView.setLayoutParams(layoutParams);
            // The fragment itself handles the header tap; see onClick.
            mHeadView.setOnClickListener(this);
        }
        return mHeadView;
    }

    public void showLoadingView() {
       //EmptyView LoadingView State
        mEmptyView.loading();
        // Each show method sets the empty view to one state and arranges the list and
        // class-creation view so that at most one of them is visible; the presenter picks which
        // state applies.
        mRecycleView.setVisibility(View.GONE);
        mCreateClassView.setVisibility(View.GONE);
    }

    public void showNetErrorView() {
        //EmptyView NetError State
        mEmptyView.loadError();
        mRecycleView.setVisibility(View.GONE);
        mCreateClassView.setVisibility(View.GONE);
    }

    public void showCreateClassView() {
        //ManagerClassViews State
        mEmptyView.loadSuccess();
        mRecycleView.setVisibility(View.GONE);
        // Only the class-creation view is shown here; the list stays hidden.
        mCreateClassView.setVisibility(View.VISIBLE);
    }

    public void showUnOpenEvaluationView() {
        //SuperRecycleView NoEvaluationDatas State
        mEmptyView.loadSuccess(true);
        // The network tip stays for a later error. The tip text is fetched from the presenter each
        // time this state is shown.
        mEmptyView.setTips(getResources().getString(R.string.tip_network_error),mPresenter.getUnOpenEvaluationTips());
        mRecycleView.setVisibility(View.GONE);
        mCreateClassView.setVisibility(View.GONE);
    }

    public void showLoadSuccessView() {
        //SuperRecycleView NewDatas State
        mEmptyView.loadSuccess();
        // This is the only state that makes the list visible.
        mRecycleView.setVisibility(View.VISIBLE);
        mCreateClassView.setVisibility(View.GONE);
    }

    public void setData() {
        // The first call does not build an adapter. It takes the presenter's adapter as is,
        // installs the item click handler and attaches it to the list. Later calls push the
        // presenter's data and item type into that adapter and refresh every row.
        if (mAdapter == null) {
            mAdapter = mPresenter.getAdapter();
            mAdapter.setOnEvaluationItemClickListener(new EvaluationAdapter.OnEvaluationItemClickListener() {
                @Override
                public void onItemClick(int position, EvaluationBean data) {
                    // Clicks on items with null data, or arriving after the presenter is gone, are
                    // ignored.
                    if (mPresenter!=null&&data != null) {
                        mPresenter.onItemClick(position, data);
                    }
                }
            });
            mRecycleView.setAdapter(mAdapter);
        }else {
            mAdapter.setData(mPresenter.getData(),mPresenter.getAdapterItemType());
            mAdapter.notifyDataSetChanged();
        }
    }


    public EvaluateListPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onClick(View v) {
        // Only the header registers this fragment as its click listener, so any other view is
        // ignored.
        if( v == mHeadView){
            mPresenter.onGoToEvaluationInstructions();
        }
    }
}
