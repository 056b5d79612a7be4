/*
 * Draws text with an optional outline and four-way glow by keeping up to five helper FancyTextView
 * copies of itself and painting them on its own canvas before its own text. A nonzero textColor
 * creates the stroke copy, painted as a stroke of strokeWidth. A nonzero outlineColor creates four
 * glow copies whose text casts a radius-25 shadow in outlineColor, shifted up, left, right or
 * down. setText, onMeasure, onLayout and setLayoutParams pass each change on to the helpers, so
 * they keep this view's text, size and bounds.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.StyleableIds;
import logging.Logger2;

public class RedEnvelopeTextView extends FancyTextView {
  private float strokeWidth;
  private float borderWidth;
  private int outlineColor;
  private float glowRadius;
  private float shadowRadius;
  private float shadowDx;
  private float shadowDy;
  private int shadowColor;
  private int textColor;
  private FancyTextView strokeView = null;
  private FancyTextView glowTopView = null;
  private FancyTextView glowLeftView = null;
  private FancyTextView glowRightView = null;
  private FancyTextView glowBottomView = null;

  /**
   * Shared setup for a glow copy: white paint, this view's gravity and a transparent background,
   * so the copy lines up with this view's text.
   */
  private TextPaint configureTextPaint(@NonNull TextView textView) {
    TextPaint p = textView.getPaint();
    p.setColor(0xffffffff);
    textView.setGravity(getGravity());
    textView.setBackgroundColor(0x00000000);
    return p;
  }

  /**
   * With a stroke copy, the drop shadow goes on its paint and the outline takes textColor; without
   * one, the shadow goes on this view. Each glow offset grows by the shadow offset on the side it
   * points to. glowRadius 5 with shadowDy -3 gives the top glow dy -8 and the bottom glow dy 5.
   */
  private void applyShadows(Context context, @Nullable AttributeSet attrs, int defStyle, int defRes) {
    if (hasStroke()) {
      final Paint p = strokeView.getPaint();
      p.setStrokeWidth(strokeWidth);
      p.setStyle(Paint.Style.STROKE);
      if (shadowColor != 0) p.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

      strokeView.setTextColor(textColor);
      strokeView.setGravity(getGravity());
    } else {
      if (shadowColor != 0) this.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    if (glowTopView != null && outlineColor != 0) {
      Paint p = configureTextPaint(glowTopView);
      p.setShadowLayer(25, 0, shadowDy < 0 ? -glowRadius + shadowDy : -glowRadius, outlineColor);

      p = configureTextPaint(glowLeftView);
      p.setShadowLayer(25, shadowDx < 0 ? -glowRadius + shadowDx : -glowRadius, 0, outlineColor);

      p = configureTextPaint(glowRightView);
      p.setShadowLayer(25, shadowDx > 0 ? glowRadius + shadowDx : glowRadius, 0, outlineColor);

      p = configureTextPaint(glowBottomView);
      p.setShadowLayer(25, 0, shadowDy > 0 ? glowRadius + shadowDy : glowRadius, outlineColor);
    }
  }

  @Override
  protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
    super.initAttrs(context, attrs, defStyleAttr, defStyleRes);
    TypedArray a = null;
    try {
      a = getContext().obtainStyledAttributes(attrs, StyleableIds.STYLEABLE_ARRAY_30);
      // A textColor or outlineColor of 0, the default, turns off the stroke or glow. Dimension
      // defaults are in pixels: stroke 6, glow offset 5, and shadow radius and offsets 0.
      textColor = a.getColor(7, 0x00000000);
      shadowColor = a.getColor(2,0);
      outlineColor = a.getColor(0, 0);
      strokeWidth = a.getDimension(8, 6.0F);
      borderWidth = a.getDimension(6, 1.0F);
      shadowRadius = a.getDimension(3, 0f);
      shadowDx = a.getDimension(4, 0f);
      shadowDy = a.getDimension(5, 0f);
      glowRadius = a.getDimension(1, 5.0F);
      a.recycle();
    } catch (Exception e) {
      Logger2.error(e);
      if(a != null) a.recycle();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The glow is painted lowest, then the outline, then this view's text on top.
    if (glowTopView != null && outlineColor != 0) {
      glowTopView.draw(canvas);
      glowLeftView.draw(canvas);
      glowRightView.draw(canvas);
      glowBottomView.draw(canvas);
    }

    if (hasStroke()) strokeView.draw(canvas);

    super.onDraw(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (hasStroke()) strokeView.layout(left, top, right, bottom);

    if (glowTopView != null && outlineColor != 0) {
      glowTopView.layout(left, top, right, bottom);
      glowLeftView.layout(left, top, right, bottom);
      glowRightView.layout(left, top, right, bottom);
      glowBottomView.layout(left, top, right, bottom);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (hasStroke()) {
      final CharSequence text = strokeView.getText();
      // A setText made before the helpers existed, such as during construction, never reached
      // them, so the text is copied here when it differs. The helpers are then measured with the
      // same specs.
      if (text == null || !text.equals(getText())) {
        strokeView.setText(getText());
        postInvalidate();
      }
      strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    if (glowTopView != null && outlineColor != 0) {
      final CharSequence text = glowTopView.getText();
      if (text == null || !text.equals(getText())) {
        glowTopView.setText(getText());
        glowLeftView.setText(getText());
        glowRightView.setText(getText());
        glowBottomView.setText(getText());
        postInvalidate();
      }
      glowTopView.measure(widthMeasureSpec, heightMeasureSpec);
      glowLeftView.measure(widthMeasureSpec, heightMeasureSpec);
      glowRightView.measure(widthMeasureSpec, heightMeasureSpec);
      glowBottomView.measure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);

    if (hasStroke()) strokeView.setLayoutParams(params);
    if (glowTopView != null && outlineColor != 0) {
      glowTopView.setLayoutParams(params);
      glowLeftView.setLayoutParams(params);
      glowRightView.setLayoutParams(params);
      glowBottomView.setLayoutParams(params);
    }
  }

  /**
   * Helpers are updated first and this view last; each helper change schedules a redraw because
   * the helpers are painted only from this view's onDraw.
   */
  @Override
  public void setText(CharSequence text, BufferType type) {
    if (hasStroke()) {
      strokeView.setText(text, type);
      postInvalidate();
    }

    if (glowTopView != null && outlineColor != 0) {
      glowTopView.setText(text, type);
      glowLeftView.setText(text, type);
      glowRightView.setText(text, type);
      glowBottomView.setText(text, type);
      postInvalidate();
    }

    super.setText(text, type);
  }

  /**
   * True only when a stroke copy was created and textColor is nonzero.
   */
  private boolean hasStroke() {
    return strokeView != null && textColor != 0;
  }

  public RedEnvelopeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The colours must already hold their styled values here, since they decide once which helpers
    // exist; nothing shown turns the stroke or glow on later.
    if (textColor != 0) strokeView = new FancyTextView(context, attrs);
    if (outlineColor != 0) {
      glowTopView = new FancyTextView(context, attrs);
      glowLeftView = new FancyTextView(context, attrs);
      glowRightView = new FancyTextView(context, attrs);
      glowBottomView = new FancyTextView(context, attrs);
    }
    applyShadows(context, attrs, 0, 0);
  }
}
