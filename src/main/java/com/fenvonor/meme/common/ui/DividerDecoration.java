/*
 * Draws solid-colour separator strips between RecyclerView children and reserves room for them. A
 * Builder collects thickness, colour, paddings, orientation and two optional hooks: an exclusion
 * filter and a per-position style provider. build() passes the builder itself to the decoration,
 * which reads its fields on every layout and draw pass. getItemOffsets reserves the strip's room
 * below each item (vertical) or to its right (horizontal), and onDraw paints into that gap beneath
 * the items. In overlay mode unstyled items get no room, and onDrawOver paints across each item's
 * bottom edge instead, reusing one ColorDrawable whose bounds are reset before each strip.
 */
package com.fenvonor.meme.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;

/**
 * ItemDecoration implementation for the RecyclerView, that draws a divider between the views.
 * <p>
 * The divider is drawn below (vertical) or to the right of (horizontal) every child view.
 */
@SuppressWarnings("unused")
public class DividerDecoration extends RecyclerView.ItemDecoration {
  //---------------------------------------Constants--------------------------------------------//

  private static final int[] ATTRS = {
      android.R.attr.listDivider
  };

  //------------------------------------Inner Classes-------------------------------------------//

  public static class Builder {

    @IntRange(from = 1, to = 99)
    private int spacingWeight;
    /**
     * DEFAULT until setColor switches it to CUSTOM; only CUSTOM makes the constructor put color on
     * the drawable, otherwise the divider starts gray.
     */
    private ColorType colorType;
    private boolean customSpacing;
    /**
     * When customSpacing is true and this object exists, getItemOffsets gives every unstyled,
     * non-overlay item these four pixel offsets instead of the size-based ones.
     */
    @Nullable
    private Spacing spacing;
    /**
     * When it reports a style for a position, that style's values replace both the offsets and the
     * strip bounds for that item.
     */
    private ItemStyleProvider itemStyleProvider;
    /**
     * True by default. When false, the draw loops stop one short of the attached child count, and
     * getItemOffsets returns early for the adapter's last position.
     */
    private boolean drawLastDivider;
    private boolean drawFirstDivider;
    /**
     * False paints in onDraw into reserved gaps; true paints in onDrawOver over the last size
     * pixels of each child and reserves room only for styled items.
     */
    private boolean overlay;
    protected Context context;
    /**
     * Strip thickness in pixels, 1 dp by default; also the offset reserved per item.
     */
    private int size;
    /**
     * The constructor applies it only after setColor, but the overlay pass sets it for every
     * unstyled strip, so there it is black unless changed.
     */
    private int color;
    /**
     * Stops both draw passes, while getItemOffsets still reserves room.
     */
    private boolean disabled;
    /**
     * A match zeroes the item's offsets and, in the vertical draw passes, skips its strip.
     */
    private ExclusionFilter exclusionFilter;
    /**
     * Read once by the constructor, which maps it to a LinearLayoutManager constant; the
     * RecyclerView's own layout manager is not consulted.
     */
    private Orientation orientation;
    /**
     * Left and right inset the vertical-list strip from the parent's padded edges.
     */
    private int leftPadding;
    private int rightPadding;
    /**
     * Top and bottom inset the horizontal-list strip from the parent's padded height.
     */
    private int topPadding;
    private int bottomPadding;
    /**
     * Transparent by default; drawHorizontal and drawVerticalOverlay fill the whole canvas with it
     * before drawing strips.
     */
    private int backgroundColor;

    public Builder(@NonNull Context context) {
      color = Color.BLACK;
      orientation = Orientation.VERTICAL;
      colorType = ColorType.DEFAULT;
      backgroundColor = Color.TRANSPARENT;
      disabled = false;
      drawLastDivider = true;
      customSpacing = false;
      spacingWeight = 1;
      this.context = context;
      size = dpToPx(context, 1);
      overlay = false;
    }

    public Builder setLeftPadding(int leftPadding) {
      this.leftPadding = leftPadding;
      // Keeps an existing custom spacing in step; if called before setCustomSpacing, spacing is
      // still null and the value is not copied there.
      if (spacing != null) spacing.left = leftPadding;
      return this;
    }

    public Builder setRightPadding(int rightPadding) {
      this.rightPadding = rightPadding;
      if (spacing != null) spacing.right = rightPadding;
      return this;
    }
    public Builder setCustomSpacing(boolean customSpacing,@IntRange(from = 1, to = 99) int spacingWeight, int left ,int top, int right, int bottom) {
      this.customSpacing = customSpacing;
      this.spacingWeight = spacingWeight;
      // Only true creates a new Spacing from the four values; false clears the flag and keeps any
      // earlier Spacing, which getItemOffsets then ignores.
      if(customSpacing){
        spacing = new Spacing();
        spacing.left = left;
        spacing.top = top;
        spacing.right = right;
        spacing.bottom = bottom;
      }
      return this;
    }


    public Builder setColor(int color) {
      this.color = color;
      // Marking the color CUSTOM is what makes the constructor apply it; without this call the
      // non-overlay strips stay gray.
      setColorType(ColorType.CUSTOM);
      return this;
    }


    private void setColorType(ColorType colorType) {
      this.colorType = colorType;
    }

    private int dpToPx(Context context, float dp) {
      // Non-positive dp gives 0 without calling DisplayUtil, so setSizeDp(0) yields zero-thickness
      // strips and zero offsets.
      if (dp <= 0) return 0;
      return DisplayUtil.dpToPx(dp);
    }


    public Builder setOrientation(Orientation orientation) {
      this.orientation = orientation;
      return this;
    }

    public Builder setRightPaddingDp(int paddingDp) {
      return setRightPadding(dpToPx(context, paddingDp));
    }

    /**
     * Also draws a divider above the first item (vertical lists).
     */
    public Builder setDrawFirstDivider(boolean drawFirstDivider) {
      this.drawFirstDivider = drawFirstDivider;
      return this;
    }

    public Builder setDrawLastDivider(boolean drawLastDivider) {
      this.drawLastDivider = drawLastDivider;
      return this;
    }


    public Builder setItemStyleProvider(ItemStyleProvider itemStyleProvider) {
      this.itemStyleProvider = itemStyleProvider;
      return this;
    }


    public Builder setBackgroundColor(int backgroundColor) {
      this.backgroundColor = backgroundColor;
      return this;
    }

    /**
     * The decoration keeps this builder by reference, so setters called afterwards change offsets
     * and drawing from the next pass on.
     */
    public DividerDecoration build() {
      return new DividerDecoration(this);
    }


    public Builder setSizeDp(int sizeDp) {
      return setSize(dpToPx(context, sizeDp));
    }

    public Builder setSize(int size) {
      this.size = size;
      return this;
    }
    public Builder setOverlay(boolean overlay) {
      this.overlay = overlay;
      return this;
    }

    public Builder setDisabled(boolean disabled) {
      this.disabled = disabled;
      return this;
    }



    public Builder setExclusionFilter(ExclusionFilter exclusionFilter) {
      this.exclusionFilter = exclusionFilter;
      return this;
    }

    public Builder setLeftPaddingDp(int paddingDp) {
      return setLeftPadding(dpToPx(context, paddingDp));
    }

    public enum Orientation {
      VERTICAL, HORIZONTAL
    }

    private enum ColorType {
      DEFAULT,
      CUSTOM
    }
  }

  /**
   * getItemOffsets passes the view's layout position, while the vertical draw passes pass the
   * adapter position.
   */
  public static abstract class ExclusionFilter {
    public abstract boolean isExcluded(int itemIndex, View view);
  }

  /**
   * getItemStyle is only called after hasItemStyle returned true for the same position.
   */
  public static abstract class ItemStyleProvider {
    public abstract boolean hasItemStyle(int position);


    public abstract ItemStyle getItemStyle(int position);
  }

  public static class Spacing {
    public int left;
    public int top;
    public int right;
    public int bottom;
  }

  /**
   * Per-item override: left, top, right and bottom become the item's offsets and also shift the
   * strip's edges.
   */
  public static final class ItemStyle {
    @NonNull
    public static ItemStyle create() {
      return new ItemStyle();
    }

    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * -1 means unset: the overlay pass then leaves the drawable's current color in place; the
     * other passes never read it.
     */
    private int color = -1;
    /**
     * Strip thickness for styled items in vertical lists, measured down from the item's bottom; in
     * horizontal lists it widens the strip.
     */
    private int extra;

    public ItemStyle setBottom(int bottom) {
      this.bottom = bottom;
      return this;
    }

    public ItemStyle setColor(int color) {
      this.color = color;
      return this;
    }

    public ItemStyle setExtra(int extra) {
      this.extra = extra;
      return this;
    }

    public ItemStyle setLeft(int left) {
      this.left = left;
      return this;
    }

    public ItemStyle setRight(int right) {
      this.right = right;
      return this;
    }

    public ItemStyle setTop(int top) {
      this.top = top;
      return this;
    }
  }
  //---------------------------------------Properties-------------------------------------------//


  private ColorDrawable divider;

  private Builder builder;

  /**
   * Holds LinearLayoutManager.VERTICAL or HORIZONTAL; compared in getItemOffsets, onDraw and
   * onDrawOver.
   */
  private int orientation;

  //-----------------------------------Protected Methods----------------------------------------//

  protected DividerDecoration(Builder builder) {
    this.builder = builder;
    divider = new ColorDrawable(Color.GRAY);
    setOrientation(builder.orientation);
    if (builder.colorType == Builder.ColorType.CUSTOM) {
      divider.setColor(builder.color);
    }
  }

  //-----------------------------------Private Methods----------------------------------------//

  private void drawHorizontal(Canvas c, RecyclerView parent) {
    // Fills the entire canvas with the background color before any strip is drawn.
    c.drawColor(builder.backgroundColor);

    int top = parent.getPaddingTop() + builder.topPadding;
    int bottom = parent.getHeight() - parent.getPaddingBottom() - builder.bottomPadding;


    // Counts attached children, not adapter items: with 5 children on screen and drawLastDivider
    // false, 4 strips are drawn; with no children the count is -1 and the loop does not run.
    final int childCount = builder.drawLastDivider ? parent.getChildCount() : parent.getChildCount() - 1;

    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // The strip starts past the child's right margin and is size wide; e.g. right 300, margin 8,
      // size 3 gives 308 to 311.
      final int left = child.getRight() + params.rightMargin;
      final int right = left + builder.size;

      if (builder.itemStyleProvider != null && builder.itemStyleProvider.hasItemStyle(parent.getChildAdapterPosition(child))) {
        ItemStyle itemStyle = builder.itemStyleProvider.getItemStyle(parent.getChildAdapterPosition(child));
        // Styled items move the left and top edges by style left and top, push the right edge out
        // by extra plus right, and extend the bottom by style bottom.
        divider.setBounds(left + itemStyle.left, top + itemStyle.top, right + itemStyle.extra + itemStyle.right, bottom + itemStyle.bottom);
      } else {
        divider.setBounds(left, top, right, bottom);
      }
      divider.draw(c);
    }
  }

  private void drawVertical(Canvas c, RecyclerView parent) {
    // The strip spans the parent's width inside its padding, narrowed by the builder's left and
    // right padding.
    int left = parent.getPaddingLeft() + builder.leftPadding;
    int right = parent.getWidth() - parent.getPaddingRight() - builder.rightPadding;


    final int childCount = builder.drawLastDivider ? parent.getChildCount() : parent.getChildCount() - 1;

    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      if (builder.exclusionFilter != null && builder.exclusionFilter.isExcluded(parent.getChildAdapterPosition(child), child))
        continue;
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // The strip lies directly below the child's bottom margin, in the room getItemOffsets
      // reserved.
      final int top = child.getBottom() + params.bottomMargin;
      final int bottom = top + builder.size;
      // The extra strip for adapter position 0 ends at the child's top margin and reaches size
      // pixels up, into the top offset reserved for drawFirstDivider.
      if (builder.drawFirstDivider && parent.getChildAdapterPosition(child) == 0) {
        final int firstBottom = child.getTop() - params.topMargin;
        divider.setBounds(left, firstBottom - builder.size, right, firstBottom);
        divider.draw(c);
      }

      if (builder.itemStyleProvider != null && builder.itemStyleProvider.hasItemStyle(parent.getChildAdapterPosition(child))) {

        ItemStyle itemStyle = builder.itemStyleProvider.getItemStyle(parent.getChildAdapterPosition(child));
        // Styled strips ignore the builder's paddings, use the style's left and right inside the
        // parent's padding, and are extra pixels tall.
        divider.setBounds(parent.getPaddingLeft() + itemStyle.left, top, parent.getWidth() - parent.getPaddingRight() - itemStyle.right, top + itemStyle.extra);
      } else {
        divider.setBounds(left, top, right, bottom);
      }
      divider.draw(c);
    }
  }

  private void drawVerticalOverlay(Canvas c, RecyclerView parent) {
    c.drawColor(builder.backgroundColor);
    int left = parent.getPaddingLeft() + builder.leftPadding;
    int right = parent.getWidth() - parent.getPaddingRight() - builder.rightPadding;

    final int childCount = builder.drawLastDivider ? parent.getChildCount() : parent.getChildCount() - 1;
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      if (builder.exclusionFilter != null && builder.exclusionFilter.isExcluded(parent.getChildAdapterPosition(child), child))
        continue;
      // The strip covers the child's last size pixels, with no margin added; e.g. bottom 200, size
      // 2 gives 198 to 200.
      final int top = child.getBottom() - builder.size;
      final int bottom = top + builder.size;

      if (builder.itemStyleProvider != null && builder.itemStyleProvider.hasItemStyle(parent.getChildAdapterPosition(child))) {
        ItemStyle itemStyle = builder.itemStyleProvider.getItemStyle(parent.getChildAdapterPosition(child));
        divider.setBounds(parent.getPaddingLeft() + itemStyle.left, top, parent.getWidth() - parent.getPaddingRight() - itemStyle.right, top + itemStyle.extra);
        // The drawable is shared, so a styled item with color -1 draws in whatever color the
        // previous strip used, while unstyled items reset it to the builder color each time.
        if (itemStyle.color != -1)
          divider.setColor(itemStyle.color);
      } else {
        divider.setColor(builder.color);
        divider.setBounds(left, top, right, bottom);
      }
      divider.draw(c);
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // Layout position, which can differ from the adapter position while adapter changes are
    // pending.
    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
    if (builder.exclusionFilter != null && builder.exclusionFilter.isExcluded(position, view)) {
      outRect.set(0, 0, 0, 0);
      return;
    }
    // Style offsets apply in overlay mode too, unlike the size-based ones below.
    if (builder.itemStyleProvider != null && builder.itemStyleProvider.hasItemStyle(position)) {
      ItemStyle itemStyle = builder.itemStyleProvider.getItemStyle(position);
      outRect.set(itemStyle.left, itemStyle.top, itemStyle.right, itemStyle.bottom);
    } else if (!builder.overlay) {
      int lastindex = 0;
      // With drawLastDivider true, lastindex stays 0 and the next check never matches; with it
      // false and 10 adapter items, position 9 returns with no offset.
      if (!builder.drawLastDivider && parent.getAdapter() != null) {
        lastindex = parent.getAdapter().getItemCount();
      }
      if (position == lastindex - 1 && !builder.drawLastDivider) {
        return;
      }
      // Custom spacing takes precedence over orientation for every unstyled item.
      if (builder.customSpacing && builder.spacing != null) {
        outRect.set(builder.spacing.left, builder.spacing.top, builder.spacing.right, builder.spacing.bottom);
      } else if (orientation == LinearLayoutManager.VERTICAL) {
        // Every item gets size at the bottom; position 0 also gets size on top when
        // drawFirstDivider is set, to hold the strip drawn above it.
        outRect.set(0, builder.drawFirstDivider && position == 0 ? builder.size : 0, 0, builder.size);
      } else {
        // Horizontal lists reserve size pixels on each item's right.
        outRect.set(0, 0, builder.size, 0);
      }
    }
  }


  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // Runs beneath the children, so strips show only in the gaps getItemOffsets reserved.
    if (builder.disabled || builder.overlay) return;

    if (orientation == LinearLayoutManager.VERTICAL) {
      drawVertical(c, parent);
    } else {
      drawHorizontal(c, parent);
    }
  }


  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);
    // Overlay only; vertical strips then sit over each child's bottom edge, while horizontal ones
    // are placed exactly as in onDraw.
    if (builder.disabled || !builder.overlay) return;

    if (orientation == LinearLayoutManager.VERTICAL) {
      drawVerticalOverlay(c, parent);
    } else {
      drawHorizontal(c, parent);
    }
  }

  //------------------------------------Public Methods------------------------------------------//

  public static Builder newBuilder(Context context) {
    return new Builder(context);
  }

  private DividerDecoration() {
  }

  private void setOrientation(Builder.Orientation orientation) {
    this.orientation = orientation == Builder.Orientation.VERTICAL ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
  }
}
