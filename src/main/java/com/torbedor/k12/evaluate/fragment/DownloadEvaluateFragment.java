/*
 * Shows the progress of an evaluation-content download and lets the user leave or retry it. The
 * presenter is created in the constructor and drives this view by calling setProgress with a 0–100
 * value, and bindView to hand status and message to the empty view. Each progress update moves
 * three views together: the text label, the horizontal bar and an animated image that slides along
 * the bar. Retrying from the empty view calls the presenter's download again. Leaving through the
 * back button sets the presenter's cancelled flag before the fragment finishes.
 */
package com.torbedor.k12.evaluate.fragment;

import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.k12.evaluate.presenter.DownloadPresenter;
import com.torbedor.k12.evaluate.ui.widget.EmptyViewGroup;
import com.torbedor.k12.evaluate.ui.widget.HorizontalProgressView;
import com.torbedor.k12.evalute.R;

public class DownloadEvaluateFragment extends BaseFragment<DownloadPresenter> implements EmptyViewGroup.ReFetchListener {

    TextView mProgressTv;
    ImageView mProgressImageView;
    public HorizontalProgressView mDownloadProgressView;
    private View mRootView;
    private TitleBar mTitleBar;
    private EmptyViewGroup mEmptyViewGroup;

    /**
     * The running progress animation, or null when none runs; it is replaced on each timed
     * setProgress call.
     */
    private ValueAnimator progressAnimator;

    public DownloadEvaluateFragment() {
        // The presenter is attached at construction, so mPresenter is set before any view callback
        // can use it.
        setPresenter(new DownloadPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_download_evaluate, null, false);
        initView();
        iniTitleBar();
        return mRootView;
    }

    private void initView() {
        mDownloadProgressView = (HorizontalProgressView) mRootView.findViewById(R.id.download_progress_view);
        mProgressImageView = (ImageView) mRootView.findViewById(R.id.progress_animal_iv);
        mProgressTv = (TextView) mRootView.findViewById(R.id.tv_download_progress);

        mEmptyViewGroup = (EmptyViewGroup) mRootView.findViewById(R.id.emptyView);
        mEmptyViewGroup.setReFetchListener(this);

        // Posting defers the start until the view's queue runs. The frame animation only starts if
        // the layout gives the image an AnimationDrawable; otherwise nothing happens.
        mProgressImageView.post(new Runnable() {
            @Override
            public void run() {
                Drawable anim = mProgressImageView.getDrawable();
                if (anim instanceof AnimationDrawable) {
                    ((AnimationDrawable) anim).start();
                }
            }
        });
    }

    public void bindView(int status, String msg) {
        mEmptyViewGroup.bindView(status, msg);
    }

    private void iniTitleBar() {
        mTitleBar = (TitleBar) mRootView.findViewById(R.id.public_title);
        mTitleBar.setNavigationIcon(R.drawable.titlebar_navi_icon_back);
        mTitleBar.setImmersive(getIsImmersive());
        mTitleBar.setTitle("");
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets the flag on the presenter before finishing, so the presenter can see that
                // the user left.
                mPresenter.cancelled = true;
                finish();
            }
        });
    }

    /**
     * Moves the label, bar and image to progress, where 0–100 maps to a bar fraction of 0–1. When
     * time is above zero, the change is animated over time milliseconds, starting from the bar's
     * current value. Otherwise it jumps there at once.
     */
    public void setProgress(int progress, long time){
        // Stops any earlier animation first, so two animators never write to the same views at
        // once.
        cancelAnim();
        if (time > 0) {
            // The bar stores a fraction, so it is scaled back to the 0–100 range; for example,
            // 0.35 becomes 35.
            int oldProgress = (int) (mDownloadProgressView.getProgress() * 100);
            progressAnimator = ValueAnimator.ofInt(oldProgress, progress);
            progressAnimator.setDuration(time);
            // A first move from zero eases out (decelerate, factor 2); later moves from a non-zero
            // value speed up (accelerate).
            if (oldProgress > 0) {
                progressAnimator.setInterpolator(new AccelerateInterpolator());
            } else {
                progressAnimator.setInterpolator(new DecelerateInterpolator(2));
            }

            // 创建监听器
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofInt animates Integer values, so the cast unboxes each frame's step.
                    int currProgress = (int) animation.getAnimatedValue();
                    mProgressTv.setText(getResources().getString(R.string.tip_evaluate_content_loading_progress, currProgress));
                    mDownloadProgressView.setProgress(currProgress / 100f);
                    // The image slides over the bar's width minus its own, so at 100 its right
                    // edge meets the bar's end. For example, a 600 px bar with a 100 px image at
                    // progress 60 gives 60 × 500 / 100 = 300 px.
                    mProgressImageView.setTranslationX(currProgress * (mDownloadProgressView.getWidth() - mProgressImageView.getWidth())
                            / 100f);
                }
            });
            progressAnimator.start();
        } else {
            mProgressTv.setText(getResources().getString(R.string.tip_evaluate_content_loading_progress, progress));
            mDownloadProgressView.setProgress(progress / 100f);
            mProgressImageView.setTranslationX((mDownloadProgressView.getWidth() - mProgressImageView.getWidth())
                    * progress / 100f);
        }
    }


    @Override
    public void reFetchData() {
        // Called by the empty view's retry action; it restarts the download through the presenter.
        mPresenter.download();
    }

    public void cancelAnim(){
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops update callbacks from touching views and resources after the
        // fragment is destroyed.
        cancelAnim();
        super.onDestroy();
    }
}
