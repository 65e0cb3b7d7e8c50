package com.lorbebex.common.sql.replication;

/**
 * Wrapper class for some simple settings methods.
 */
public interface ReplicationSettings {

    // Local device settings
    /**
     * The local device replication generation. Should never be reset or lost.
     */
    public int getReplicationGeneration();

    /**
     * Should be incremented after every local replication for correctness.
     */
    public void incrementReplicationGeneration();


    // Server communication settings
    /**
     * The last generation downloaded from the server; sent to the server as a hint for which operations to return.
     */
    public int getLastServerGeneration();


    /**
     * Must be called only once per server replication loop.
     */
    public void setLastServerGeneration(int generation);
}
