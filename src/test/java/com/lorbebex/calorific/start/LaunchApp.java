/*
 * Resolves the launcher intent through the package manager and builds that activity through its
 * full setup() lifecycle. It then writes a text picture of the first screen to standard output:
 * the Application class, the activity, the visible texts of its window, any dialog still showing
 * and any activity it started. printTexts walks each view tree depth-first.
 */
package com.lorbebex.calorific.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Boots the app in Robolectric as Android would: the manifest's application, then the activity
 * of its launcher intent, and prints what that activity shows. Run by RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // Precondition: the manifest must declare a launcher activity; the intent's component
        // names the class loaded below.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        System.out.println("Started: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView(), "  ");
        // Only the latest dialog is checked, and only while it shows, so one already dismissed
        // during setup prints nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("It shows: " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("It started: " + next.getComponent().getClassName());
        }
    }

    private static void printTexts(View view, String indent) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each text stays on one output line; the indent is passed
            // down unchanged, so every line has the same indent whatever its depth.
            System.out.println(indent + view.getClass().getSimpleName() + ": "
                    + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
