package com.torbedor.k12.evaluate.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading animation: two balls swap places around the centre while one grows and the other
 * shrinks. It only advances while it is drawn, so a hidden bar costs nothing.
 */
public class BallProgressBar extends View {

    private static final long DURATION = 800;

    private float maxRadius = 20;
    private float minRadius = 8;
    private float mDistance = 30;

    private BallParams oneBall;
    private BallParams twoBall;
    private Paint paint;
    private boolean animating;
    private long startTime;

    public BallProgressBar(Context context) {
        this(context, null);
    }

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        oneBall = new BallParams(this);
        oneBall.setColor(0xFF2B77E6);
        twoBall = new BallParams(this);
        twoBall.setColor(0xFFFF7652);
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setMinRadius(float minRadius) {
        this.minRadius = minRadius;
    }

    /**
     * Greatest distance of each ball from the centre.
     */
    public void setmDistance(float distance) {
        this.mDistance = distance;
    }

    public void startBallAnimation() {
        if (!animating) {
            animating = true;
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stopBallAnimation() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fraction = animating ? ((SystemClock.uptimeMillis() - startTime) % DURATION) / (float) DURATION : 0f;
        // A full cycle goes out and back, so the balls meet in the middle twice.
        float swing = (float) Math.cos(fraction * 2 * Math.PI);
        float centerX = getWidth() / 2f;
        oneBall.setCenterX(centerX - mDistance * swing);
        oneBall.setRadius(minRadius + (maxRadius - minRadius) * (1 + swing) / 2);
        twoBall.setCenterX(centerX + mDistance * swing);
        twoBall.setRadius(minRadius + (maxRadius - minRadius) * (1 - swing) / 2);
        // The smaller ball is drawn first so the larger one passes in front of it.
        BallParams back = oneBall.getRadius() < twoBall.getRadius() ? oneBall : twoBall;
        BallParams front = back == oneBall ? twoBall : oneBall;
        drawBall(canvas, back);
        drawBall(canvas, front);
        if (animating) {
            postInvalidateOnAnimation();
        }
    }

    private void drawBall(Canvas canvas, BallParams ball) {
        paint.setColor(ball.getColor());
        canvas.drawCircle(ball.getCenterX(), getHeight() / 2f, ball.getRadius(), paint);
    }
}
