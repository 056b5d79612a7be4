// Part of the backend stand-in (stubs/backend): the live rooms' own state beside backend.Store's
// rooms (one store: Store.Room is the room, this keeps what watching and hosting it write): each
// room's password, price and level limit from liveStart, its viewers now and ever, hearts, new fans,
// who paid its fee; each caster's agents and kicked-out users; each room's banned users.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LiveStore {
    /** The most agents a caster may have (AgentsInfo.maxAgents). */
    static final int MAX_AGENTS = 3;

    private static final LiveStore INSTANCE = new LiveStore();

    public static LiveStore get() {
        return INSTANCE;
    }

    public static final class Live {
        public String password = "";
        public int price;
        int levelLimit;
        long hearts;
        boolean paused;
        final Set<Long> viewers = new LinkedHashSet<>();
        final Set<Long> everViewed = new LinkedHashSet<>();
        /** Who followed the caster while the room was open. */
        final Set<Long> newFans = new LinkedHashSet<>();
        final Set<Long> paid = new LinkedHashSet<>();
        final Set<Long> banned = new LinkedHashSet<>();
    }

    private final Map<Long, Live> lives = new HashMap<>();
    private final Map<Long, List<Long>> agents = new HashMap<>();
    private final Map<Long, List<Long>> kicked = new HashMap<>();

    /** The state of the room (open or ended) with this stream id. */
    public synchronized Live live(long streamId) {
        Live live = lives.get(streamId);
        if (live == null) {
            live = new Live();
            lives.put(streamId, live);
        }
        return live;
    }

    /** The room with this stream id, open or ended; null when there was none. */
    static Store.Room room(long streamId) {
        for (Store.Room room : Store.get().rooms()) {
            if (room.streamId == streamId) {
                return room;
            }
        }
        for (Store.Room room : Store.get().endedRooms()) {
            if (room.streamId == streamId) {
                return room;
            }
        }
        return null;
    }

    synchronized List<Long> agents(long casterUid) {
        return agents.computeIfAbsent(casterUid, uid -> new ArrayList<>());
    }

    synchronized List<Long> kicked(long casterUid) {
        return kicked.computeIfAbsent(casterUid, uid -> new ArrayList<>());
    }
}
