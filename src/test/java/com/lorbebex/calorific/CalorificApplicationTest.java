/*
 * Robolectric tests of the application object. They check that starting the app installs the crash
 * adapter and reads the screen metrics. They check that the external-storage warning notification
 * appears once and is cleared through its dialog. They check that every generated R id equals the
 * id that the packaged resources resolve for the same name.
 */
package com.lorbebex.calorific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.lorbebex.common.android.crashlog.CrashManager;
import com.lorbebex.common.android.externalstoragewarning.ExternalStorageInfoActivity;
import com.lorbebex.common.android.uiutils.DensityUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CalorificApplicationTest {

    /**
     * RuntimeEnvironment returns the application that Robolectric created and started, so onCreate
     * has already run once before each test body.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startInstallsTheCrashAdapterAndReadsTheDisplay() {
        assertTrue(app instanceof CalorificApplication);
        assertTrue(ReflectionHelpers.getStaticField(CrashManager.class, "crashHandlingAdapter")
                instanceof CalorificCrashHandlingAdapter);
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, DensityUtils.SCREEN_WIDTH);
        assertEquals(metrics.heightPixels, DensityUtils.SCREEN_HEIGHT);
        // dipXToPx must round: at density 1.5, 10 dip gives 15 px, and at 2.625 it gives 26.25,
        // which rounds to 26.
        assertEquals(Math.round(10 * metrics.density), DensityUtils.dipXToPx(10));
    }

    @Test
    public void externalStorageWarningShowsOnceAndOpensItsDialog() {
        // The flag marks the app as installed on external storage. Calling onCreate twice more
        // checks that repeated starts still leave a single notification.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        app.onCreate();
        app.onCreate();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());

        Intent intent = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(ExternalStorageInfoActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(ExternalStorageInfoActivity.class, intent).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.warning_app_moved_dialog_body), shadowOf(dialog).getMessage().toString());
        // The dialog delivers the button click through a message on the main looper, and idle()
        // runs it before the notifications are counted again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void everyShippedResourceHasItsRId() throws Exception {
        Resources resources = app.getResources();
        int shipped = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                String name = field.getName();
                int id = resources.getIdentifier(name, type.getSimpleName(), app.getPackageName());
                // R turns dots in style names into underscores, so a style that is not found by
                // its field name is looked up again with dots, for example Theme_Foo as Theme.Foo.
                if (id == 0 && type == R.style.class) {
                    id = resources.getIdentifier(name.replace('_', '.'), "style", app.getPackageName());
                }
                // Lookups that find nothing give 0 and are skipped, which also keeps fields such
                // as styleable arrays away from getInt.
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "/" + name, field.getInt(null), id);
                    shipped++;
                }
            }
        }
        // Keeps the test from passing when the loop compared nothing.
        assertTrue(shipped > 0);
    }
}
