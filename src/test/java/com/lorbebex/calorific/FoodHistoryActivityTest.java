/*
 * Seeds food entries into the app's database, opens the food history screen, and checks its list
 * rows, row reuse and click navigation. The @Before step drops the static database so each test
 * builds a new one for its own application. Entries are saved before the activity is built so the
 * list sees them when it is set up.
 */
package com.lorbebex.calorific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbebex.calorific.today.TodayActivity;
import com.lorbebex.common.sql.SqlDateUtils;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FoodHistoryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        // The app keeps one database per process; each test has its own files.
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
    }

    @Test
    public void listsEveryDayBackToTheOldestEntryAndOpensTodayForARow() {
        // Both days start at midnight, so their millis equal the date keys the history screen
        // passes on.
        Calendar yesterday = daysAgo(1);
        Calendar oldest = daysAgo(3);
        FoodEntriesTable entries = new FoodEntriesTable(CalorificDatabase.getInstance(app));
        entries.saveFoodEntryToDatabase(new FoodEntry(Calendar.getInstance(), yesterday, TimeSlot.LUNCH,
                FoodType.GREEN, FoodAmount.LARGE, null));
        entries.saveFoodEntryToDatabase(new FoodEntry(Calendar.getInstance(), yesterday, TimeSlot.DINNER,
                FoodType.RED, FoodAmount.MEDIUM, null));
        entries.saveFoodEntryToDatabase(new FoodEntry(Calendar.getInstance(), oldest, TimeSlot.DINNER,
                FoodType.YELLOW, FoodAmount.SMALL, null));

        Activity history = Robolectric.buildActivity(FoodHistoryActivity.class,
                new Intent(app, FoodHistoryActivity.class)).setup().get();
        ListView list = history.findViewById(android.R.id.list);
        shadowOf(list).populateItems();

        // Four rows run from today back to the oldest day, three days ago; the day two days ago
        // has no entries but still gets a row, and index 1 is yesterday.
        assertEquals(4, list.getAdapter().getCount());
        // Yesterday: 150 green and 400 red calories.
        View row = list.getChildAt(1);
        assertEquals("Yesterday", text(row, R.id.food_history_date));
        // Out of 550 calories, green is 150/550 = 27.3% and red is 400/550 = 72.7%, so the shown
        // percentages are cut off, not rounded.
        assertEquals("27%", text(row, R.id.green_percentage));
        assertEquals("72%", text(row, R.id.red_percentage));
        assertTrue(((ViewGroup) row.findViewById(R.id.pie_chart)).getChildCount() > 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.small_star1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.star1).getVisibility());
        // Row 3 is the oldest day, whose only entry is yellow.
        assertEquals("100%", text(list.getChildAt(3), R.id.yellow_percentage));
        // A row recycled for another day holds that day's chart alone.
        View recycled = list.getAdapter().getView(2, row, list);
        // Passing yesterday's row as the convert view must leave one chart child, not yesterday's
        // chart plus the new one.
        assertEquals(1, ((ViewGroup) recycled.findViewById(R.id.pie_chart)).getChildCount());

        shadowOf(list).performItemClick(3);
        Intent today = shadowOf(history).getNextStartedActivity();
        assertEquals(TodayActivity.class.getName(), today.getComponent().getClassName());
        // The -1 default makes a missing extra fail the check, not match by chance.
        assertEquals(oldest.getTimeInMillis(), today.getLongExtra("EXTRA_CURRENT_DATE", -1));
    }

    /**
     * Starting from the beginning of today keeps the result at midnight, so it compares exactly
     * with the intent extra.
     */
    private static Calendar daysAgo(int days) {
        Calendar day = SqlDateUtils.getBeginningOfDay(Calendar.getInstance());
        day.add(Calendar.DATE, -days);
        return day;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
