/*
 * An image view whose height follows the width it is given and the height-to-width ratio of its
 * bitmap. In onMeasure, once the inherited image is set, the height becomes the measured width
 * times image height over image width; with no image, measuring is left to ShapeImageView. Setting
 * a bitmap with the fade flag applies the same ratio to the layout height ahead of time. Every
 * constructor sets the default picture through VolleyLoader.
 */
package com.torbedor.k12.evaluate.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.k12.evaluate.ui.widget.ShapeImageView;
import com.torbedor.k12.evalute.R;

public final class AspectRatioImageView extends ShapeImageView {

    /**
     * Width from the most recent onMeasure call, kept for setImageBitmap with fade; it stays 0
     * until the view has been measured once.
     */
    private int measuredWidth;

    public AspectRatioImageView(Context context) {
        super(context);
        setDefaultImage();
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultImage();
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDefaultImage();
    }

    private void setDefaultImage() {
        setImageDefault(VolleyLoader.getInstance().get(getContext(), R.drawable.digest_list_default));
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's size is taken whatever its mode. For example, a width of 600 and a 400x300
        // image give a height of 600 * 300 / 400 = 450.
        measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        if (image != null) {
            // 按图片宽高比计算高度
            final int measuredHeight = (int) ((float) measuredWidth * image.getHeight() / image.getWidth());
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public final void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    @Override
    public final void setImageBitmap(Bitmap bitmap, boolean fadeIn) {
        if (bitmap != null) {
            // Changing the layout height before handing the bitmap on makes the next layout pass
            // match the new bitmap's ratio. A null bitmap, or a view without layout params, is
            // passed on unchanged.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = (int) ((float) measuredWidth * bitmap.getHeight() / bitmap.getWidth());
                setLayoutParams(layoutParams);
            }
        }
        super.setImageBitmap(bitmap, fadeIn);
    }
}
