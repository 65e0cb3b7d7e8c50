package com.lorbebex.calorific.replication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.R;
import com.lorbebex.calorific.caloriebudget.UserProfile;
import com.lorbebex.calorific.caloriebudget.UserProfileTable;
import com.lorbebex.calorific.logmeal.LogMealActivity;
import com.lorbebex.calorific.logmeal.MealNoteActivity;
import com.lorbebex.common.android.utils.AccessCodeSettings;
import com.lorbebex.common.android.utils.Flag;
import com.lorbebex.standin.StandInServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CalorificReplicationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Flag<String> defaultUrl;

    @Before
    public void setUp() {
        // The database singleton outlives a test's application; each test starts on its own file.
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
        server = StandInServer.start();
        defaultUrl = CalorificReplicator.SERVER_BASE_URL;
        CalorificReplicator.SERVER_BASE_URL = Flag.setValue(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        CalorificReplicator.SERVER_BASE_URL = defaultUrl;
        server.stop();
        // Closing first releases this test's file; clearing the field then makes the next
        // getInstance build a new instance.
        CalorificDatabase.getInstance(app).close();
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
    }

    /** Hands the replication intent the app started to the service, as its worker thread does. */
    private void runStartedSyncService() {
        Intent intent;
        // Started services are consumed in order, and any that are not the replication service are
        // dropped. Precondition: a replication intent must have been started, since an empty queue
        // yields a null intent here.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(CalorificReplicationService.class.getName()));
        // Calling onHandleIntent directly runs the sync to completion before returning, so the
        // assertions that follow see its effect without waiting on a worker thread.
        Robolectric.buildService(CalorificReplicationService.class, intent).create().get().onHandleIntent(intent);
    }

    /** The synced tables' rows, without the local generation. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (String table : new String[] {"FoodEntries", "UserProfile", "MealNotes"}) {
            Cursor c = CalorificDatabase.getInstance(app).getReadableDatabase()
                    .rawQuery("SELECT *, hex(uuid) FROM " + table + " ORDER BY hex(uuid)", null);
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(table);
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // id and generationUpdated are local to this database, and the raw uuid is
                    // dropped in favour of the hex(uuid) column, which does not match this pattern
                    // and so carries each row's identity.
                    if (!c.getColumnName(i).matches("id|uuid|generationUpdated")) {
                        row.append('|').append(c.getString(i));
                    }
                }
                rows.add(row.toString());
            }
            c.close();
        }
        return rows;
    }

    @Test
    public void uploadsChangedRowsOnceAndDownloadsThemIntoAFreshDatabase() {
        ActivityController<LogMealActivity> logMeal = Robolectric.buildActivity(LogMealActivity.class).setup();
        logMeal.get().findViewById(R.id.log_meal_portion_small).performClick();
        ActivityController<MealNoteActivity> note = Robolectric.buildActivity(MealNoteActivity.class).setup();
        ((EditText) note.get().findViewById(R.id.meal_note_edit)).setText("Soup at noon");
        note.get().findViewById(R.id.meal_note_save).performClick();
        new UserProfileTable(CalorificDatabase.getInstance(app)).saveProfileToDatabase(new UserProfile(
                Calendar.getInstance(), UserProfile.Gender.FEMALE, 170, 65, 40, UserProfile.ActivityLevel.SEDENTARY,
                0.5f, 1800, 16, UserProfile.ChangeReason.PROFILE_CHANGE));
        // Leaving LogMealActivity comes before runStartedSyncService, which expects a replication
        // intent to have been started by then.
        logMeal.pause().stop();
        runStartedSyncService();

        String accessCode = new AccessCodeSettings(app).getAccessCode();
        List<String> held = server.getOperations(accessCode);
        // The operations are expected grouped as food entry, profile, meal note, even though the
        // note was saved before the profile.
        assertEquals(3, held.size());
        assertTrue(held.get(0).matches("\\{\"op\":\"INSERT\",\"foodEntry\":.*\"amount\":\"SMALL\".*"));
        assertTrue(held.get(1).matches("\\{\"op\":\"INSERT\",\"userProfile\":.*\"calorieBudget\":1800.*"));
        assertTrue(held.get(2).matches("\\{\"op\":\"INSERT\",\"mealNote\":.*\"note\":\"Soup at noon\".*"));

        // Only the entry logged and the note edited since go up with the next sync.
        logMeal.restart().resume();
        logMeal.get().findViewById(R.id.log_meal_portion_large).performClick();
        note = Robolectric.buildActivity(MealNoteActivity.class).setup();
        ((EditText) note.get().findViewById(R.id.meal_note_edit)).setText("Soup and bread");
        note.get().findViewById(R.id.meal_note_save).performClick();
        logMeal.pause().stop();
        runStartedSyncService();
        held = server.getOperations(accessCode);
        // Five in all: only the large portion's insert and the note's update are added, and the
        // unchanged profile and earlier rows are not sent again.
        assertEquals(5, held.size());
        assertTrue(held.get(3).matches("\\{\"op\":\"INSERT\",\"foodEntry\":.*\"amount\":\"LARGE\".*"));
        assertTrue(held.get(4).matches("\\{\"op\":\"UPDATE\",\"mealNote\":.*\"note\":\"Soup and bread\".*"));

        List<String> logged = rows();
        // Two food entries, one profile and one note; the second note save changed the existing
        // row rather than adding one.
        assertEquals(4, logged.size());
        CalorificDatabase.getInstance(app).close();
        // Deleting the file and clearing the singleton makes the download below start from an
        // empty database.
        app.deleteDatabase("foodDb3");
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
        CalorificReplicationService.syncFromServer(app);
        runStartedSyncService();
        // Equal lists mean every compared column and uuid came back, while local ids and
        // generations are free to differ.
        assertEquals(logged, rows());

        // What came down is not sent back up.
        CalorificReplicationService.syncToServer(app);
        runStartedSyncService();
        // Still five: rows written by the download are not counted as local changes to upload.
        assertEquals(5, server.getOperations(accessCode).size());
    }
}
