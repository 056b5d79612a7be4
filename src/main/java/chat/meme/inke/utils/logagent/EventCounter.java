/*
 * Counts occurrences per integer key under one lock; getCounts hands out a copy, so callers can
 * iterate while increments continue.
 */
package chat.meme.inke.utils.logagent;

import java.util.HashMap;
import java.util.Map;

public class EventCounter {
    private Map<Integer, Integer> counts = new HashMap<>();
    
    synchronized public void increment(int key) {
        if (counts.containsKey(key)) {
            int value = counts.get(key);
            counts.put(key, value + 1);
        } else {
            counts.put(key, 1);
        }
    }
    
    synchronized public void reset(long streamId) {
        // Swaps in a new map, so copies already returned keep their counts.
        counts = new HashMap<>();
    }

    synchronized public Map<Integer, Integer> getCounts() {
        return new HashMap<>(counts);
    }
}
