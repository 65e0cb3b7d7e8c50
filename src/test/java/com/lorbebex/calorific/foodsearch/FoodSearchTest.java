/*
 * Walks the whole search flow. It opens Log meal for today's dinner, clicks through to the search
 * button, and starts search from the captured intent. It then types "chick" and checks the two
 * ranked rows, their bold spans and the web-search row. Finally it checks that picking a result
 * sends Log meal to the yellow tab with the chosen category's help, and what the back key does
 * afterwards.
 */
package com.lorbebex.calorific.foodsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbebex.calorific.ActivityDataUtils;
import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.logmeal.LogMealActivity;
import com.lorbebex.common.android.uiutils.WebViewActivity;
import com.lorbebex.common.sql.SqlDateUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FoodSearchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void searchFiltersRanksBoldsAndItsPickSelectsTheTabAndCategory() {
        Calendar date = SqlDateUtils.getBeginningOfDay(Calendar.getInstance());
        Intent today = new Intent(app, LogMealActivity.class);
        // The starter fills the given intent with the date, the dinner slot and that day's food.
        // The same intent object then launches the activity.
        new ActivityDataUtils.ActivityStarter(app, today).withCurrentDate(date).withTimeSlot(TimeSlot.DINNER)
                .withFoodDay(new FoodEntriesTable(CalorificDatabase.getInstance(app)).getFoodDay(date));
        LogMealActivity logMeal = Robolectric.buildActivity(LogMealActivity.class, today).setup().get();
        // The clicks end on the green tab. The yellow frame checked later can therefore only come
        // from the search result.
        for (int id : new int[] { R.id.log_meal_yellow_tab, R.id.log_meal_more_details_button, R.id.log_meal_green_tab,
                R.id.log_meal_food_search_button }) {
            logMeal.findViewById(id).performClick();
        }
        // Robolectric records started activities instead of running them, so the search intent is
        // captured and built by hand.
        Intent searchIntent = shadowOf(logMeal).getNextStartedActivity();

        FoodSearchActivity search = Robolectric.buildActivity(FoodSearchActivity.class, searchIntent).setup().get();
        ListView list = search.getListView();
        // With no query, the adapter shows 22 rows.
        assertEquals(22, search.adapter.getCount());
        ((EditText) search.findViewById(R.id.food_search_search_box)).setText("chick");
        // The filtered results may be posted through other loopers. All of them are idled, and
        // then the main looper once more, so the adapter holds the new list.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, search.adapter.getCount());
        View row = search.adapter.getView(0, null, list);
        assertEquals("Chicken breast", text(row, R.id.food_search_item_name).toString());
        // "Chick" is bolded at 0 to 5 of "Chicken breast".
        assertBold(text(row, R.id.food_search_item_name), 0, 5);
        row = search.adapter.getView(1, null, list);
        assertEquals("Vegetable soup", text(row, R.id.food_search_item_name).toString());
        // Vegetable soup matches through its snippet, not its name, so the single bold span sits
        // in the snippet, at offsets 1 to 6.
        assertBold(text(row, R.id.food_search_item_snippet), 1, 6);

        // The last list row is the web-search entry. Its link carries the typed query as the q
        // parameter.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        Intent web = shadowOf(search).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebViewActivity.WEB_LINK).contains("q=chick&"));

        // Picking the first row, Chicken breast, finishes search with a result.
        shadowOf(list).performItemClick(0);
        assertTrue(search.isFinishing());
        // Robolectric does not route results between activities, so the result is handed to Log
        // meal by hand.
        shadowOf(logMeal).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(app.getColor(R.color.log_meal_yellow_frame),
                ((ColorDrawable) logMeal.findViewById(R.id.log_meal_tab_background_frame).getBackground()).getColor());
        assertEquals("Lean meat and fish", text(logMeal.getWindow().getDecorView(), R.id.log_meal_more_details_help_header).toString());

        // Only ACTION_DOWN is sent. After a search pick, the first back reopens search and the
        // second starts nothing.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        logMeal.dispatchKeyEvent(back);
        assertEquals(searchIntent.getComponent(), shadowOf(logMeal).getNextStartedActivity().getComponent());
        logMeal.dispatchKeyEvent(back);
        assertNull(shadowOf(logMeal).getNextStartedActivity());
    }

    private static CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }

    /**
     * The text must carry exactly one StyleSpan, it must be bold, and it must cover exactly start
     * to end.
     */
    private static void assertBold(CharSequence text, int start, int end) {
        StyleSpan[] spans = ((Spanned) text).getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        assertEquals(start, ((Spanned) text).getSpanStart(spans[0]));
        assertEquals(end, ((Spanned) text).getSpanEnd(spans[0]));
    }
}
