/*
 * Public fields only, with no checks; readers see the last assigned values.
 */
package app.status;

/**
 * Latest readings of the gateway: load in percent, bandwidth in use and its open remote
 * connections.
 */
public class ServerStatus {
    public float cpu;
    public float mem;
    public float networkUsage;
    public int connections;
}
