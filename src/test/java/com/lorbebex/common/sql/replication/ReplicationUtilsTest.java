/*
 * Checks how FoodEntriesTable stamps rows for replication. A local save gets a fresh uuid and the
 * current replication generation. A row from replication with a known uuid overwrites that row in
 * place, and one with an unknown uuid is added. The test raises the generation to 2 through
 * CalorificSettings before writing, then reads FoodEntries with raw SQL to see the stored uuid,
 * size and generation.
 */
package com.lorbebex.common.sql.replication;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodAmount;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.FoodEntry;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.common.sql.UuidUtils;

import java.util.Calendar;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReplicationUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        // The app keeps one database per process; each test has its own files.
        ReflectionHelpers.setStaticField(CalorificDatabase.class, "theDatabase", null);
    }

    @Test
    public void localSaveIsStampedForUploadAndARowFromReplicationReplacesItsUuid() {
        CalorificSettings settings = new CalorificSettings(app);
        settings.incrementReplicationGeneration();
        settings.incrementReplicationGeneration();
        CalorificDatabase db = CalorificDatabase.getInstance(app);
        FoodEntriesTable table = new FoodEntriesTable(db);

        // A local save gets a new uuid and the current generation, 2.
        long id = table.saveFoodEntryToDatabase(entry(null, FoodAmount.SMALL));
        Cursor row = db.getReadableDatabase().rawQuery("SELECT uuid, generationUpdated FROM FoodEntries", null);
        row.moveToNext();
        // The uuid column holds bytes; UuidUtils turns them back into the UUID used to build the
        // replicated copy.
        UUID uuid = UuidUtils.uuidFromBytes(row.getBlob(0));
        assertEquals(2, row.getInt(1));
        row.close();

        // The same uuid from replication replaces that row one generation lower, so it is not
        // sent back; a new uuid adds a row.
        assertEquals(id, table.insertFoodEntryFromReplication(entry(uuid, FoodAmount.LARGE)));
        UUID other = UUID.randomUUID();
        table.insertFoodEntryFromReplication(entry(other, FoodAmount.TINY));
        Cursor rows = db.getReadableDatabase().rawQuery("SELECT id, size, generationUpdated FROM FoodEntries ORDER BY id", null);
        assertEquals(2, rows.getCount());
        rows.moveToNext();
        assertEquals(id, rows.getLong(0));
        assertEquals(FoodAmount.LARGE.ordinal(), rows.getInt(1));
        // 1 is the current generation 2 minus one.
        assertEquals(1, rows.getInt(2));
        rows.close();
        assertEquals(FoodAmount.TINY, table.getFoodEntry(other).amount);
    }

    /**
     * Builds an entry stamped now. A null uuid is the local-save case, where the table assigns
     * one.
     */
    private static FoodEntry entry(UUID uuid, FoodAmount amount) {
        FoodEntry entry = new FoodEntry(Calendar.getInstance(), Calendar.getInstance(), TimeSlot.LUNCH,
                FoodType.GREEN, amount, null);
        entry.uuid = uuid;
        return entry;
    }
}
