/*
 * Immutable event passing momentId to MomentUnlikedEvent and adding a source id and a level;
 * sourceId comes first in the constructor.
 */
package reward;

import events.MomentUnlikedEvent;

public class ScoreEvent extends MomentUnlikedEvent {
    public final long sourceId;
    public final int level;

    public ScoreEvent(long sourceId, long momentId, int level) {
        super(momentId);
        this.sourceId = sourceId;
        this.level = level;
    }
}
