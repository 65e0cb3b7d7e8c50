/*
 * Helpers for row replication: stamping rows with a uuid and the generation they changed in,
 * describing one queued operation, and checking the server's acknowledgement of an upload.
 */
package com.lorbebex.common.sql.replication;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lorbebex.common.sql.SQLiteUtils;
import com.lorbebex.common.sql.UuidUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplicationUtils {

    /**
     * Goes on the wire by name.
     */
    public enum OperationType {
        INSERT, UPDATE, DELETE
    }

    /**
     * Pairs the uuid of a replicated row with the operation to send for it.
     */
    public static class ReplicationOperation {
        public final UUID uuid;
        public final OperationType operationType;

        public ReplicationOperation(UUID uuid, OperationType operationType) {
            this.uuid = uuid;
            this.operationType = operationType;
        }
    }

    /**
     * Puts the uuid blob (a new random one when uuid is null) and generationUpdated into values.
     * A local save is stamped with the current generation, so it is uploaded. A row from
     * replication is stamped one lower, the generation its upload status is recorded at, so it is
     * not sent back; it also takes the id of the local row with the same uuid, so that replace()
     * overwrites that row instead of adding a second one.
     */
    public static void fillReplicationColumnValues(ContentValues values, long generation, UUID uuid,
            SQLiteDatabase db, String tableName, boolean fromReplication) {
        // The fresh uuid is made before the lookup below, so a replicated row that arrives without
        // a uuid never matches an existing local row.
        if (uuid == null) {
            uuid = UUID.randomUUID();
        }
        values.put("uuid", UuidUtils.encodeToByteArray(uuid));
        // For example, with generation 5 a local save stores 5 and a replicated row stores 4.
        values.put("generationUpdated", fromReplication ? generation - 1 : generation);
        if (fromReplication) {
            // hex() gives upper case digits without dashes.
            Long id = SQLiteUtils.queryForValue(db, "SELECT id FROM " + tableName + " WHERE hex(uuid) = ?",
                    Long.class, uuid.toString().replaceAll("-", "").toUpperCase());
            // When no local row has that uuid, id stays unset and the row is inserted under a new
            // id.
            if (id != null) {
                values.put("id", id);
            }
        }
    }

    /**
     * The server answers {"numOperations": N} with the number of operations it received. A null
     * response means the request failed.
     */
    public static boolean wasUploadSuccessful(String response, int numOperations) {
        if (response == null) {
            return false;
        }
        try {
            // {"numOperations":3} with numOperations 3 gives true, and with 2 gives false. A
            // missing key or text that is not JSON throws JSONException and gives false.
            return new JSONObject(response).getInt("numOperations") == numOperations;
        } catch (JSONException e) {
            return false;
        }
    }
}
