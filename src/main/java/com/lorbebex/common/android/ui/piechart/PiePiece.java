/*
 * Pairs a slice value with one of three colours, each naming a light and a dark colour resource; a
 * chart reads both through the getters.
 */
package com.lorbebex.common.android.ui.piechart;

import com.lorbebex.calorific.R;

/**
 * One slice of a PieChart: its value, a percentage, and its colour.
 */
public class PiePiece {

  /**
   * The shades are colour resource ids.
   */
  public static enum PieColor {
    GREEN(R.color.light_green, R.color.dark_green),
    YELLOW(R.color.light_yellow, R.color.dark_yellow),
    RED(R.color.light_red, R.color.dark_red);

    private final int lightShade;
    private final int darkShade;

    private PieColor(int lightShade, int darkShade) {
      this.lightShade = lightShade;
      this.darkShade = darkShade;
    }

    public int getLightShade() {
      return lightShade;
    }

    public int getDarkShade() {
      return darkShade;
    }
  }

  /**
   * Stored as given; nothing here checks its sign or its range against the other slices.
   */
  private final int value;
  private final PieColor color;

  public PiePiece(int value, PieColor color) {
    this.value = value;
    this.color = color;
  }

  public int getValue() {
    return value;
  }

  public PieColor getPieColors() {
    return color;
  }
}
