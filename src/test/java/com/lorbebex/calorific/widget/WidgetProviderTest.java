/*
 * Checks that WidgetProvider fills a bound widget with today's calories, star grade, progress bar
 * and pie chart, and that tapping the widget opens DashboardActivity. The widget is filled both on
 * the system update broadcast and on the app's own refresh path through WidgetUpdateService.
 * ProviderUpdates lets updates sent for the provider's ComponentName reach the bound id, where
 * getViewFor can read them. All work is driven by hand: the main looper is idled to deliver
 * broadcasts, and the IntentService's own looper is idled to run its handling.
 */
package com.lorbebex.calorific.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodAmount;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.FoodEntry;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.dashboard.DashboardActivity;
import com.lorbebex.common.sql.SqlDateUtils;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetProviderTest.ProviderUpdates.class)
public class WidgetProviderTest {

    /** Robolectric drops updates addressed to a provider; hand them to the provider's widget ids. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the per-id overload with every id bound to the provider, which here is
            // only 7.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        // the singleton outlives Robolectric's per-test application and data folder
        CalorificDatabase stale = ReflectionHelpers.getStaticField(CalorificDatabase.class, "theDatabase");
        if (stale != null) {
            stale.close();
        }
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
    }

    @Test
    public void updateAndRefreshBroadcastsShowTodayOnTheWidget() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Id 7 is bound to the provider so that the update broadcast and getViewFor below both
        // refer to it.
        shadowOf(manager).bindAppWidgetId(7, new ComponentName(app, WidgetProvider.class));

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
        // The broadcast is delivered on the main looper; idling runs the provider's handling
        // before the widget is read.
        shadowOf(Looper.getMainLooper()).idle();
        View widget = shadowOf(manager).getViewFor(7);
        assertEquals(View.VISIBLE, widget.getVisibility());
        // The widget layout uses framework ids: checkbox holds the calorie text, button2 the
        // stars, text1 the bar and icon1 the pie chart.
        assertEquals("0 of 1229 Cal", ((TextView) widget.findViewById(android.R.id.checkbox)).getText().toString());
        assertEquals(R.drawable.widget_stars0, imageOf(widget, android.R.id.button2));
        assertEquals(R.drawable.widget_bar0, imageOf(widget, android.R.id.text1));

        // what logging food does: a row for today, then the refresh broadcast
        Calendar now = Calendar.getInstance();
        FoodEntriesTable table = new FoodEntriesTable(CalorificDatabase.getInstance(app));
        // Two large portions dated today, saved as logging food would save them.
        table.saveFoodEntryToDatabase(new FoodEntry(now, SqlDateUtils.getBeginningOfDay(now),
                TimeSlot.LUNCH, FoodType.GREEN, FoodAmount.LARGE, null));
        table.saveFoodEntryToDatabase(new FoodEntry(now, SqlDateUtils.getBeginningOfDay(now),
                TimeSlot.LUNCH, FoodType.YELLOW, FoodAmount.LARGE, null));
        WidgetProvider.requestUpdate(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetUpdateService.class.getName(), started.getComponent().getClassName());
        // startCommand queues the intent on the IntentService's handler, which runs on the
        // service's own looper; idling that looper runs the update before the next read.
        IntentService service = Robolectric.buildService(WidgetUpdateService.class, started).create().startCommand(0, 1).get();
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();

        widget = shadowOf(manager).getViewFor(7);
        // The two portions add up to 450 Cal against the same 1229, which moves the stars and bar
        // off their zero images.
        assertEquals("450 of 1229 Cal", ((TextView) widget.findViewById(android.R.id.checkbox)).getText().toString());
        assertEquals(R.drawable.widget_stars7, imageOf(widget, android.R.id.button2)); // grade 4.25
        assertEquals(R.drawable.widget_bar4, imageOf(widget, android.R.id.text1)); // 450 / 1229
        Bitmap pie = ((BitmapDrawable) ((ImageView) widget.findViewById(android.R.id.icon1)).getDrawable()).getBitmap();
        int size = app.getResources().getDimensionPixelSize(R.dimen.widget_pie_chart_edge_length);
        // The pie chart is drawn as a square bitmap whose edge is the widget_pie_chart_edge_length
        // dimension.
        assertEquals(size, pie.getWidth());
        assertEquals(size, pie.getHeight());

        // Clicking the widget view fires its click intent, which is expected to start the
        // dashboard.
        widget.performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), tap.getComponent().getClassName());
    }

    private static int imageOf(View widget, int id) {
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
