/*
 * Drives the help dialog in its two forms: opened from the dashboard's help button, and shown as
 * the intro when the dashboard first launches. The instance initializer runs before each test and
 * drops the database singleton. assertShows checks that exactly one of the three content views is
 * visible and that the toggle button shows the expected label.
 */
package com.lorbebex.calorific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.lorbebex.calorific.dashboard.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    {
        // The database singleton keeps the first test's context; each test gets a fresh app.
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
    }

    /**
     * The package's launch intent starts the dashboard as a home-screen tap would, and the intro
     * dialog appears with it.
     */
    private Activity startDashboard() {
        return Robolectric.buildActivity(DashboardActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    private void assertShows(Dialog dialog, int viewId, int buttonText) {
        int[] parts = {R.id.help_text, R.id.help_intro, R.id.help_example_food_day};
        for (int part : parts) {
            // Each part must be shown exactly when it is the expected one, so a second visible
            // part also fails.
            assertEquals(part == viewId, dialog.findViewById(part).isShown());
        }
        assertEquals(app.getString(buttonText),
                ((TextView) dialog.findViewById(R.id.help_button)).getText().toString());
    }

    @Test
    public void helpSwitchesBetweenHelpTextAndExampleDayAndBackClosesIt() {
        Activity dashboard = startDashboard();
        // Closes the intro so that the latest dialog after the click is the help dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // The help button is found by its drawable resource id, which the dashboard uses as the
        // view id.
        dashboard.findViewById(R.drawable.dashboard_help_calorific).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.help_header),
                ((TextView) help.findViewById(R.id.top_bar_header_calorific)).getText().toString());
        assertEquals(app.getString(R.string.home),
                ((TextView) help.findViewById(R.id.top_bar_back_button_text_calorific)).getText().toString());
        assertShows(help, R.id.help_text, R.string.help_example);

        // In help mode the button toggles, and its label always names the view the next click will
        // show.
        help.findViewById(R.id.help_button).performClick();
        assertShows(help, R.id.help_example_food_day, R.string.help_header);
        help.findViewById(R.id.help_button).performClick();
        assertShows(help, R.id.help_text, R.string.help_example);

        help.findViewById(R.id.top_bar_back_button_calorific).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void introGoesToTheExampleDayThenLetsGoClosesIt() {
        startDashboard();
        Dialog intro = ShadowDialog.getLatestDialog();
        // The intro hides the top bar, so only the bottom button can move on or close it.
        assertFalse(intro.findViewById(R.id.help_dialog_top_bar).isShown());
        assertShows(intro, R.id.help_intro, R.string.intro_text_show_example);

        intro.findViewById(R.id.help_button).performClick();
        assertShows(intro, R.id.help_example_food_day, R.string.intro_text_lets_go);
        assertTrue(intro.isShowing());
        // In intro mode the second click closes the dialog instead of going back to the intro
        // text.
        intro.findViewById(R.id.help_button).performClick();
        assertFalse(intro.isShowing());
    }
}
