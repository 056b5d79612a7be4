/*
 * Event carrying a moment id, handed to MomentLikedEvent, plus a duration in milliseconds, a
 * sequence number and a finished flag; all fields are final.
 */
package reward;

import events.MomentLikedEvent;

public class ProgressEvent extends MomentLikedEvent {

    public final long durationMs;
    public final int sequence;
    public final boolean finished;

    /**
     * Argument order differs from field order: finished comes second, before durationMs.
     */
    public ProgressEvent(long momentId, boolean finished, long durationMs, int sequence) {
        super(momentId);
        this.durationMs = durationMs;
        this.sequence = sequence;
        this.finished = finished;
    }
}
