/*
 * Plain mutable holder with public fields and no logic; readers see whatever was last written.
 */
package app.status;

/**
 * Latest readings of the viewer or the agent as the gateway streams them: load in percent, signal
 * level 0..100, round-trip time and relay delay in ms, and uptime (sysTime) in ms.
 */
public class DeviceStatus {
    public float cpu;
    public float mem;
    public float wifi;
    public int rtt;
    public long sysTime;
    public long delay;
}
