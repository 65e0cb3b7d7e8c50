/*
 * Immutable pair of column and row counts, fixed when constructed.
 */
package com.lorbebex.common.android.ui.dashboard;

public class GridSize {
  public final int columns;
  public final int rows;

  public GridSize(final int columns, final int rows) {
    this.columns = columns;
    this.rows = rows;
  }
}
