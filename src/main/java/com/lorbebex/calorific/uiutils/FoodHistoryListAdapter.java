/*
 * Supplies the rows of a food history list, one per FoodDay. Each row shows the date label, the
 * green, yellow and red calorie percentages, a pie chart and a star grade. Rows are inflated only
 * when the list passes none to reuse, so each call resets every styled part (background, date
 * typeface and colour, and chart) to match its own day. The row's tag holds the day's Calendar.
 */
package com.lorbebex.calorific.uiutils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.R;

import java.util.ArrayList;
import java.util.Calendar;

public class FoodHistoryListAdapter extends ArrayAdapter<FoodDay> {

    // The context this adapter is being used in (i.e. Activity, Service...)
    private Context context;

    // Set up a list of background colors
    int[] itemBackgroundColors = new int[2];

    public FoodHistoryListAdapter(Context context, int resourceId, ArrayList<FoodDay> objects) {
        super(context, resourceId, objects);
        this.context = context;

        // Set up background colors
        itemBackgroundColors[0] = context.getResources().getColor(R.color.background_dark_gray);
        itemBackgroundColors[1] = context.getResources().getColor(R.color.background_light_gray);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        View view = rowView;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        FoodDay foodDay = getItem(position);
        Calendar date = foodDay.getDate();

        // A passed-in row is reused as it is; only a null rowView makes a new one, inflated with
        // no parent.
        if (rowView == null) {
            view = inflater.inflate(R.layout.food_history_item, null);
        }

        // Set background color
        view.setBackgroundColor(itemBackgroundColors[position % 2]);

        view.setTag(date);

        setDate(view, foodDay);

        int redPercentage = foodDay.getCaloriePercentageOfFoodType(FoodType.RED);

        // An empty day shows 0% red in text; green and yellow are shown as returned.
        if (foodDay.isEmpty()) {
            redPercentage = 0;
        }

        setPercentages(view,
                foodDay.getCaloriePercentageOfFoodType(FoodType.GREEN),
                foodDay.getCaloriePercentageOfFoodType(FoodType.YELLOW),
                redPercentage);

        RelativeLayout pieChartLayout = (RelativeLayout) view.findViewById(R.id.pie_chart);
        // A recycled row still holds the chart of the day it showed before.
        pieChartLayout.removeAllViews();

        pieChartLayout.addView(CalorificPieChartUtils.getPieChartForFoodDay(context, foodDay, 0));

        // The grade is set on every call, so a reused row shows the stars for this day.
        new Stars(view, true).setGrade(foodDay);

        return view;
    }

    /**
     * Both branches set the typeface and colour, so a reused row that showed today does not keep
     * the bold green style.
     */
    private void setDate(View view, FoodDay foodDay) {
        TextView dateText = (TextView) view.findViewById(R.id.food_history_date);
        Calendar date = foodDay.getDate();
        DateUiUtils.updateDateLabel(dateText, date);
        if (DateUiUtils.isToday(date)) {
            dateText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            dateText.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            dateText.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            dateText.setTextColor(context.getResources().getColor(R.color.dark_gray));
        }
    }

    /**
     * Values are shown as given, followed by a percent sign with no space, for example 35%.
     */
    private void setPercentages(View view, int green, int yellow, int red) {
        TextView greenPercentage = (TextView) view.findViewById(R.id.green_percentage);
        greenPercentage.setText(green + "%");

        TextView yellowPercentage = (TextView) view.findViewById(R.id.yellow_percentage);
        yellowPercentage.setText(yellow + "%");

        TextView redPercentage = (TextView) view.findViewById(R.id.red_percentage);
        redPercentage.setText(red + "%");
    }
}
