/*
 * Serializes meal notes by UUID for upload and rebuilds them from downloaded JSON into the notes
 * table. The JSON carries the shared time, date and slot fields from ReplicationUtils plus the
 * note text.
 */
package com.lorbebex.calorific.replication;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.MealNote;
import com.lorbebex.calorific.MealNotesTable;
import com.lorbebex.calorific.TimeSlot;
import com.lorbebex.common.sql.SqlDateUtils;
import com.lorbebex.common.sql.replication.Replicator;

import java.text.ParseException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class MealNoteObjectToJson implements Replicator.UuidToJsonObjectConverter {

    final MealNotesTable notesTable;

    MealNoteObjectToJson(CalorificDatabase db) {
        notesTable = new MealNotesTable(db);
    }

    @Override
    public void prepareForDownloadedOperations() {

    }

    @Override
    public JSONObject uuidToJsonObject(UUID uuid) throws JSONException {

        MealNote entry = notesTable.getNoteByUUID(uuid);
         // No JSON is produced for a UUID that has no stored note.
         if (entry == null) return null;

        JSONObject json = new JSONObject();
        ReplicationUtils.addCommonFieldsToJson(json, entry.timeInserted,
                entry.dateConsumed, entry.timeSlot);

        // This key must match the one read back in executeInsertUpdateFromJsonObject.
        json.put("note", entry.note);

        return json;
    }

    @Override
    public void executeInsertUpdateFromJsonObject(JSONObject json, UUID uuid) {
        MealNote entry = new MealNote();
        // A missing key or a time string that does not fit the formats stops the insert; the error
        // is printed and the note is not stored. The uuid is taken from the argument, not from the
        // JSON.
        try

        {
            entry.uuid = uuid;
            entry.timeInserted = SqlDateUtils.getCalendarFromDate(ReplicationUtils.getTimeFormat().parse(json.getString("timeInserted")));
            entry.dateConsumed = SqlDateUtils.getCalendarFromDate(ReplicationUtils.getDateFormat().parse(json.getString("dateConsumed")));
            entry.timeSlot = TimeSlot.valueOf(json.getString("timeSlot"));
            entry.note = json.getString("note");

            notesTable.insertNoteFromReplication(entry);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
