/*
 * onMeasure and onLayout repeat the same row-breaking walk over the children, one to add up the
 * size and one to place them. They must change together, or children will be placed where no space
 * was measured. GONE children are skipped in both and take no margin.
 */
package com.common.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in rows, starting a new row when the next child does not
 * fit the width. The margin set by setMargin is the gap between rows and between the children of
 * a row.
 */
public class FixGridLayout extends ViewGroup {

    private int margin = 0;

    public FixGridLayout(Context context) {
        super(context);
    }

    public FixGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMargin(int margin) {
        this.margin = margin;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width, maxWidth is Integer.MAX_VALUE and rows never wrap. Otherwise
        // children are measured AT_MOST the content width, and their heights are left unbounded.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth),
                widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        boolean rowStarted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            // A row's first child is placed even if it is wider than the row, so no row is empty.
            // With maxWidth 100, margin 10 and widths 50 then 45, 50+10+45 = 105 > 100, so the 45
            // starts a new row.
            if (rowStarted && x + margin + w > maxWidth) {
                height += rowHeight + margin;
                x = 0;
                rowHeight = 0;
                rowStarted = false;
            }
            x += (rowStarted ? margin : 0) + w;
            rowStarted = true;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            widest = Math.max(widest, x);
        }
        // The last row's height is added after the loop; each earlier row adds its height plus one
        // margin when it breaks.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        widest += getPaddingLeft() + getPaddingRight();
        // resolveSize lets an EXACTLY spec replace the summed size and an AT_MOST spec cap it.
        setMeasuredDimension(resolveSize(widest, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout wraps against the bounds it was actually given, r - l, not the measured width. If
        // the parent assigns a different width, rows can break at different children than
        // onMeasure assumed.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        boolean rowStarted = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (rowStarted && x + margin + w > maxRight) {
                y += rowHeight + margin;
                x = getPaddingLeft();
                rowHeight = 0;
                rowStarted = false;
            }
            if (rowStarted) {
                x += margin;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            rowStarted = true;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
