/*
 * Exercises the dashboard: its buttons open their screens, the help dialog opens, and the banner
 * offers a market link. The intro shows only once, and the calorie bar replaces the hint after
 * Today has been opened. The pie chart draws the same image each time. The dashboard goes straight
 * to Today for a reminder extra or an entry logged today, and the banner is dropped when the
 * advertised package is installed. The instance initializer drops the database singleton for each
 * test. launch runs the full setup lifecycle, and startedBy clicks a view and reads the activity
 * it started.
 */
package com.lorbebex.calorific.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodAmount;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.FoodEntry;
import com.lorbebex.calorific.FoodHistoryActivity;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.HelpDialog;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.caloriebudget.ProfileActivity;
import com.lorbebex.calorific.settings.SettingsActivity;
import com.lorbebex.calorific.today.TodayActivity;
import com.lorbebex.common.android.ui.simpledialog.GoToMarketDialog;
import com.lorbebex.common.android.utils.LaunchUtils;
import com.lorbebex.common.sql.SqlDateUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    {
        // The database singleton keeps the first test's context; each test gets a fresh app.
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
    }

    private ActivityController<DashboardActivity> launch(Intent intent) {
        // setup takes the activity through create, start and resume, so views are laid out and the
        // intro dialog is showing.
        return Robolectric.buildActivity(DashboardActivity.class, intent).setup();
    }

    private Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static String startedBy(Activity activity, View button) {
        button.performClick();
        // Taking the next started intent removes it, so each click is read on its own.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheirScreensAndTheNoomBannerOffersTheMarket() {
        DashboardActivity activity = launch(launcherIntent()).get();
        // Closes the intro so later lookups of the latest dialog find the ones opened by clicks.
        ShadowDialog.getLatestDialog().dismiss();

        // The four small buttons share one visible page and carry their labels.
        int[] images = {R.drawable.dashboard_profile_calorific, R.drawable.dashboard_help_calorific,
                R.drawable.dashboard_history_calorific, R.drawable.dashboard_settings_calorific};
        int[] labels = {R.string.dashboard_profile, R.string.dashboard_help,
                R.string.dashboard_history, R.string.dashboard_settings};
        // The first button's parent is the shared page, and each button's first child is its
        // label.
        View page = (View) activity.findViewById(images[0]).getParent();
        for (int i = 0; i < images.length; i++) {
            ViewGroup button = activity.findViewById(images[i]);
            assertSame(page, button.getParent());
            assertEquals(app.getString(labels[i]), ((TextView) button.getChildAt(0)).getText().toString());
        }
        assertTrue(page.isShown());

        assertEquals(ProfileActivity.class.getName(), startedBy(activity, activity.findViewById(images[0])));
        assertEquals(FoodHistoryActivity.class.getName(), startedBy(activity, activity.findViewById(images[2])));
        assertEquals(SettingsActivity.class.getName(), startedBy(activity, activity.findViewById(images[3])));
        // The big button is the pie chart's parent, and a click on it opens Today.
        View bigButton = (View) activity.findViewById(R.id.pie_chart).getParent();
        assertEquals(TodayActivity.class.getName(), startedBy(activity, bigButton));

        // Index 1 is the help button, which opens the help text rather than the intro.
        activity.findViewById(images[1]).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog && help.isShowing());
        assertTrue(help.findViewById(R.id.help_text).isShown());
        help.dismiss();

        TextView bannerTitle = activity.findViewById(R.id.dashboard_ad_header_textview);
        assertTrue(bannerTitle.isShown());
        assertEquals(app.getString(R.string.dashboard_banner_noom_title), bannerTitle.getText().toString());
        ((ViewGroup) activity.findViewById(R.id.dashboard_ads_container)).getChildAt(0).performClick();
        Dialog market = ShadowDialog.getLatestDialog();
        assertTrue(market instanceof GoToMarketDialog && market.isShowing());
        assertEquals(app.getString(R.string.noom_install_dialog_title),
                ((TextView) market.findViewById(R.id.simple_dialog_headline)).getText().toString());
        // The dialog's button starts the market link and closes the dialog.
        market.findViewById(R.id.simple_dialog_button).performClick();
        assertEquals("market://details?id=com.lorbebex.noom",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(market.isShowing());
    }

    @Test
    public void introShowsOnceAndTheCalorieBarReplacesTheHintOnceTodayWasOpened() {
        DashboardActivity first = launch(launcherIntent()).get();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro instanceof HelpDialog && intro.isShowing());
        // On a first launch the hint shows in place of the budget bar.
        assertTrue(first.findViewById(R.id.dashboard_top_button_click_here_text).isShown());
        assertFalse(first.findViewById(R.id.dashboard_top_button_budget_bar_container).isShown());

        ActivityController<DashboardActivity> second = launch(launcherIntent());
        // A second launch opens no new dialog, so the intro is still the latest one.
        assertSame(intro, ShadowDialog.getLatestDialog());

        View bigButton = (View) second.get().findViewById(R.id.pie_chart).getParent();
        bigButton.performClick();
        Intent today = shadowOf(second.get()).getNextStartedActivity();
        // Setting up Today marks it as opened; the lifecycle cycle below makes the dashboard
        // refresh on resume.
        Robolectric.buildActivity(TodayActivity.class, today).setup();
        second.pause().stop().restart().resume();
        assertFalse(second.get().findViewById(R.id.dashboard_top_button_click_here_text).isShown());
        assertTrue(second.get().findViewById(R.id.dashboard_top_button_budget_bar_container).isShown());
        assertTrue(((TextView) second.get().findViewById(R.id.calories_text)).getText().length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePieChartDrawsTheSameImageEachTime() {
        View pieChart = ((ViewGroup) launch(launcherIntent()).get().findViewById(R.id.pie_chart)).getChildAt(0);
        // The same view is drawn into two bitmaps, and the pixels must match.
        assertTrue(drawn(pieChart).sameAs(drawn(pieChart)));
    }

    private static Bitmap drawn(View view) {
        // Uses the laid-out size; createBitmap throws if either dimension is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void goesToTodayWithTheReminderExtraOrAnEntryLoggedToday() {
        Intent fromReminder = LaunchUtils.createIntentToLaunchAppLikeLauncher(app, DashboardActivity.class);
        fromReminder.putExtra("EXTRA_GO_TO_TODAY", true);
        DashboardActivity dashboard = launch(fromReminder).get();
        Intent today = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TodayActivity.class.getName(), today.getComponent().getClassName());
        // A reminder launch goes to Today without showing the intro.
        assertNull(ShadowDialog.getLatestDialog());
        // Leaving Today with the system back key leaves the app.
        shadowOf(dashboard).receiveResult(today, Activity.RESULT_CANCELED, null);
        // A cancelled result, as from the system back key, finishes the dashboard.
        assertTrue(dashboard.isFinishing());

        Calendar now = Calendar.getInstance();
        // An entry dated today makes even a plain launcher start go to Today.
        new FoodEntriesTable(CalorificDatabase.getInstance(app)).saveFoodEntryToDatabase(
                new FoodEntry(now, SqlDateUtils.getBeginningOfDay(now), TimeSlot.LUNCH, FoodType.GREEN, FoodAmount.SMALL, null));
        dashboard = launch(launcherIntent()).get();
        today = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TodayActivity.class.getName(), today.getComponent().getClassName());
        // Today's own back button returns to the dashboard.
        Activity todayActivity = Robolectric.buildActivity(TodayActivity.class, today).setup().get();
        todayActivity.findViewById(R.id.top_bar_back_button_calorific).performClick();
        // The result code Today set when its back button was pressed is passed on, and with it the
        // dashboard stays open.
        shadowOf(dashboard).receiveResult(today, shadowOf(todayActivity).getResultCode(), null);
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void noBannerOnceNoomIsInstalled() {
        // The app and the installed package get the same signature, and with it installed the
        // banner is not shown.
        Signature signature = new Signature("0a0b");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {signature};
        PackageInfo noom = new PackageInfo();
        noom.packageName = "com.lorbebex.noom";
        noom.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).installPackage(noom);

        DashboardActivity activity = launch(launcherIntent()).get();
        assertFalse(activity.findViewById(R.id.dashboard_ads_container).isShown());
        // The header view is absent altogether, not merely hidden.
        assertNull(activity.findViewById(R.id.dashboard_ad_header_textview));
    }
}
