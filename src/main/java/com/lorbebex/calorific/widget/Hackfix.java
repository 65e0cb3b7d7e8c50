/*
 * Aliases the widget's view ids onto platform ids from android.R.id, so WidgetUpdater can address
 * the widget layout's views through these constants.
 */
package com.lorbebex.calorific.widget;

/**
 * Maps the widget's view ids onto ids of the android platform.
 */
final class Hackfix {

    /**
     * The nested R.id shape lets callers write Hackfix.R.id.name, as with generated resource
     * classes.
     */
    public static final class R {
        public static final class id {
            public static final int calorie_budget_bar_imageview = android.R.id.text1;
            public static final int calorie_budget_textview = android.R.id.checkbox;
            public static final int grade_stars_imageview = android.R.id.button2;
            public static final int metal_imageview = android.R.id.icon2;
            public static final int pie_chart_imageview = android.R.id.icon1;
            public static final int visible_root_layout = android.R.id.primary;
        }
    }
}
