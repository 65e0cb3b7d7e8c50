/*
 * Replicates one table: finds which of its rows must be uploaded and as what kind of operation,
 * records uploads in ItemUploadStatus, and applies operations downloaded from the server. Pending
 * work comes from comparing each row's generationUpdated with its status row's generationUploaded,
 * and deleted rows show up as status rows with no table row left. Replicator calls
 * getUuidsToReplicate before an upload and updateAllItemUploadStatus after a confirmed one. For
 * each downloaded operation it calls executeOperationFromJson, after
 * prepareForDownloadedOperations.
 */
package com.lorbebex.common.sql.replication;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorbebex.common.sql.UuidUtils;
import com.lorbebex.common.sql.replication.ReplicationUtils.OperationType;
import com.lorbebex.common.sql.replication.ReplicationUtils.ReplicationOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleTableReplicator {
    /**
     * The first half returns table rows never uploaded or changed since their upload; the second
     * returns this object type's status rows whose table row is gone, which come back with a NULL
     * generationUpdated.
     */
    private static final String GET_REPLICATION_OPERATIONS_QUERY =
            "SELECT %1$s.uuid, generationUpdated, generationUploaded FROM %1$s " +
            "LEFT JOIN ItemUploadStatus ius ON %1$s.uuid = ius.uuid " +
            "WHERE generationUploaded < generationUpdated OR generationUploaded IS NULL " +
            "UNION ALL " +
            "SELECT ius.uuid, generationUpdated, generationUploaded FROM ItemUploadStatus ius " +
            "LEFT JOIN %1$s ON %1$s.uuid = ius.uuid " +
            "WHERE generationUpdated IS NULL AND objectType = ?";
/**
 * After an upload, a delete drops the status row, an insert adds one, and an update moves its
 * generation.
 */
private static final String DELETE_STATUS ="DELETE FROM ItemUploadStatus WHERE uuid = ?";
    private static final String INSERT_STATUS = "INSERT INTO ItemUploadStatus (uuid, generationUploaded, objectType) VALUES (?,?,?)";
    private static final String UPDATE_STATUS = "UPDATE ItemUploadStatus SET generationUploaded = ? WHERE uuid = ?";

    /**
     * Stored as objectType in ItemUploadStatus and used by Replicator as the key of its operation
     * map.
     */
    int objectTypeId;
    String tableName;
    Replicator.UuidToJsonObjectConverter uuidToJsonObjectConvertor;
    /**
     * Key naming this table's object inside each operation JSON; Replicator matches downloaded
     * operations to a replicator by it.
     */
    private final String jsonFieldName;

    public SingleTableReplicator(int objectTypeId,
                                 String tableName,
                                 String fieldName, Replicator.UuidToJsonObjectConverter uuidToJsonObjectConvertor) {
        this.objectTypeId = objectTypeId;
        this.tableName = tableName;
        this.jsonFieldName = fieldName;
        this.uuidToJsonObjectConvertor = uuidToJsonObjectConvertor;
    }


    /**
     * Column 1 NULL means no table row, so DELETE; column 2 NULL means never uploaded, so INSERT;
     * otherwise UPDATE. For example, generationUpdated 7 with generationUploaded 6 gives UPDATE.
     */
    private static ReplicationOperation operationFromRow(Cursor cursor) {
        OperationType operationType;

        if (cursor.isNull(1)) {
            operationType = OperationType.DELETE;
        } else if (cursor.isNull(2)) {
            operationType = OperationType.INSERT;
        } else {
            operationType = OperationType.UPDATE;
        }
        UUID uuid = UuidUtils.uuidFromBytes(cursor.getBlob(0));
        return new ReplicationOperation(uuid, operationType);
    }
    
    public List<ReplicationOperation> getUuidsToReplicate(SQLiteDatabase db) {
        List<ReplicationOperation> uuidsToReplicate = new ArrayList<ReplicationOperation>();
        // String.format puts tableName into each %1$s, and the single ? takes objectTypeId as
        // text.
        Cursor cursor = db.rawQuery(String.format(GET_REPLICATION_OPERATIONS_QUERY,tableName),new String[]{Integer.toString(objectTypeId)});
        while (cursor.moveToNext()) {
            ReplicationOperation operation = operationFromRow(cursor);
            uuidsToReplicate.add(operation);
        }
        cursor.close();
        return uuidsToReplicate;
    }

    /**
     Marks uploaded statuses as uploaded in bulk.
     @param operations The list of operations that was uploaded.
     @param generation The generation for the list of operations.
    */
    public void updateAllItemUploadStatus(SQLiteDatabase db, List<ReplicationOperation> operations, int generation) {
        // All status writes for the list are made inside one transaction.
        db.beginTransaction();
        for (ReplicationOperation operation : operations) {
            updateSingleItemUploadStatus(db, generation, operation);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     Updates the upload status of a single item against a generation number.
    */
    private void updateSingleItemUploadStatus(SQLiteDatabase db, int generation, ReplicationOperation operation) {
        byte[] uuidAsBytes = UuidUtils.encodeToByteArray(operation.uuid);
        switch (operation.operationType) {
            case DELETE:
                db.execSQL(DELETE_STATUS, new Object[]{uuidAsBytes});
                break;
            case INSERT:
                db.execSQL(INSERT_STATUS, new Object[]{uuidAsBytes, generation, objectTypeId});
                break;
            case UPDATE:
                db.execSQL(UPDATE_STATUS, new Object[]{generation,uuidAsBytes});
                break;
        }
    }

    public String getJsonFieldName() {
        return jsonFieldName;
    }

    public void executeOperationFromJson(JSONObject operation, SQLiteOpenHelper db, int deviceGeneration) {
        // A null result, from an operation missing op, the field object or its uuid, means nothing
        // is applied or recorded.
        ReplicationOperation replicationOperation = getReplicationOperationFromJson(operation);
        if (replicationOperation != null) {
            if (replicationOperation.operationType == OperationType.DELETE) {
                // The table row is removed here and its status row by the DELETE case below, so
                // the second half of the pending query has nothing to send back.
                executeSimpleDelete(db, replicationOperation);
            } else {
                try {
                    uuidToJsonObjectConvertor.executeInsertUpdateFromJsonObject(operation.getJSONObject(jsonFieldName), replicationOperation.uuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Downloaded items are recorded at deviceGeneration - 1. For example, with 7 the
            // status becomes 6, so a local row with generationUpdated 7 is later uploaded as an
            // UPDATE. An item whose JSON could not be read is not recorded.
            updateSingleItemUploadStatus(db.getWritableDatabase(), deviceGeneration - 1, replicationOperation);
        }

    }

    private void executeSimpleDelete(SQLiteOpenHelper db, ReplicationOperation replicationOperation) {
        byte[] uuidAsBytes = UuidUtils.encodeToByteArray(replicationOperation.uuid);
        SQLiteDatabase writableDatabase = db.getWritableDatabase();
        String sqlString = String.format("DELETE FROM %1$s WHERE uuid = ?", tableName);
        writableDatabase.execSQL(sqlString, new Object[]{uuidAsBytes});
    }

    private ReplicationOperation getReplicationOperationFromJson(JSONObject operation) {
        OperationType operationType;
        UUID uuid;
        try {
            operationType = OperationType.valueOf(operation.getString("op"));
            JSONObject itemJson = operation.getJSONObject(jsonFieldName);
            uuid = UUID.fromString(itemJson.getString("uuid"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return new ReplicationOperation(uuid, operationType);
    }

    /**
     * Forwarded to the converter; Replicator calls it on every table before applying a downloaded
     * batch.
     */
    public void prepareForDownloadedOperations() {
        uuidToJsonObjectConvertor.prepareForDownloadedOperations();
    }
}
