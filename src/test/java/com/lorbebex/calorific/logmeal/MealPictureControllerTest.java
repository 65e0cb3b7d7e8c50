/*
 * Registers a minimal provider under MediaStore's authority and opens Log meal for Today's lunch.
 * It then takes a picture through the camera intent and writes a JPEG to the scanned file, as the
 * camera would. After the result arrives, it checks the picture saved for lunch and the thumbnail
 * on the button. A second click shows a preview whose main button only closes it, and a third
 * click's negative button starts a new capture.
 */
package com.lorbebex.calorific.logmeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.today.TodayActivity;
import com.lorbebex.common.sql.SqlDateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MealPictureControllerTest {

    /** The system's media provider: for a targetSdk below 30 Android has it scan the camera's output
     * file and sends the camera the content uri it returns. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test can read the path after the activity's call. It holds the argument
         * of the latest call.
         */
        static String scannedPath;
        /**
         * Every call gets back the same content uri under EXTRA_STREAM. The test later expects
         * that uri as the camera's EXTRA_OUTPUT.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            scannedPath = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        /**
         * Only call is used. onCreate returns true so the provider loads, and the rest return null
         * or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The database singleton outlives a test; each test starts on its own, empty database. */
    @Before
    public void freshDatabase() {
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
    }

    @Test
    public void cameraSavesThePictureAndThePreviewOffersCloseAndRetake() throws Exception {
        // The provider is registered before any activity starts, so the capture click reaches it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        TodayActivity today = Robolectric.buildActivity(TodayActivity.class).setup().get();
        today.findViewById(R.id.today_lunch).performClick();
        LogMealActivity activity = Robolectric.buildActivity(LogMealActivity.class,
                shadowOf(today).getNextStartedActivityForResult().intent).setup().get();
        ImageButton button = (ImageButton) activity.findViewById(R.id.log_meal_take_picture_button);

        button.performClick();
        // With no picture saved yet, the click launches capture with request code TAKE_PICTURE.
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(LogMealActivity.TAKE_PICTURE, capture.requestCode);
        // The camera is told to write to the content uri the provider returned.
        assertEquals("content://media/external/images/media/1",
                capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        // The path handed to call is the file the camera should fill.
        File file = new File(MediaProvider.scannedPath);
        assertEquals("calorific", file.getParentFile().getName()); // on the external storage of the first test run
        // The camera writes its picture to that file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 20 bitmap is written as a JPEG at quality 90.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data. Saving the picture rests on the file chosen before the
        // capture.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // Idling lets the save and the thumbnail load finish.
        shadowOf(Looper.getMainLooper()).idle();

        Calendar date = SqlDateUtils.getBeginningOfDay(Calendar.getInstance());
        FoodEntriesTable entries = new FoodEntriesTable(CalorificDatabase.getInstance(activity));
        // The stored picture is the file's uri, not the content uri.
        assertEquals(Uri.fromFile(file).toString(), entries.getPictureForDayAndTimeSlot(date, TimeSlot.LUNCH));
        Bitmap thumbnail = ((BitmapDrawable) button.getDrawable()).getBitmap();
        // Robolectric's bitmap description names the uri it was decoded from, showing the
        // thumbnail came from the written file.
        assertTrue(shadowOf(thumbnail).getDescription().startsWith("Bitmap for " + Uri.fromFile(file)));

        // Now that a picture exists, the click shows a preview instead of opening the camera.
        button.performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertEquals(activity.getString(R.string.log_meal_take_picture_close),
                ((TextView) preview.findViewById(R.id.simple_dialog_button)).getText().toString());
        preview.findViewById(R.id.simple_dialog_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preview.isShowing());
        // Closing the preview starts no new capture.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        button.performClick();
        // The preview's negative button starts the camera again.
        ShadowDialog.getLatestDialog().findViewById(R.id.simple_dialog_negative_button).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
