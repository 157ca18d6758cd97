/*
 * Both bounds are stored as given, with no ordering or range check, and stay publicly writable.
 */
package app.status;

/**
 * Bounds from which a reading counts as unstable or bad.
 */
public class Threshold {
    public float unstable;
    public float bad;

    public Threshold(float unstable, float bad) {
        this.unstable = unstable;
        this.bad = bad;
    }
}
