/*
 * Horizontal progress bar drawn as a pill shape. A fixed background colour fills the whole track,
 * and a drawable covers the left fraction given by the progress value. onSizeChanged rebuilds a
 * rounded clip path for the current size. onDraw clips to that path so both the track and the
 * drawable get rounded ends. setProgress clamps the value and triggers a redraw.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.k12.evalute.R;

/**
 * 自定义ProgressBar
 *
 */
public class HorizontalProgressView extends View {

    /**
     * Fraction from 0 to 1 of the width that the progress drawable covers.
     */
    private float progress = 0;

    private Drawable progressDrawable;

    /**
     * The rect and path are reused on every draw and resize instead of being allocated in onDraw.
     */
    private Rect clipRect;

    private RectF bounds;

    private Path clipPath;

    public HorizontalProgressView(Context context) {
        super(context);

        initResources();
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initResources();
    }

    public HorizontalProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initResources();
    }

    private void initResources()
    {
        progressDrawable = getContext().getResources().getDrawable(R.drawable.bg_progress_bar_progress);

        clipRect = new Rect();
        bounds = new RectF();
        clipPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        clipPath.reset();
        bounds.set(0,0,getWidth(),getHeight());
        // The corner radius is half the height (integer division), which makes the ends
        // semicircles. For example, a height of 20 gives a radius of 10.
        clipPath.addRoundRect(bounds,getHeight() / 2,getHeight() / 2,Path.Direction.CCW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.clipPath(clipPath, Region.Op.INTERSECT);
        canvas.drawColor(0x1A222222);
        // The right edge is progress times the width, truncated. For example, 0.4 of 200 px gives
        // 80 px.
        clipRect.set(0,0,(int)(progress * getWidth()),getHeight());

        progressDrawable.setBounds(clipRect);
        progressDrawable.draw(canvas);
    }

    public void setProgress(float progress)
    {
        // Values are clamped to the range 0 to 1: 1.5 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(Math.min(progress, 1),0);

        invalidate();
    }

    public float getProgress()
    {
        return progress;
    }
}
