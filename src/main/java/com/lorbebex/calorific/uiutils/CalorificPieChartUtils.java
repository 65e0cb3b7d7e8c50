/*
 * Builds three-piece pie charts ordered green, yellow, red: one from fixed ideal shares and one
 * from a FoodDay's calorie share per food colour. updateForFoodDay can also refresh an existing
 * chart with a day's shares. Both factories take a size in dip, where 0 leaves the chart without
 * layout params of its own.
 */
package com.lorbebex.calorific.uiutils;

import android.content.Context;
import android.view.ViewGroup;

import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.common.android.ui.piechart.PieChart;
import com.lorbebex.common.android.ui.piechart.PiePiece;
import com.lorbebex.common.android.uiutils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class CalorificPieChartUtils {
    /**
     * Ideal shares in percent; the three sum to 100.
     */
    private static final int IDEAL_RED_INTAKE = 15;
    private static final int IDEAL_GREEN_INTAKE = 50;
    private static final int IDEAL_YELLOW_INTAKE = 35;

    public static void updateForFoodDay(PieChart pieChart, FoodDay foodDay) {

        int green = foodDay.getCaloriePercentageOfFoodType(FoodType.GREEN);
        int yellow = foodDay.getCaloriePercentageOfFoodType(FoodType.YELLOW);
        int red = foodDay.getCaloriePercentageOfFoodType(FoodType.RED);
        // An empty day is drawn as one full red piece, replacing whatever percentages it returned.
        if (foodDay.isEmpty()) {
            green = 0;
            yellow = 0;
            red = 100;
        }
        List<PiePiece> pieces = new ArrayList<PiePiece>();
        pieces.add(new PiePiece(green, PiePiece.PieColor.GREEN));
        pieces.add(new PiePiece(yellow, PiePiece.PieColor.YELLOW));
        pieces.add(new PiePiece(red, PiePiece.PieColor.RED));
        pieChart.setPieces(pieces);
    }

    public static PieChart createGreenYellowRedPieChart(Context context, int sizeDip, int greenPercentage, int yellowPercentage, int redPercentage) {
        List<PiePiece> pieces = new ArrayList<PiePiece>(3);
        pieces.add(new PiePiece(greenPercentage, PiePiece.PieColor.GREEN));
        pieces.add(new PiePiece(yellowPercentage, PiePiece.PieColor.YELLOW));
        pieces.add(new PiePiece(redPercentage, PiePiece.PieColor.RED));
        PieChart pieChart = new PieChart(context, pieces);

        // A non-zero size gives the chart square layout params of that many dip converted to
        // pixels.
        if (sizeDip != 0) {
            int sizePixels = DensityUtils.dipXToPx(sizeDip);
            pieChart.setLayoutParams(new ViewGroup.LayoutParams(sizePixels, sizePixels));
        }
        return pieChart;
    }

    public static PieChart getIdealPieChart(Context context, int dipSize) {
        return createGreenYellowRedPieChart(context, dipSize, IDEAL_GREEN_INTAKE, IDEAL_YELLOW_INTAKE, IDEAL_RED_INTAKE);
    }

    public static PieChart getPieChartForFoodDay(Context context, FoodDay foodDay, int dipSize) {
        // The chart is created empty and filled by updateForFoodDay, so a new chart and a
        // refreshed one follow the same rules.
        PieChart pieChart = new PieChart(context);
        updateForFoodDay(pieChart, foodDay);

        if (dipSize != 0) {
            final int pxSize = DensityUtils.dipXToPx(dipSize);
            pieChart.setLayoutParams(new ViewGroup.LayoutParams(pxSize, pxSize));
        }
        return pieChart;
    }

}
