/*
 * Decides whether Kibana logging is on for a named table, using an open switch and an expiry time
 * in epoch seconds. The class is a lazily created singleton. setOptions keeps the given map in
 * memory and writes each entry to the "kibana_options" PreferenceStore2 as "<table>.open" and
 * "<table>.endTime". isEnabled prefers the in-memory entry and falls back to the stored pair, so
 * the last settings still apply after a restart, before any new options arrive.
 */
package chat.meme.inke.utils.logagent;

import com.google.gson.internal.LinkedTreeMap;

import app.util2.PreferenceStore2;

import java.util.Map;
import java.util.Set;

public class KibanaOptions {
    private LinkedTreeMap<String, Option> options;
    private PreferenceStore2 optionsStore;

    /**
     * A table with no stored endTime reads as 0, which isActive treats as never expiring.
     */
    private long getEndTime(String table) {
        ensureStore();
        return optionsStore.getLong(table + ".endTime", 0L);
    }

    /**
     * A table is active when it is open and its endTime is either 0 or still in the future. With
     * now = 1000, an endTime of 900 is expired and gives false, while an endTime of 0 or 1200
     * gives true.
     */
    private boolean isActive(String table) {
        final long now = System.currentTimeMillis() / 1000;
        final long endTime = getEndTime(table);
        final boolean open = isOpen(table);

        boolean isOpenAndEffective =
                open && !(endTime <= now && endTime > 0); // 开关打开，并且有效期在区间内,未过期
        return isOpenAndEffective;
    }

    private boolean isOpen(String table) {
        ensureStore();
        // A missing key defaults to false, so tables that were never configured are disabled.
        return optionsStore.getBoolean(table + ".open", false);
    }

    private static KibanaOptions instance;

    public static KibanaOptions getInstance() {
        if (instance == null) {
            synchronized (KibanaOptions.class) {
                if (instance == null) {
                    instance = new KibanaOptions();
                }
            }
        }
        return instance;
    }

    private KibanaOptions() {
    }

    private void ensureStore() {
        if (optionsStore == null) {
            optionsStore = PreferenceStore2.getInstance("kibana_options");
        }
    }

    /**
     * Applies the same open-and-not-expired rule as isActive, but to the in-memory Option. It
     * falls back to the stored values when the map is missing, lacks the table, or holds null for
     * it.
     */
    public boolean isEnabled(String table) {
        if (options == null || !options.containsKey(table)) {
            return isActive(table);
        }

        final Option option = options.get(table);
        if (option == null) {
            return isActive(table);
        }

        final long now = System.currentTimeMillis() / 1000;
        boolean isOpenAndEffective =
                option.open && !(option.endTime <= now && option.endTime >
                        0); // 开关打开，并且有效期在区间内,未过期

        return isOpenAndEffective;
    }

    // 将options 保存到PreferenceStore2
    public void setOptions(LinkedTreeMap<String, Option> options) {
        // A null map only clears the in-memory copy and leaves the stored values as they were.
        // Tables missing from a new map also keep their old stored values.
        this.options = options;

        if (options != null) {
            Set<Map.Entry<String, Option>> entrys = options.entrySet();
            ensureStore();
            for (Map.Entry<String, Option> ent : entrys) {
                // A null entry is stored as closed with endTime 0.
                optionsStore.putBoolean(ent.getKey() + ".open",
                        ent.getValue() == null ? false : ent.getValue().open);
                optionsStore.putLong(ent.getKey() + ".endTime",
                        ent.getValue() == null ? 0 : ent.getValue().endTime);
            }
        }
    }
}
