/*
 * Renders the day's pie chart into a square bitmap for the widget. It inflates a render layout,
 * adds the chart view built for the food day, then sizes, measures and lays out the container by
 * hand and draws it onto an ARGB_8888 canvas of the widget_pie_chart_edge_length dimension.
 */
package com.lorbebex.calorific.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.lorbebex.calorific.FoodDay;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.uiutils.CalorificPieChartUtils;

public class PieChartRenderer {
	
	private final Context appContext;

	public PieChartRenderer(Context appContext) {
		this.appContext = appContext;
	}
	
	public Bitmap createBitmap(FoodDay foodDay) {
		FrameLayout container = (FrameLayout)View.inflate(appContext, R.layout.widget_piechart_render, null);
		FrameLayout pieContainer = (FrameLayout)container.findViewById(R.id.widget_piechart_container);
		View pieChart = CalorificPieChartUtils.getPieChartForFoodDay(appContext, foodDay, 0);
		
		pieContainer.addView(pieChart);
		
		// set explicit size of container
		final int size = appContext.getResources().getDimensionPixelSize(R.dimen.widget_pie_chart_edge_length);
		container.setLayoutParams(new FrameLayout.LayoutParams(size, size));
		
		// The inflated view is never attached to a window, so it is measured and laid out here.
		// Without this step, draw would have a zero size.
		container.measure(size, size);
		container.layout(0, 0, size, size);
		
		final Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bm);
		
		container.draw(canvas);
		
		return bm;
	}
}
