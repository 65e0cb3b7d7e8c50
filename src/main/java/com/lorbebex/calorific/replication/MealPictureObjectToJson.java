/*
 * Serializes food picture records by UUID for upload and rebuilds them from downloaded JSON into
 * the pictures table. Besides the shared time, date and slot fields, only the picture's uri string
 * is carried.
 */
package com.lorbebex.calorific.replication;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.calorific.pictures.FoodPicture;
import com.lorbebex.calorific.pictures.PicturesTable;
import com.lorbebex.common.sql.SqlDateUtils;
import com.lorbebex.common.sql.replication.Replicator;

import java.text.ParseException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class MealPictureObjectToJson implements Replicator.UuidToJsonObjectConverter {

    final PicturesTable picturesTable;

    MealPictureObjectToJson(CalorificDatabase db) {
        picturesTable = new PicturesTable(db);
    }

    @Override
    public void prepareForDownloadedOperations() {

    }

    @Override
    public JSONObject uuidToJsonObject(UUID uuid) throws JSONException {

        FoodPicture foodPicture = picturesTable.getPictureByUUID(uuid);
        // Unknown UUIDs produce no JSON.
        if (foodPicture == null) return null;

        JSONObject json = new JSONObject();

        ReplicationUtils.addCommonFieldsToJson(json, foodPicture.timeInserted,
                foodPicture.dateConsumed, foodPicture.timeSlot);
        // Written as a plain string and read back unchanged with getString, so the receiving side
        // stores the same uri that was sent.
        json.put("uri", foodPicture.uri);

        return json;
    }

    @Override
    public void executeInsertUpdateFromJsonObject(JSONObject json, UUID uuid) {

        FoodPicture foodPicture = new FoodPicture();

        // Time strings are parsed with the same patterns used for upload. A mismatch throws
        // ParseException, which is printed and skips the insert.
        try {
            foodPicture.uuid = uuid;
            foodPicture.timeInserted = SqlDateUtils.getCalendarFromDate(ReplicationUtils.getTimeFormat().parse(json.getString("timeInserted")));
            foodPicture.dateConsumed = SqlDateUtils.getCalendarFromDate(ReplicationUtils.getDateFormat().parse(json.getString("dateConsumed")));
            foodPicture.timeSlot = TimeSlot.valueOf(json.getString("timeSlot"));
            foodPicture.uri = json.getString("uri");

            picturesTable.insertPictureFromReplication(foodPicture);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
