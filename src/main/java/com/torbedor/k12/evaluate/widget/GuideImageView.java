package com.torbedor.k12.evaluate.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * The guide banner shown as the header of the evaluation list.
 */
public class GuideImageView extends ImageView {

    public GuideImageView(Context context) {
        super(context);
    }
}
