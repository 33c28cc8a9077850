/*
 * Draws a round check mark that is centred in the view and sized to its smaller side. setChecked
 * stores the state and asks for a redraw only when the state changes. onDraw then picks one of two
 * looks from that state.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Check mark of an option row: a grey ring when unchecked, a filled circle with a white tick when
 * checked. It is not clickable; the row it sits in takes the tap.
 */
public class EvaluationCheckBox extends View {

    private boolean checked;
    private Paint paint;
    private Path tick;

    public EvaluationCheckBox(Context context) {
        this(context, null);
    }

    public EvaluationCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tick = new Path();
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the smaller side but at least 1 px, and the radius leaves one
        // stroke width free so the ring stays inside the bounds; a 48 px box gives stroke 4 and
        // radius 20.
        float size = Math.min(getWidth(), getHeight());
        float stroke = Math.max(1, size / 12);
        float radius = size / 2 - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(stroke);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF2B77E6);
            canvas.drawCircle(cx, cy, radius, paint);
            // The tick path is reused from one draw to the next, so reset clears the previous
            // segments before the two strokes are added: from the left point down to the low
            // point, then up to the right.
            tick.reset();
            tick.moveTo(cx - radius / 2, cy);
            tick.lineTo(cx - radius / 8, cy + radius / 2.5f);
            tick.lineTo(cx + radius / 2, cy - radius / 3);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF999999);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
