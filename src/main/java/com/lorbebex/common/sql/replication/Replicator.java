/*
 * Syncs local SQLite tables with a server in both directions and hands the per-table work to an
 * array of SingleTableReplicator objects. For upload, uploadToServer asks every table for its
 * pending inserts, updates and deletes and keeps them in allReplicationOperations. It then sends
 * them as one JSON request and, only when the reply confirms them, marks them uploaded at the
 * generation read at the start. For download, each returned operation goes to the replicator whose
 * JSON field name it carries, and the server's lastGenerationCovered is saved.
 */
package com.lorbebex.common.sql.replication;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lorbebex.common.android.file.FileDownloadUtils;
import com.lorbebex.common.android.utils.DebugUtils;
import com.lorbebex.common.sql.replication.ReplicationUtils.OperationType;
import com.lorbebex.common.sql.replication.ReplicationUtils.ReplicationOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Replicator {
    public static final int DOWNLOAD_REPLY_ERROR = -1; // Returned when a download reply could not be processed.
    private final ReplicationSettings replicationSettings;
    private SingleTableReplicator[] singleTableReplicators;
    /**
     * Pending operations keyed by objectTypeId, replaced per type by
     * generateReplicationOperations; getAllReplicationObjects and updateItemUploadStatus read
     * these lists, so that method must run before either of them.
     */
    private Map<Integer, List<ReplicationOperation>> allReplicationOperations = new HashMap<Integer, List<ReplicationOperation>>();
    private SQLiteOpenHelper db;
    // DEBUG BLOCK START
    private String fakeServerDownloadReply;
    private String fakeServerUploadReply;

    // DEBUG BLOCK END

    public Replicator(SingleTableReplicator[] singleTableReplicators,
                      SQLiteOpenHelper db,
                      ReplicationSettings replicationSettings) {
        this.singleTableReplicators = singleTableReplicators;
        this.db = db;
        this.replicationSettings = replicationSettings;
    }

    public void uploadToServer(String accessCode, String replicationServerUrl) {
        // The generation is read before the increment, so this run's items are recorded at the old
        // value: with generation 5, statuses become 5, the setting moves to 6, and any row whose
        // generationUpdated later exceeds 5 is picked up again.
        int currentGeneration = replicationSettings.getReplicationGeneration();
        replicationSettings.incrementReplicationGeneration();
        // The increment above has already happened even when nothing is pending and the method
        // returns here without a request.
        if (generateReplicationOperations(db.getReadableDatabase()) == 0) {
            return;
        }

        JSONObject allUpdateObjects;
        int numOperations;
        String allUpdateObjectsString;
        try {
            allUpdateObjects = getAllReplicationObjects(accessCode);
            // The count comes from the built array, which leaves out rows the converter returned
            // null for, so it can be smaller than the total from generateReplicationOperations.
            numOperations = allUpdateObjects.getJSONArray("operations").length();
            allUpdateObjectsString = allUpdateObjects.toString(0);
        } catch (JSONException e) {
            // Nothing is sent and no status changes, so the same rows stay pending for the next
            // call.
            e.printStackTrace();
            return;
        }
        String response;
        if (fakeServerUploadReply != null) {
            response = fakeServerUploadReply;
        } else {
            response = FileDownloadUtils.executeJsonRequest(replicationServerUrl, allUpdateObjectsString);
        }
        // On failure only debug logs are written; statuses stay as they were, so these operations
        // are found again on the next upload.
        if (ReplicationUtils.wasUploadSuccessful(response, numOperations)) {
            updateItemUploadStatus(db.getReadableDatabase(), currentGeneration);
        } else {
            DebugUtils.debugVLog(Log.DEBUG, "ReplicationError", "URL=[" + replicationServerUrl + "]");
            DebugUtils.debugVLog(Log.DEBUG, "ReplicationError", "Uploaded=[" + allUpdateObjectsString + "]");
            DebugUtils.debugVLog(Log.DEBUG, "ReplicationError", "Resp.=[" + response + "]");
        }
    }


    public void downloadFromServer(String accessCode, String replicationServerUrl) {
        String response = makeDownloadFromServerRequest(accessCode, replicationServerUrl);
        // The server generation is stored only when the reply was read, so after a failed reply
        // the same range is asked for again next time.
        int newGeneration = executeAllDownloadedOperations(response, replicationSettings.getReplicationGeneration(), db);
        if (newGeneration != DOWNLOAD_REPLY_ERROR)
            replicationSettings.setLastServerGeneration(newGeneration);
    }

    private String makeDownloadFromServerRequest(String accessCode, String replicationServerUrl) {
        JSONObject downloadJson = new JSONObject();
        String response;
        int lastServerGeneration = replicationSettings.getLastServerGeneration();
        try {
            downloadJson.put("accessCode", accessCode);
            downloadJson.put("lastDownloadedGeneration", lastServerGeneration);
            appendTimeZoneId(downloadJson);

        } catch (JSONException e) {
            // On a JSON error the request is still sent with whatever fields were added before it.
            e.printStackTrace();
        }
        // DEBUG BLOCK START
        if (fakeServerDownloadReply != null) {
            response = fakeServerDownloadReply;
        } else {
            response = FileDownloadUtils.executeJsonRequest(replicationServerUrl, downloadJson.toString());
        }
        // DEBUG BLOCK END
        return response;
    }

    public void debugSetFakeServerBackendResponses(String replyFromDownloadAll, String replyFromUploadChanges) {
        fakeServerDownloadReply = replyFromDownloadAll;
        fakeServerUploadReply = replyFromUploadChanges;
    }

        /**
         * Returns the pending operations summed over all tables; for example, 2 updates in one
         * table and 1 delete in another give 3.
         */
        public int generateReplicationOperations(SQLiteDatabase db) {
        int total = 0;
        for (SingleTableReplicator replicator : singleTableReplicators) {
            List<ReplicationOperation> toReplicate = replicator.getUuidsToReplicate(db);
            total += toReplicate.size();
            allReplicationOperations.put(replicator.objectTypeId, toReplicate);
        }
        return total;
    }

    /**
     * Appends one object per operation holding op and this table's field name. Deletes carry only
     * the uuid. Inserts and updates use the converter's row JSON with uuid set on it, and are
     * skipped when the converter returns null.
     */
    private void getObjectsToSyncToServer(JSONArray operations, SingleTableReplicator replicator, List<ReplicationOperation> operationsForReplicator) throws JSONException {
        for (ReplicationOperation operation : operationsForReplicator) {
            JSONObject rowJson;
            if (operation.operationType == OperationType.DELETE) {
                rowJson = new JSONObject();
            } else {
                rowJson = replicator.uuidToJsonObjectConvertor.uuidToJsonObject(operation.uuid);
                if (rowJson == null) {
                    continue;
                }
            }

            rowJson.put("uuid", operation.uuid);

            JSONObject operationJson = new JSONObject();
            operationJson.put("op", operation.operationType);
            operationJson.put(replicator.getJsonFieldName(), rowJson);
            operations.put(operationJson);
        }
    }

    public JSONObject getAllReplicationObjects(String accessCode) throws JSONException {
        JSONArray operations = new JSONArray();
        for (SingleTableReplicator replicator : singleTableReplicators) {
            getObjectsToSyncToServer(operations, replicator, allReplicationOperations.get(replicator.objectTypeId));
        }

        JSONObject all = new JSONObject();
        all.put("operations", operations);
        all.put("accessCode", accessCode);
        appendTimeZoneId(all);
        return all;
    }

    public static void appendTimeZoneId(JSONObject all) throws JSONException {
        TimeZone tz = TimeZone.getDefault();
        all.put("timeZoneId", tz.getID());
    }

    /**
     * Each replicator writes its own list in its own transaction.
     */
    public void updateItemUploadStatus(SQLiteDatabase readableDatabase, int currentGeneration) {
        for (SingleTableReplicator replicator : singleTableReplicators) {
            replicator.updateAllItemUploadStatus(readableDatabase, allReplicationOperations.get(replicator.objectTypeId), currentGeneration);
        }
    }

    /**
     * @return The last server generation covered by the response. Returns -1 on failure.
     */
    public int executeAllDownloadedOperations(String response, int deviceGeneration, SQLiteOpenHelper db) {
        int newGeneration = DOWNLOAD_REPLY_ERROR;
        if (response == null) {
            return newGeneration;
        }
        // Every converter is prepared before the reply is parsed, even when the reply then fails
        // to parse.
        for (SingleTableReplicator replicator : singleTableReplicators) {
            replicator.prepareForDownloadedOperations();
        }

        try {
            JSONObject allUpdateObjects = new JSONObject(response);
            JSONArray operations = allUpdateObjects.getJSONArray("operations");
            for (int i = 0; i < operations.length(); i++) {
                JSONObject operation = operations.getJSONObject(i);
                SingleTableReplicator matchingReplicator = findMatchingReplicator(operation);
                if (matchingReplicator != null) {
                    matchingReplicator.executeOperationFromJson(operation, db, deviceGeneration);
                }
            }
            // Read only after every operation has run, so if this key is missing the changes stay
            // applied but -1 is returned and the server generation is not saved.
            newGeneration = allUpdateObjects.getInt("lastGenerationCovered");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newGeneration;
    }

    private SingleTableReplicator findMatchingReplicator(JSONObject operation) {
        for (SingleTableReplicator replicator : singleTableReplicators) {
            // The first replicator in array order whose field name is a key of the operation wins;
            // when none match, null is returned and the caller skips the operation.
            if (operation.has(replicator.getJsonFieldName())) {
                return replicator;
            }
        }
        DebugUtils.assertError();
        return null;
    }

    /**
     * Per-table hooks: uuidToJsonObject builds a row's upload JSON, with null meaning skip it;
     * executeInsertUpdateFromJsonObject applies a downloaded insert or update;
     * prepareForDownloadedOperations runs before each downloaded batch is applied.
     */
    public interface UuidToJsonObjectConverter {
        public JSONObject uuidToJsonObject(UUID uuid) throws JSONException;

        public void executeInsertUpdateFromJsonObject(JSONObject operation, UUID uuid);

        public void prepareForDownloadedOperations();
    }


}
