/*
 * Adds per-item spacing to a RecyclerView and paints a solid-colour divider into that spacing. The
 * sides bit mask picks which edges get space. getItemOffsets asks SpaceProvider for each chosen
 * edge by adapter position, and onDrawOver asks it again for the size to paint. Vertical-axis
 * dividers go above or below each visible child, and horizontal-axis ones go left or right of it,
 * shrunk by an optional OffsetProvider inset.
 */
package com.daldedex.video.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 按边留出间距并绘制纯色分割线
 */
public final class DividerDecoration extends RecyclerView.ItemDecoration {
  // 各边的位标记
  private static final int OFFSET_TOP = 1;
  /**
   * Each side uses its own bit, so sides can combine them, for example OFFSET_TOP | OFFSET_BOTTOM
   * = 9.
   */
  private static final int OFFSET_START = 2;
  private static final int OFFSET_END = 4;
  private static final int OFFSET_BOTTOM = 8;

  private SpaceProvider spaceProvider;
  private Drawable divider;
  private int sides;
  /**
   * A single reused inset rectangle, so drawing does not allocate a Rect for each child.
   */
  private Rect bounds;
  private OffsetProvider offsetProvider;

  public DividerDecoration(int color, int sides, SpaceProvider spaceProvider) {
    this.bounds = new Rect();
    this.spaceProvider = spaceProvider;
    this.sides = sides;
    divider = new ColorDrawable(color);
  }

  @Override
  public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // This can be RecyclerView.NO_POSITION (-1) while an item is being removed, and SpaceProvider
    // receives it as is.
    int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
    if (hasSide(OFFSET_START)) outRect.left = spaceProvider.space(OFFSET_START, pos);
    if (hasSide(OFFSET_TOP)) outRect.top = spaceProvider.space(OFFSET_TOP, pos);
    if (hasSide(OFFSET_END)) outRect.right = spaceProvider.space(OFFSET_END, pos);
    if (hasSide(OFFSET_BOTTOM)) outRect.bottom = spaceProvider.space(OFFSET_BOTTOM, pos);
  }

  private boolean hasSide(int mask) {
    // All bits of mask must be set; with the single-bit masks used here this is a plain bit test.
    return (sides & mask) == mask;
  }

  @Override
  public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);

    if (divider != null) {
      int l, t, r, b;
      if (hasSide(OFFSET_TOP) || hasSide(OFFSET_BOTTOM)) {
        l = parent.getPaddingLeft();
        r = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0, child = parent.getChildCount(); i < child; i++) {
          View view = parent.getChildAt(i);
          int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
          // Passes the combined vertical bits of sides, for example 9 when both top and bottom are
          // set, rather than a single side constant.
          int size = spaceProvider.space(sides & (OFFSET_TOP | OFFSET_BOTTOM), pos);
          if (size <= 0) continue;

          // When both top and bottom are set, only a divider ending at the child's top edge is
          // drawn.
          if (hasSide(OFFSET_TOP)) {
            b = view.getTop();
            t = b - size;
          } else {
            t = view.getBottom();
            b = t + size;
          }

          if (offsetProvider != null) bounds.set(offsetProvider.getOffset(pos));

          // Skips the draw when the insets leave no height, for example t=100, b=104 with
          // bounds.top=3 and bounds.bottom=2 still draws, but 104-100 with larger insets would not
          // reach this check.
          if (t < b) {
            divider.setBounds(l + bounds.left, t + bounds.top, r - bounds.right, b - bounds.bottom);
            divider.draw(c);
          }
        }
      }

      if (hasSide(OFFSET_START) || hasSide(OFFSET_END)) {
        t = parent.getPaddingTop();
        b = parent.getMeasuredHeight() - parent.getPaddingBottom();

        for (int i = 0, child = parent.getChildCount(); i < child; i++) {
          View view = parent.getChildAt(i);
          int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
          // Passes the combined horizontal bits of sides, just as the vertical pass does.
          int size = spaceProvider.space(sides & (OFFSET_START | OFFSET_END), pos);
          if (size <= 0) continue;

          // START is treated as the physical left edge, matching getItemOffsets, which puts START
          // space into outRect.left.
          if (hasSide(OFFSET_START)) {
            r = view.getLeft();
            l = r - size;
          } else {
            l = view.getRight();
            r = l + size;
          }

          if (offsetProvider != null) bounds.set(offsetProvider.getOffset(pos));

          divider.setBounds(l + bounds.left, t + bounds.top, r - bounds.right, b - bounds.bottom);
          divider.draw(c);
        }
      }
    }
  }

  /**
   * Gives the insets that shrink the divider rectangle for an adapter position.
   */
  public interface OffsetProvider {
    Rect getOffset(int position);
  }

  /**
   * Gives the space in pixels for one side, or for a combined side mask, at an adapter position;
   * zero or less means no divider.
   */
  public interface SpaceProvider {
    int space(int side, int position);
  }

}
