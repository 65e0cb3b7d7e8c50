/*
 * Runs the food search adapter's filter over four clusters and checks which names match, their
 * order, where the match in a sub-line lies, and that a blank query brings back the whole list.
 * The filter helper starts the asynchronous filtering, pumps the main looper until the completion
 * callback fires, and then joins the adapter's current names with commas.
 */
package com.lorbebex.calorific.foodsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArrayAdapterWithFoodFilterTest {

    @Test
    public void filterMatchesWordStartsRanksNamesFirstAndBlankRestoresTheList() throws Exception {
        // Applying the scoring in the comment below, "rice" gives Rice 20000/4 = 5000 and Brown
        // rice 20000/10 = 2000, both ahead of Pudding's sub-line match. Licorice drops out because
        // "rice" sits inside its word rather than at a word start.
        FoodSearchAdapter adapter = new FoodSearchAdapter(RuntimeEnvironment.getApplication(),
                R.layout.food_search_item_layout, new ArrayList<FoodSearchCluster>(Arrays.asList(
                        new FoodSearchCluster("Brown rice", "", FoodType.GREEN),
                        new FoodSearchCluster("Licorice", "", FoodType.RED),
                        new FoodSearchCluster("Pudding", " \n rice pudding", FoodType.RED),
                        new FoodSearchCluster("Rice", "", FoodType.YELLOW))));

        // Words match at their start only. A name match scores 20000 / name length; a line below
        // the name (as FoodSearchDbParser builds them) far less.
        assertEquals("Rice,Brown rice,Pudding", filter(adapter, "rice"));
        // Case and extra spaces are ignored. Only Pudding has both words: "pudding" matches its
        // name and "rice" matches its sub-line.
        assertEquals("Pudding", filter(adapter, "  RICE  pudding "));
        ProcessedSearchCluster pudding = adapter.getItem(0);
        // The match recorded at index 1 comes from the sub-line, not the name, and spans offsets 6
        // to 13.
        assertTrue(pudding.hasMatchInSubItem());
        assertEquals(6, pudding.getTextMatches().get(1).start);
        assertEquals(13, pudding.getTextMatches().get(1).end);
        // An empty query restores every cluster in the order it was given.
        assertEquals("Brown rice,Licorice,Pudding,Rice", filter(adapter, ""));
    }

    private static String filter(FoodSearchAdapter adapter, String query) throws InterruptedException {
        // A one-element array lets the lambda set the flag while the variable itself stays
        // effectively final.
        final boolean[] done = {false};
        // Filtering runs off the main thread, and the listener is delivered through the main
        // looper, so the looper has to be idled for the listener to run.
        adapter.getFilter().filter(query, count -> done[0] = true);
        // The wait is capped at 500 rounds of 10 ms, about 5 s. If the callback never arrives, the
        // helper reads whatever the adapter holds at that point.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(i == 0 ? "" : ",").append(adapter.getItem(i).getRawCluster().getName());
        }
        return names.toString();
    }
}
