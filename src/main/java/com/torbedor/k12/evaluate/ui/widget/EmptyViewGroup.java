/*
 * Full-size placeholder overlay that switches between a loading animation, an image-plus-text
 * message, and hidden, driven by the status codes passed to bindView. The constructor builds
 * everything in code. It creates a centred vertical column of image, tip text and an optional
 * button, and stacks a BallProgressBar over it. It then starts in the loading look with the
 * animation running. addEmptyBottomBtn and removeEmptyBottomBtn add or take away a button at the
 * end of that column. Clicks on the column go to a RetryClickListener that is built with this
 * group.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evalute.R;
import com.torbedor.k12.evaluate.util.CommonUtils;

public class EmptyViewGroup extends RelativeLayout {

    private TextView tipView;
    private ImageView imageView;
    private LinearLayout contentView;
    /**
     * status=0 有数据,隐藏
     * status=1 网络错误,点击重新加载
     * status=3 加载中
     * 其他 没有数据内容
     */
    int state;
    public BallProgressBar loadingView;
    private Button bottomButton;

    public EmptyViewGroup(Context context) {
        this(context, null);
    }

    public EmptyViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public EmptyViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 15 dp spacing above and below the tip text, and a 140 dp square for the image.
        int margin = CommonUtils.dipToPixel(context, 15);
        int bookSize = CommonUtils.dipToPixel(context, 140);


        setBackgroundColor(this.getResources().getColor(R.color.colorPrimary));
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new BallProgressBar(context);
        loadingView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) loadingView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);


        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER_HORIZONTAL);
        tipView.setLineSpacing(0f, 1.4f);
        tipView.setTextSize(14);
        tipView.setTextColor(Color.parseColor("#999999"));
        // LinearLayout params are used because the tip lives inside contentView, not directly in
        // this RelativeLayout.
        tipView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) tipView.getLayoutParams()).topMargin = margin;
        ((LinearLayout.LayoutParams) tipView.getLayoutParams()).bottomMargin = margin;

        imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(bookSize, bookSize));

        contentView = new LinearLayout(getContext());
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The fixed indices put the image above the text. A bottom button added later goes after
        // both.
        contentView.addView(imageView, 0);
        contentView.addView(tipView, 1);
        ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        addView(contentView);
        // Added after contentView so the loading view draws on top of the message column.
        addView(loadingView);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startBallAnimation();

        contentView.setOnClickListener(new RetryClickListener(this));
    }

    public void addEmptyBottomBtn(String text, View.OnClickListener clickListener) {
        // The button is created only once. Later calls reuse it and only update its label and
        // listener.
        if (bottomButton == null && contentView != null) {
            bottomButton = new Button(getContext());

            int margin = CommonUtils.dipToPixel(getContext(), 25);
            // The button is 57 dp tall and fills the width, with 25 dp margins on the left, right
            // and top.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dipToPixel(getContext(), 57));
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.topMargin = margin;
            bottomButton.setGravity(Gravity.CENTER);
            bottomButton.setTextColor(Color.WHITE);
            bottomButton.setBackgroundResource(R.drawable.login_submit_selector);
            bottomButton.setLayoutParams(params);
            contentView.addView(bottomButton);
        }
        // An empty or null text leaves the existing label and listener unchanged.
        if(!TextUtils.isEmpty(text)) {
            bottomButton.setText(text);
            bottomButton.setOnClickListener(clickListener);
        }
    }

    public void removeEmptyBottomBtn() {
        // Checking getParent avoids removing a button that is already detached. Nulling the field
        // lets the next addEmptyBottomBtn create a fresh one.
        if (contentView != null && bottomButton != null && bottomButton.getParent() != null) {
            bottomButton.setOnClickListener(null);
            contentView.removeView(bottomButton);
            bottomButton = null;
        }
    }

    public void bindView(int status, String text) {
        // The no-data image is the default. It is replaced only for status 1.
        int tipImg = R.drawable.default_pic_no_data;
        Drawable d = PluginRely.getAppContext().getResources().getDrawable(tipImg);
        state = status;
        switch (status) {
            // Status 0 stops the animation and sets the whole group GONE, so it takes no layout
            // space.
            case 0:
                if (loadingView != null) {
                    loadingView.setVisibility(View.INVISIBLE);
                    loadingView.stopBallAnimation();
                }
                this.setVisibility(View.GONE);
                break;
            // The group is shown again, as it may be GONE after status 0.
            case 3:
                this.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the column's layout while hiding the message under the spinner.
                contentView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startBallAnimation();
                break;
            // There is no break, so this case falls into default with the network-error image. A
            // fixed message replaces the caller's text, so text is ignored for status 1.
            case 1:
                tipImg = R.drawable.default_pic_net_error;
                d = PluginRely.getAppContext().getResources().getDrawable(tipImg);
                text = "信号跑到外太空了啊！点击召回它";
            // Any other status shows the column with the chosen image and text and hides the
            // loader. For example, bindView(2, "No records") shows the no-data image with "No
            // records".
            default:
                contentView.setVisibility(View.VISIBLE);
                if (imageView != null) {
                    imageView.setImageDrawable(d);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.INVISIBLE);
                    loadingView.stopBallAnimation();
                }
                this.setVisibility(View.VISIBLE);
                if (tipView != null) {
                    tipView.setText(text);
                }
                break;
        }
    }

    /**
     * Stored by setReFetchListener. It is package-private, so other classes in this package can
     * read it.
     */
    ReFetchListener reFetchListener;

    public void setReFetchListener(ReFetchListener reFetchListener) {
        this.reFetchListener = reFetchListener;
    }

    /**
     * Callback with a single no-argument method for asking that data be fetched again.
     */
    public interface ReFetchListener {

        void reFetchData();

    }


}
