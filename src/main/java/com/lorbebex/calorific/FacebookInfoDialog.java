/*
 * Builds the info dialog from a layout resource and inserts a pie chart into it at runtime.
 */
package com.lorbebex.calorific;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.lorbebex.calorific.uiutils.CalorificPieChartUtils;
import com.lorbebex.common.android.ui.simpledialog.SimpleDialog;

public class FacebookInfoDialog {
	public static SimpleDialog getDialog(Activity activity) {

		SimpleDialog dialog = SimpleDialog.getDialogWithCustomContent(activity, R.string.facebook_info_title, R.layout.facebook_help);

		// The pie chart is added to the dialog at runtime.
		RelativeLayout pieChartContainer = (RelativeLayout) dialog.findViewById(R.id.facebook_preview_pie_chart);
		// The layout must contain a RelativeLayout with this id for the cast and addView to
		// succeed.
		pieChartContainer.addView(CalorificPieChartUtils.getIdealPieChart(activity, 0));

		return dialog;

	}

}
