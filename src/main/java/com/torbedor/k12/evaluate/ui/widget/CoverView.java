/*
 * Base cover view whose setters are empty hooks, so callers can hold any cover view and a subclass
 * such as ShapeImageView does the real drawing.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 封面 View，子类实现具体的封面绘制
 */
public class CoverView extends View {

  public CoverView(Context context) {
    super(context);
  }

  public CoverView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Empty in this class; it has an effect only where a subclass overrides it.
   */
  public void setCoverDefault() {
  }

  /**
   * Passes fadeIn as false, so a subclass only needs to override the two-argument form.
   */
  public void setImageBitmap(Bitmap bitmap) {
    setImageBitmap(bitmap, false);
  }

  public void setImageBitmap(Bitmap bitmap, boolean fadeIn) {
  }

  /**
   * 用于设置默认的背景图
   */
  public void setImageDefault(Bitmap bitmap) {
  }

  /**
   * Empty here; ShapeImageView overrides it to drop its cover and then calls this method.
   */
  public void resetCover() {
  }
}
