/*
 * Divides the space left after padding into rows times columns equal cells, measures every child
 * to exactly one cell, and places the children left to right, top to bottom.
 */
package com.lorbebex.common.android.ui.dashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out row by row in equal cells of a fixed grid, and takes the whole size it is
 * offered.
 */
class GridLayout extends ViewGroup {

    private final int columns;
    private final int rows;

    GridLayout(Context context, GridSize gridSize) {
        super(context);
        this.columns = gridSize.columns;
        this.rows = gridSize.rows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The offered size is taken whatever the measure mode, so wrap_content also fills the
        // parent.
        setMeasuredDimension(width, height);
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(getCellWidth(width), MeasureSpec.EXACTLY);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(getCellHeight(height), MeasureSpec.EXACTLY);
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).measure(cellWidthSpec, cellHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = getCellWidth(r - l);
        int cellHeight = getCellHeight(b - t);
        for (int index = 0; index < getChildCount(); index++) {
            // Example: with 2 columns, child 3 goes to column 1 of row 1.
            int left = getPaddingLeft() + (index % columns) * cellWidth;
            int top = getPaddingTop() + (index / columns) * cellHeight;
            View child = getChildAt(index);
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    private int getCellWidth(int width) {
        // Integer division leaves any spare pixels empty at the right: width 101 with padding 5 on
        // each side and 3 columns gives cells of 30, with 1 pixel unused. Columns and rows must
        // not be zero, or this divides by zero.
        return (width - getPaddingLeft() - getPaddingRight()) / columns;
    }

    private int getCellHeight(int height) {
        return (height - getPaddingTop() - getPaddingBottom()) / rows;
    }
}
