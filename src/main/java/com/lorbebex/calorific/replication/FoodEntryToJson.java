/*
 * Converts food-entry rows to JSON for upload and writes downloaded JSON back into the food
 * entries table, keyed by the row's UUID. Upload and download must use the same keys:
 * ReplicationUtils writes the shared time, date and slot keys, and this class writes and reads the
 * rest.
 */
package com.lorbebex.calorific.replication;

import android.content.Context;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.FoodAmount;
import com.lorbebex.calorific.FoodEntriesTable;
import com.lorbebex.calorific.FoodEntry;
import com.lorbebex.calorific.FoodType;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.common.android.crashlog.CrashManager;
import com.lorbebex.common.sql.SqlDateUtils;
import com.lorbebex.common.sql.replication.Replicator;

import java.text.ParseException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class FoodEntryToJson implements Replicator.UuidToJsonObjectConverter {

    final FoodEntriesTable foodEntriesTable;
    final Context appContext;

    FoodEntryToJson(Context ctx, CalorificDatabase db) {
        foodEntriesTable = new FoodEntriesTable(db);
        appContext = ctx;

    }

    @Override
    public void prepareForDownloadedOperations() {

    }

    @Override
    public JSONObject uuidToJsonObject(UUID uuid) throws JSONException {

        FoodEntry entry = foodEntriesTable.getFoodEntry(uuid);
        // A missing row yields null, the same result as a row that fails to serialize below.
        if (entry == null) return null;

        JSONObject json = new JSONObject();

        // If the time, date, slot, food type or amount is null, a call here throws
        // NullPointerException. The error is logged without crashing the app, and the row is
        // skipped by returning null.
        try {
            ReplicationUtils.addCommonFieldsToJson(json, entry.timeInserted, entry.dateConsumed, entry.timeSlot);
            json.put("foodType", entry.foodType.toString());
            json.put("amount", entry.amount.toString());

            // The category code is optional. It is omitted when null and is read back on download
            // only when the key is present.
            if (entry.foodCategoryCode != null) {
                json.put("foodCategoryCode", entry.foodCategoryCode);
            }
        } catch (NullPointerException e) {
            CrashManager.logSilentCrash(appContext, e);
            return null;
        }

        return json;
    }

    @Override
    public void executeInsertUpdateFromJsonObject(JSONObject json, UUID uuid) {
        // A missing key or a time string that does not match the pattern stops the whole entry:
        // the exception is printed and nothing is inserted.
        try
        {
            FoodEntry entry = new FoodEntry();

            entry.uuid = uuid;
            entry.timeInserted = SqlDateUtils.getCalendarFromDate(ReplicationUtils.getTimeFormat().parse(json.getString("timeInserted")));
            entry.dateConsumed = SqlDateUtils.getCalendarFromDate(ReplicationUtils.getDateFormat().parse(json.getString("dateConsumed")));
            entry.timeSlot = TimeSlot.valueOf(json.getString("timeSlot"));
            entry.foodType = FoodType.valueOf(json.getString("foodType"));
            entry.amount = FoodAmount.valueOf(json.getString("amount"));

            if (json.has("foodCategoryCode")) {
                entry.foodCategoryCode = json.getString("foodCategoryCode");
            }

            foodEntriesTable.insertFoodEntryFromReplication(entry);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
