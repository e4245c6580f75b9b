package co.ixleza.sdk;

/**
 * Schedules a callback after a delay
 */
public interface Scheduler {
    /**
     * The delay is given without a unit; it must match what callers use.
     */
    void schedule(long delay, VisitCallback callback);

    boolean isScheduled();

    void cancel();
}
