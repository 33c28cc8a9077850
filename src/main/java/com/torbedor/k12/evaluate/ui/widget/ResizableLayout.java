/*
 * Vertical LinearLayout whose subclass creates its children in setupViews; dragging the footer, or
 * any view given getHandlerTouchListener, changes resizeView's height. Every height goes through
 * applyHeight, which clamps it and keeps its share of the layout height, and onSizeChanged
 * rescales the child when the layout height changes.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evaluate.util.CommonUtils;

/**
 * 可以手动拖拽改变大小的布局容器
 */
public abstract class ResizableLayout extends LinearLayout {

  /**
   * 可变视图高度占布局高度的比例
   */
  private float heightRatio = 0.5f;
  /**
   * 当前可变视图高度
   */
  private int currentHeight = 0;
  /**
   * 可变视图的最小高度
   */
  private int minHeight;
  /**
   * 可变视图的最大高度
   */
  private int maxHeight;
  /**
   * 可变视图
   */
  protected View resizeView;

  protected View headerView;
  protected View footerView;

  private OnTouchListener touchListener;

  public ResizableLayout(Context context) {
    super(context);
    init();
  }

  public ResizableLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ResizableLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @TargetApi(21)
  public ResizableLayout(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
    minHeight = CommonUtils.dipToPixel(PluginRely.getAppContext(), 80);
    setOrientation(LinearLayout.VERTICAL);
    setClipChildren(false);

    // The listener is created before setupViews, so a subclass can fetch it through
    // getHandlerTouchListener while building its views.
    touchListener = new DragTouchListener(this);

    // This runs inside the superclass constructor, before subclass field initializers; it must
    // leave footerView and resizeView non-null.
    setupViews();

    footerView.setOnTouchListener(touchListener);
  }

  protected abstract void setupViews();

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (h != oldh) {
      maxHeight = h - minHeight;

      int height = 0;
      if (currentHeight != 0) {
        // Example: shrinking from 1000 to 800 px scales a 400 px child to 320 px; the first
        // sizing, with currentHeight 0, uses heightRatio, half by default.
        float ratio = 1.0f * h / oldh;
        height = (int) (ratio * currentHeight);
      } else {
        height = (int) (h * heightRatio);
      }

      applyHeight(height);
    }
  }

  /**
   * 重新设置可变View的大小
   */
  void applyHeight(int height) {
    if (height < minHeight) {
      height = minHeight;
    }
    // The max clamp runs last, so in a layout under twice minHeight the child can end up below
    // minHeight.
    currentHeight = height > maxHeight ? maxHeight : height;
    heightRatio = (float) currentHeight / getMeasuredHeight();

    LayoutParams layoutParams = (LayoutParams) resizeView.getLayoutParams();
    if (layoutParams != null) {
      // Weight 0 makes the LinearLayout honour the fixed height instead of sharing spare space by
      // weight.
      layoutParams.weight = 0;
    }
    layoutParams.height = currentHeight;
    resizeView.setLayoutParams(layoutParams);
  }

  public View.OnTouchListener getHandlerTouchListener() {
    return touchListener;
  }
}
