/*
 * Draws a cover bitmap over an optional background bitmap, clipped to a circle (shape 2) or a
 * rounded rectangle (shape 1), with a stroke border. Each bitmap is drawn through a BitmapShader
 * whose matrix scales it to fill imageRect and centers it. updateImageShader and updateBgShader
 * rebuild the shared geometry and both matrices whenever a bitmap, the size, the border or the
 * shape changes. A fade-in runs a one-second animator whose listeners write coverProgress and
 * coverAnimating, and onDraw cross-fades from background to cover with those two fields; pressing
 * tints both bitmap paints.
 */
package com.torbedor.k12.evaluate.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.k12.evaluate.ResourceIds;
import com.torbedor.k12.evaluate.util.CommonUtils;
import com.torbedor.k12.evaluate.util.PaintFactory;
import com.torbedor.k12.evalute.R;

/**
 * 支持配置边框
 * 可生成圆角方形和圆形图片控件
 */
public class ShapeImageView extends CoverView {
  private static final int DEFAULT_COVER_COLOR = Color.parseColor("#40333333");
  /**
   * Converted to pixels once, when the class loads, through the app context from PluginRely.
   */
  private static final int DEFAULT_ROUND_RADIUS = CommonUtils.dipToPixel2(
      PluginRely.getAppContext(), 4);

  private int borderWidth;
  private int borderColor;
  private int coverColor;
  private float roundRadius;// 圆角半径
  /**
   * Half the shorter side minus half the border width, so the centered circle stroke ends exactly
   * at the view's edge.
   */
  private float borderRadius;
  private int shape;// 形状，1：圆角方形，2：圆形

  private RectF borderRect;
  private RectF imageRect;

  private Shader imageShader;
  private Paint borderPaint;

  /**
   * Radius of the circular cover and background: half the shorter side of imageRect.
   */
  private float imageRadius;

  private Paint imagePaint;
  private Shader bgShader;
  private Paint bgPaint;

  private PaintFlagsDrawFilter drawFilter;

  private Matrix imageMatrix;
  private Matrix bgMatrix;

  protected Bitmap image;// 封面
  private Bitmap bgBitmap;// 背景图
  private ValueAnimator coverAnimator;

  /**
   * Fade position from 0 to 1, written by CoverAnimatorUpdateListener; onDraw reads it only while
   * coverAnimating is true.
   */
  float coverProgress = 0.0f;
  /**
   * True from the animator's start until its end or cancel; while it holds, setImageBitmap does
   * not start another fade.
   */
  boolean coverAnimating = false;

  public ShapeImageView(Context context) {
    this(context, null);
  }

  public ShapeImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Attributes are read by their position in ResourceIds.ids, so that array's order must match
    // the indices 0 to 4 used below.
    TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.ids, defStyleAttr, 0);
    borderColor = a.getColor(2, 0x00000000);
    coverColor = a.getColor(3, DEFAULT_COVER_COLOR);
    borderWidth = a.getDimensionPixelSize(1, 0);
    shape = a.getInteger(0, 1);
    roundRadius = a.getDimensionPixelSize(4, DEFAULT_ROUND_RADIUS);
    a.recycle();

    imagePaint = PaintFactory.getPaint(Paint.ANTI_ALIAS_FLAG);
    bgPaint = PaintFactory.getPaint(Paint.ANTI_ALIAS_FLAG);
    borderPaint = PaintFactory.getPaint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setColor(borderColor);
    borderPaint.setStrokeWidth(borderWidth);

    imageRect = new RectF();
    borderRect = new RectF();

    imageMatrix = new Matrix();
    bgMatrix = new Matrix();

    // Applied to the canvas in onDraw, this adds anti-aliasing and bitmap filtering to every paint
    // drawn, including the shaderless drawBitmap path.
    drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
        | Paint.FILTER_BITMAP_FLAG);
  }

  /**
   * 设置背景图，绘制在封面之下
   *
   * @param bm bitmap
   */
  public void setBgBitmap(Bitmap bm) {
    bgBitmap = bm;
    updateBgShader();
  }

  /**
   * 调用父类的 setImageDefault 并设置为背景图
   */
  @Override
  public void setImageDefault(Bitmap bitmap) {
    // The default bitmap becomes the background, drawn beneath the cover and faded out while the
    // cover fades in.
    super.setImageDefault(bitmap);
    setBgBitmap(bitmap);
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    setImageBitmap(bm, false);
  }

  /**
   * 设置封面
   *
   * 动画进行中再次调用时直接显示封面，不再重新开始动画
   * @param bm {@link Bitmap}封面
   * @param fadeIn 为{@code true}且当前没有动画时以渐显动画显示封面；否则直接显示封面
   */
  @Override
  public void setImageBitmap(Bitmap bm, boolean fadeIn) {
    image = bm;
    updateImageShader();

    // The bitmap and shader are swapped before the fade starts, so the first animated frame
    // already draws the new cover.
    if (fadeIn && !coverAnimating) {
      startCoverAnimation();
    } else {
      coverProgress = 1.0f;
    }
  }

  public void setImageResource(int resId) {
    // A resId of 0 keeps the current image and only refreshes the geometry; a failed lookup is
    // logged and also keeps the previous image.
    if (resId != 0) {
      try {
        image = VolleyLoader.getInstance().get(getContext(), resId);
      } catch (Exception e) {
        Log.w("MultiShapeView", "Unable to find resource: " + resId, e);
      }
    }
    updateImageShader();
  }

  @Deprecated
  public void setImageDrawable(Drawable drawable) {
    // The drawable is converted and stored as the background, not the cover; a null result leaves
    // bgBitmap null, so onDraw skips the background.
    bgBitmap = drawableToBitmap(drawable);
    updateBgShader();
  }

  /**
   * A BitmapDrawable returns its own bitmap. A ColorDrawable, or a drawable without an intrinsic
   * size, is rendered to 1x1, and other drawables at their intrinsic size. Returns null for null
   * input or when memory runs out.
   */
  private static Bitmap drawableToBitmap(Drawable drawable) {
    Bitmap bitmap = null;

    if (drawable != null) {
      if (drawable instanceof BitmapDrawable) {
        bitmap = ((BitmapDrawable) drawable).getBitmap();
      } else {
        try {
          if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
              || drawable.getIntrinsicHeight() <= 0) {
            // One pixel is enough for a ColorDrawable because the shader's clamp mode and matrix
            // scaling spread that pixel across the whole shape.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
          } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
          }

          Canvas canvas = new Canvas(bitmap);
          // The bounds must match the new canvas, or the drawable would draw at whatever bounds it
          // had before.
          drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
          drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
          bitmap = null;
        }
      }
    }

    return bitmap;
  }
  /**
   * Rebuilds the cover shader and the geometry shared with updateBgShader from the current view
   * size; with no cover bitmap it changes nothing.
   */
  private void updateImageShader() {
    if (image != null) {
      imageShader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      imagePaint.setShader(imageShader);
      // show border
      borderRect.set(0, 0, getWidth(), getHeight());
      // Example: a 100x80 view with borderWidth 4 gives borderRadius min(76, 96) / 2 = 38, so the
      // 4 px stroke spans radii 36 to 40 and ends at the view's edge.
      borderRadius = Math.min((borderRect.height() - borderWidth) / 2,
          (borderRect.width() - borderWidth) / 2);
      // show image
      if (shape == 2) {
        // The circle is inset by the full border width so the cover meets the stroke's inner edge;
        // the rounded rectangle is inset by half, where integer division makes an odd width of 5
        // inset by 2.
        imageRect.set(borderWidth, borderWidth, borderRect.width() - borderWidth,
            borderRect.height() - borderWidth);
      } else if (shape == 1) {
        imageRect.set(borderWidth / 2, borderWidth / 2, borderRect.width() - borderWidth / 2,
            borderRect.height() - borderWidth / 2);
      }

      imageRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);
      updateMatrices();

      invalidate();
    }
  }

  /**
   * Same geometry steps as updateImageShader, driven by bgBitmap; either method rebuilds the
   * values and matrices both bitmaps use.
   */
  private void updateBgShader() {
    if (bgBitmap != null) {
      bgShader = new BitmapShader(bgBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      bgPaint.setShader(bgShader);
      // show border
      borderRect.set(0, 0, getWidth(), getHeight());
      borderRadius = Math.min((borderRect.height() - borderWidth) / 2,
          (borderRect.width() - borderWidth) / 2);
      // show image
      if (shape == 2) {
        imageRect.set(borderWidth, borderWidth, borderRect.width() - borderWidth,
            borderRect.height() - borderWidth);
      } else if (shape == 1) {
        imageRect.set(borderWidth / 2, borderWidth / 2, borderRect.width() - borderWidth / 2,
            borderRect.height() - borderWidth / 2);
      }

      imageRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);
      updateMatrices();

      invalidate();
    }
  }

  /**
   * Center-crop: each bitmap is scaled by one factor until it covers imageRect, then centered, and
   * the shape hides whatever overflows on the long axis.
   */
  private void updateMatrices() {
    float scale;
    float dx = 0.0f;
    float dy = 0.0f;

    imageMatrix.set(null);
    bgMatrix.set(null);
    imageMatrix.reset();
    bgMatrix.reset();

    if (image != null) {
      // Cross-multiplying compares aspect ratios without division. Example: a 200x100 bitmap in a
      // 100x100 rect is wider, so scale = 1 and dx = (100 - 200) / 2 = -50.
      if (image.getWidth() * imageRect.height() > imageRect.width() * image.getHeight()) {
        scale = imageRect.height() / image.getHeight();
        dx = (imageRect.width() - image.getWidth() * scale) * 0.5f;
      } else {
        scale = imageRect.width() / image.getWidth();
        dy = (imageRect.height() - image.getHeight() * scale) * 0.5f;
      }
      if (imageShader != null) {
        imageMatrix.setScale(scale, scale);
        // The offset is rounded to whole pixels and shifted to imageRect's corner.
        imageMatrix.postTranslate((int) (dx + 0.5f) + imageRect.left, (int) (dy + 0.5f) + imageRect.top);
        imageShader.setLocalMatrix(imageMatrix);
      }
    }

    if (bgBitmap != null) {
      // The offsets are reset because the cover branch may already have set dx or dy.
      dx = 0.0f;
      dy = 0.0f;
      if (bgBitmap.getWidth() * imageRect.height() > imageRect.width() * bgBitmap.getHeight()) {
        scale = imageRect.height() / bgBitmap.getHeight();
        dx = (imageRect.width() - bgBitmap.getWidth() * scale) * 0.5f;
      } else {
        scale = imageRect.width() / bgBitmap.getWidth();
        dy = (imageRect.height() - bgBitmap.getHeight() * scale) * 0.5f;
      }
      if (bgShader != null) {
        bgMatrix.setScale(scale, scale);
        bgMatrix.postTranslate((int) (dx + 0.5f) + imageRect.left, (int) (dy + 0.5f) + imageRect.top);
        bgShader.setLocalMatrix(bgMatrix);
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // The geometry comes from getWidth and getHeight, so calls made before layout work on a zero
    // size and are corrected here and in onSizeChanged.
    super.onLayout(changed, left, top, right, bottom);
    updateImageShader();
    updateBgShader();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateImageShader();
    updateBgShader();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // getDefaultSize takes whatever size the parent offers, so wrap_content fills the available
    // space and only an unspecified spec falls back to the minimum size.
    int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.setDrawFilter(drawFilter);

    // Drawing order is background, cover, then border, so the border stays on top. Example: at
    // coverProgress 0.25 during a fade, the background alpha is (int)(0.75 * 255) = 191 and the
    // cover alpha is 63.
    if (shape == 2) {
      if (bgBitmap != null) {
        if (image != null && coverAnimating) {
          bgPaint.setAlpha((int) ((1.0f - coverProgress) * 255));
        } else {
          bgPaint.setAlpha(255);
        }
        // Both bitmaps and the border are circles around the view center.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, bgPaint);
      }

      if (image != null) {
        if (coverAnimating) {
          imagePaint.setAlpha((int) (coverProgress * 255));
        } else {
          imagePaint.setAlpha(255);
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
      }
      canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
    } else if (shape == 1) {
      // 使用圆角图片效果
      if ("GIONEE".equalsIgnoreCase(Build.MANUFACTURER)) {
        // 直接绘制位图，不使用 shader
        if (bgBitmap != null) {
          if (image != null && coverAnimating) {
            bgPaint.setShader(null);
            bgPaint.setAlpha((int) ((1.0f - coverProgress) * 255));
          } else {
            bgPaint.setAlpha(255);
          }
          // drawBitmap with a null source rect stretches the whole bitmap into imageRect, so this
          // path neither crops to the aspect ratio nor rounds the corners, and it draws no border.
          canvas.drawBitmap(bgBitmap, null, imageRect, bgPaint);
        }

        if (image != null) {
          imagePaint.setShader(null);
          // The cover alpha follows coverProgress only while a fade is running.
          if (coverAnimating) {
            imagePaint.setAlpha((int) (coverProgress * 255));
          } else {
            imagePaint.setAlpha(255);
          }
          canvas.drawBitmap(image, null, imageRect, imagePaint);
        }
      } else {
        if (bgBitmap != null) {
          if (image != null && coverAnimating) {
            bgPaint.setAlpha((int) ((1.0f - coverProgress) * 255));
          } else {
            bgPaint.setAlpha(255);
          }
          canvas.drawRoundRect(imageRect, roundRadius, roundRadius, bgPaint);
        }

        if (image != null) {
          if (coverAnimating) {
            imagePaint.setAlpha((int) (coverProgress * 255));
          } else {
            imagePaint.setAlpha(255);
          }
          canvas.drawRoundRect(imageRect, roundRadius, roundRadius, imagePaint);
        }
        // The border is stroked on the full view bounds, so half the stroke lies outside the view
        // and its inner half meets imageRect's edge.
        canvas.drawRoundRect(borderRect, roundRadius, roundRadius, borderPaint);
      }
    }
  }

  public int getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(int mBorderColor) {
    // An unchanged color returns early and skips the redraw.
    if (mBorderColor == this.borderColor) {
      return;
    }
    this.borderColor = mBorderColor;
    borderPaint.setColor(borderColor);
    invalidate();
  }

  public int getBorderWidth() {
    return borderWidth;
  }

  public void setBorderWidth(int mBorderWidth) {
    if (mBorderWidth == this.borderWidth) {
      return;
    }
    this.borderWidth = mBorderWidth;
    borderPaint.setStrokeWidth(borderWidth);
    // A new width changes the insets, so the geometry and matrices are rebuilt through
    // updateImageShader, which acts only while a cover bitmap is set.
    updateImageShader();
  }

  public int getCoverColor() {
    return coverColor;
  }

  public void setCoverColor(int coverColor) {
    if (coverColor != this.coverColor) {
      this.coverColor = coverColor;
    }
  }

  public int getShape() {
    return shape;
  }

  public void setShape(int shape) {
    // Values other than 1 and 2 leave imageRect unchanged, and onDraw then draws nothing.
    this.shape = shape;
    updateImageShader();
  }

  public float getRoundRadius() {
    return roundRadius;
  }

  public void setRoundRadius(float roundRadius) {
    this.roundRadius = roundRadius;
    updateImageShader();
  }

  public void resetAnimation() {
    if (coverAnimator != null) {
      // If the fade has started, cancelling runs CoverAnimatorListener, which sets coverProgress
      // to 1 and clears coverAnimating; the line below then sets progress back to 0 for a fresh
      // fade.
      coverAnimator.cancel();
      coverAnimator = null;
    }
    coverProgress = 0;
  }

  public void startCoverAnimation() {
    resetAnimation();

    // One second and linear: after 500 ms the fraction, and so coverProgress, is 0.5.
    coverAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        .setDuration(1000L);
    coverAnimator.setInterpolator(new LinearInterpolator());
    coverAnimator.addListener(new CoverAnimatorListener(this));
    coverAnimator.addUpdateListener(new CoverAnimatorUpdateListener(this));
    coverAnimator.start();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (coverAnimating && coverAnimator != null) {
      // Cancelling on detach stops updates to a view that is off screen, and the cancel listener
      // also removes the background drawable.
      coverAnimator.cancel();
    }
  }

  @Override
  public void setPressed(boolean pressed) {
    super.setPressed(pressed);
    if (pressed) {
      // SRC_ATOP tints only pixels that were drawn, so the pressed color follows the circle or
      // rounded shape and leaves the corners clear; the border paint is not tinted.
      imagePaint.setColorFilter(new PorterDuffColorFilter(
          getResources().getColor(R.color.item_pressed_color), PorterDuff.Mode.SRC_ATOP));
      bgPaint.setColorFilter(new PorterDuffColorFilter(
          getResources().getColor(R.color.item_pressed_color), PorterDuff.Mode.SRC_ATOP));
    } else {
      imagePaint.setColorFilter(null);
      bgPaint.setColorFilter(null);
    }

    invalidate();
  }

  @Override
  public void resetCover() {
    // Only the cover is dropped; the background bitmap stays and is drawn at full alpha from then
    // on.
    image = null;
    imageShader = null;
    imagePaint.setShader(null);
    invalidate();

    super.resetCover();
  }
}
