/*
 * Stacks three full-size overlays in one FrameLayout on a colorPrimary background: an empty-data
 * layout with a 140dp image and tip text, an error layout whose image sits above its centred text,
 * and a ball progress bar. The public load methods map to a state number. showState passes the
 * chosen overlay and the view itself to CommonUtils.showViews and the other overlays to hideView,
 * or it hides the whole view. Tapping the error layout hides the overlays and calls the listener
 * set through setOnViewClickListener. Tip texts are kept in fields and written into the child text
 * views found by id.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.k12.evaluate.helper.CommonUtils;
import com.torbedor.k12.evalute.R;

public class EmptyView extends FrameLayout {

    private String emptyTips;

    private String netErrorTips;

    private LinearLayout emptyLayout;

    private RelativeLayout errorLayout;

    private BallProgressBar progressBar;

    /**
     * Both shorter constructors delegate to the three-argument one, so every instance builds all
     * three overlays.
     */
    public EmptyView(@NonNull Context context) {

        this(context, null);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        if (emptyLayout == null) {
            emptyLayout = new LinearLayout(context);
            emptyLayout.setOrientation(LinearLayout.VERTICAL);
            emptyLayout.setGravity(Gravity.CENTER);
            ImageView img = new ImageView(context);
            // The id lets the three-argument setTips swap this image later.
            img.setId(R.id.id_tv_img);
            img.setImageResource(R.drawable.default_pic_no_data);
            int w = CommonUtils.dipToPixel2(context, 140);
            int h = CommonUtils.dipToPixel2(context, 140);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            emptyLayout.addView(img, params);

            TextView tv = new TextView(context);
            tv.setTextColor(0xff999999);
            tv.setId(R.id.id_tv_tips);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // emptyTips is still null here; the setTips call at the end of the constructor fills
            // in the text.
            tv.setText(emptyTips);
            tv.setGravity(Gravity.CENTER);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = CommonUtils.dipToPixel(context, 3);
            emptyLayout.addView(tv, params);
        }
        // Children are added in the order empty, error, progress, so where they overlap the
        // progress bar is drawn on top.
        this.addView(emptyLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (errorLayout == null) {
            errorLayout = new RelativeLayout(context);
            TextView errorTxt = new TextView(context);
            errorTxt.setId(R.id.detail_fail_tip);
            errorTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            errorTxt.setTextColor(0xff333333);
            errorTxt.setGravity(Gravity.CENTER);
            errorTxt.setText(getResources().getString(R.string.default_tip_no_Net_reload));

            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            errorLayout.addView(errorTxt, tvParams);

            ImageView errorImg = new ImageView(context);
            errorImg.setImageResource(R.drawable.default_pic_net_error);

            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Placed above the text with a 15dp gap while staying horizontally centred.
            imgParams.addRule(RelativeLayout.ABOVE, R.id.detail_fail_tip);
            imgParams.setMargins(0, 0, 0, CommonUtils.dipToPixel(context, 15));

            errorLayout.addView(errorImg, imgParams);
        }
        this.addView(errorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (progressBar == null) {
            progressBar = new BallProgressBar(context);
            progressBar.setMaxRadius(CommonUtils.dipToPixel(context, 7));
            progressBar.setMinRadius(CommonUtils.dipToPixel(context, 3));
            progressBar.setmDistance(CommonUtils.dipToPixel(context, 10));
        }

        this.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        if (errorLayout != null) {
            // A tap does nothing until a listener is set through setOnViewClickListener.
            errorLayout.setOnClickListener(new ErrorViewClickListener(this));
        }
        // Replaces the default_tip_no_Net_reload text set above with tip_no_Net and fills in the
        // empty-data tip.
        setTips(getResources().getString(R.string.tip_no_Net), "没有数据哦~");
    }

    public void loading() {
        showState(0);
    }

    /**
     * Without an argument the whole view is hidden (state 4).
     */
    public void loadSuccess() {
        loadSuccess(false);
    }

    /**
     * true shows the empty-data layout (state 1); false hides the whole view (state 4).
     */
    public void loadSuccess(boolean gone) {
        showState(gone ? 1 : 4);
    }

    public void loadError() {
        loadError(false);
    }

    /**
     * States 3 and 2 run identical branches, so the flag does not change what is shown.
     */
    public void loadError(boolean gone) {
        showState(gone ? 3 : 2);
    }

    // 0: 加载中, 1: 空数据, 2/3: 加载失败, 4: 隐藏
    private void showState(int state) {
        // Any other number matches no case and leaves visibility unchanged.
        switch (state) {
            case 0:
                CommonUtils.showViews(this, progressBar);
                CommonUtils.hideView(errorLayout, emptyLayout);
                // Only this branch starts the ball animation.
                progressBar.startBallAnimation();
                break;
            case 1:
                CommonUtils.showViews(this, emptyLayout);
                CommonUtils.hideView(progressBar, errorLayout);
                break;
            case 2:
                CommonUtils.showViews(this, errorLayout);
                CommonUtils.hideView(progressBar, emptyLayout);
                break;
            case 3:
                CommonUtils.showViews(this, errorLayout);
                CommonUtils.hideView(progressBar, emptyLayout);
                break;
            case 4:
                // Only the view itself is passed here; the overlays keep whatever visibility they
                // had.
                CommonUtils.hideView(this);
                break;
        }
    }

    /**
     * Reads the listener from the outer view at tap time, so a listener set after construction
     * still takes effect.
     */
    private class ErrorViewClickListener implements OnClickListener {
        private EmptyView emptyView;
        private ErrorViewClickListener(EmptyView emptyView) {
            this.emptyView = emptyView;
        }
        @Override
        public void onClick(View v) {
            // Taps are ignored while the view is hidden or has no listener. The layouts are hidden
            // before the callback so the caller can switch to loading.
            if (emptyView.getVisibility() == View.VISIBLE && emptyView.viewClickListener != null) {
                CommonUtils.hideView(errorLayout, emptyLayout);
                emptyView.viewClickListener.onClick(v);
            }
        }

    }

    /**
     * Package-private, so classes in this package can also read or set it directly.
     */
    View.OnClickListener viewClickListener;

    public void setOnViewClickListener(View.OnClickListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * Resource ids are resolved in the same order as the string version: network error tip first,
     * empty-data tip second.
     */
    public void setTips(int netTipId, int emptyTipId) {
        setTips(getResources().getString(netTipId), getResources().getString(emptyTipId));
    }

    public void setTips(String netTips, String emptyTips) {
        netErrorTips = netTips;
        this.emptyTips = emptyTips;
        // The fields are stored first; each text view is written only if its layout exists and the
        // id lookup succeeds.
        if (emptyLayout != null && emptyLayout.findViewById(R.id.id_tv_tips) != null) {
            ((TextView) emptyLayout.findViewById(R.id.id_tv_tips)).setText(this.emptyTips);
        }
        if (errorLayout != null && errorLayout.findViewById(R.id.detail_fail_tip) != null) {
            ((TextView) errorLayout.findViewById(R.id.detail_fail_tip)).setText(netErrorTips);
        }
    }

    public void setTips(String netTips, String emptyTips,int imgId) {
        netErrorTips = netTips;
        this.emptyTips = emptyTips;
        if (emptyLayout != null && emptyLayout.findViewById(R.id.id_tv_tips) != null) {
            ((TextView) emptyLayout.findViewById(R.id.id_tv_tips)).setText(this.emptyTips);
        }
        // Also swaps the empty-data image found by id_tv_img; the error image is left unchanged.
        if(emptyLayout != null && emptyLayout.findViewById(R.id.id_tv_img) != null) {
            ((ImageView) emptyLayout.findViewById(R.id.id_tv_img)).setImageResource(imgId);
        }
        if (errorLayout != null && errorLayout.findViewById(R.id.detail_fail_tip) != null) {
            ((TextView) errorLayout.findViewById(R.id.detail_fail_tip)).setText(netErrorTips);
        }
    }

    public interface OnEmptyViewClickListener {
        public void onClick(View view);
    };
}
