/*
 * Keeps one process-wide static list of playlist items. setItems refills that same list object,
 * creating it on first use, so a list returned earlier by getItems sees the new contents. Before
 * the first setItems, getItems and getItem both return null.
 */
package app.youtube;

import java.util.ArrayList;
import java.util.List;

import playback.model.PlaylistItem;

public class PlayListCache {
    private static List<PlaylistItem> items;

    public static void setItems(List<PlaylistItem> list) {
        // Clearing comes first, so passing in the list returned by getItems empties it. A null
        // argument throws from addAll after the clear has run.
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }
        items.addAll(list);
    }

    public static PlaylistItem getItem(int i) {
        if (items == null) {
            return null;
        }
        // An out-of-range index returns null instead of throwing; index 3 on a three-item list is
        // one such case.
        if (i < 0 || i >= items.size()) {
            return null;
        }
        return items.get(i);
    }

    public static List<PlaylistItem> getItems() {
        return items;
    }
}
