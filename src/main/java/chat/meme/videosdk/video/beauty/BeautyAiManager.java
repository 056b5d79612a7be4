/*
 * Holds a fixed catalogue of beauty presets, built once in a static initializer and served through
 * a lazily created singleton as read-only views. Each preset is a list of ConfigValue entries. The
 * first entry is flagged true and names a style with its strength. Except for origin, a
 * filter_level equal to that strength follows, then per-feature levels for blur, colour, redness,
 * eyes, teeth, cheeks, chin, forehead, nose and mouth. A separate default parameter list carries
 * feature levels only, with no head entry or filter level. The LinkedHashMap keeps insertion
 * order, so iteration yields origin, ziran6, ziran3_1, ziran3_2, ziran2 and onward in the order
 * put.
 */
package chat.meme.videosdk.video.beauty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import config3.ConfigValue;

public class BeautyAiManager {
    public interface DefaultAI {

    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile BeautyAiManager instance;

    /**
     * Shared by every caller and filled only by the static block; insertion order is the order
     * callers see.
     */
    private static LinkedHashMap<String, ArrayList<ConfigValue>> presets = new LinkedHashMap<>();

    /**
     * Cached unmodifiable wrapper: callers cannot add or remove presets, but the ArrayList values
     * inside remain mutable through it.
     */
    private Map<String, ArrayList<ConfigValue>> presetsView;

    /**
     * Backing list for getDefaultParams; it is filled on first request and only exposed through
     * defaultParamsView.
     */
    private ArrayList<ConfigValue> defaultParams;
    private List<ConfigValue> defaultParamsView;

    static {

        // The origin preset: every level is 0 except chin, forehead and mouth at 0.5, and it has
        // no filter_level entry.
        ArrayList<ConfigValue> item = new ArrayList<>();
        item.add(new ConfigValue("origin", 0.0f, true));
        item.add(new ConfigValue("blur_level", 0.0f));
        item.add(new ConfigValue("color_level", 0.0f));
        item.add(new ConfigValue("red_level", 0.0f));
        item.add(new ConfigValue("eye_bright", 0.0f));
        item.add(new ConfigValue("tooth_whiten", 0.0f));
        item.add(new ConfigValue("cheek_thinning", 0.0f));
        item.add(new ConfigValue("cheek_small", 0.0f));
        item.add(new ConfigValue("cheek_v", 0.0f));
        item.add(new ConfigValue("cheek_narrow", 0.0f));
        item.add(new ConfigValue("eye_enlarging", 0.0f));
        item.add(new ConfigValue("intensity_chin", 0.5f));
        item.add(new ConfigValue("intensity_forehead", 0.5f));
        item.add(new ConfigValue("intensity_nose", 0.0f));
        item.add(new ConfigValue("intensity_mouth", 0.5f));

        presets.put("origin", item);

        // Call order fixes map order. Look presets up by map key, not head entry name: the list
        // headed ziran3 is stored under ziran3_1, and the one headed fennen5 under ziran3_2.
        putZiran6Preset();

        putZiran3Preset();

        putFennen5Preset();


        // 自然
        item = new ArrayList<>();
        // The head value matches filter_level (0.58 here), followed by the shared feature levels.
        item.add(new ConfigValue("ziran2", 0.58f, true));
        item.add(new ConfigValue("filter_level", 0.58f));
        item.addAll(createCommonParams());
        presets.put("ziran2", item);

        // 自然
        item = new ArrayList<>();
        item.add(new ConfigValue("ziran5", 0.8f, true));
        item.add(new ConfigValue("filter_level", 0.80f));
        item.addAll(createCommonParams());
        presets.put("ziran5", item);

        // 白亮
        item = new ArrayList<>();
        item.add(new ConfigValue("bailiang2", 0.4f, true));
        item.add(new ConfigValue("filter_level", 0.40f));
        item.addAll(createCommonParams());
        presets.put("bailiang2", item);

        // 白亮
        item = new ArrayList<>();
        item.add(new ConfigValue("bailiang5", 0.66f, true));
        item.add(new ConfigValue("filter_level", 0.66f));
        item.addAll(createCommonParams());
        presets.put("bailiang5", item);

        // 白亮
        item = new ArrayList<>();
        item.add(new ConfigValue("bailiang7", 0.4f, true));
        item.add(new ConfigValue("filter_level", 0.40f));
        item.addAll(createCommonParams());
        presets.put("bailiang7", item);

        // 粉嫩
        item = new ArrayList<>();
        item.add(new ConfigValue("fennen1", 0.45f, true));
        item.add(new ConfigValue("filter_level", 0.45f));
        item.addAll(createCommonParams());
        presets.put("fennen1", item);

        // 粉嫩
        item = new ArrayList<>();
        item.add(new ConfigValue("fennen6", 0.68f, true));
        item.add(new ConfigValue("filter_level", 0.68f));
        item.addAll(createCommonParams());
        presets.put("fennen6", item);

        // 小清新
        item = new ArrayList<>();
        item.add(new ConfigValue("xiaoqingxin3", 0.5f, true));
        item.add(new ConfigValue("filter_level", 0.50f));
        item.addAll(createCommonParams());
        presets.put("xiaoqingxin3", item);

        // 冷色调
        item = new ArrayList<>();
        item.add(new ConfigValue("lengsediao4", 0.4f, true));
        item.add(new ConfigValue("filter_level", 0.40f));
        item.addAll(createCommonParams());
        presets.put("lengsediao4", item);

        // 冷色调
        item = new ArrayList<>();
        item.add(new ConfigValue("lengsediao11", 0.65f, true));
        item.add(new ConfigValue("filter_level", 0.65f));
        item.addAll(createCommonParams());
        presets.put("lengsediao11", item);
    }

    /**
     * Builds the 14 feature levels used by most filter presets. It creates a new list and new
     * ConfigValue objects on each call, so no two presets share entry instances.
     */
    private static ArrayList<ConfigValue> createCommonParams() {
        ArrayList<ConfigValue> item = new ArrayList<>();
        item.add(new ConfigValue("blur_level", 0.69f));
        item.add(new ConfigValue("color_level", 0.5f));
        item.add(new ConfigValue("red_level", 0.55f));
        item.add(new ConfigValue("eye_bright", 0.3f));
        item.add(new ConfigValue("tooth_whiten", 0.55f));
        item.add(new ConfigValue("cheek_thinning", 0.2f));
        item.add(new ConfigValue("cheek_small", 0.12f));
        item.add(new ConfigValue("cheek_v", 0.7f));
        item.add(new ConfigValue("cheek_narrow", 0.08f));
        item.add(new ConfigValue("eye_enlarging", 0.45f));
        item.add(new ConfigValue("intensity_chin", 0.71f));
        item.add(new ConfigValue("intensity_forehead", 0.7f));
        item.add(new ConfigValue("intensity_nose", 0.45f));
        item.add(new ConfigValue("intensity_mouth", 0.65f));
        return item;
    }

    /**
     * Double-checked locking: the unsynchronised first check skips the lock once the instance
     * exists, and the second check stops two threads that both saw null from each constructing
     * one.
     */
    public static BeautyAiManager getInstance() {
        if (instance == null) {
            synchronized (BeautyAiManager.class) {
                if (instance == null) {
                    instance = new BeautyAiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses its own tuned feature levels instead of the common set and is stored under ziran3_1.
     */
    private static void putZiran3Preset() {
        // 自然
        ArrayList<ConfigValue> item;
        item = new ArrayList<>();
        item.add(new ConfigValue("ziran3", 0.69f, true));
        item.add(new ConfigValue("filter_level", 0.69f));
        item.add(new ConfigValue("blur_level", 0.7f));
        item.add(new ConfigValue("color_level", 0.68f));
        item.add(new ConfigValue("red_level", 0.66f));
        item.add(new ConfigValue("eye_bright", 0.74f));
        item.add(new ConfigValue("tooth_whiten", 0.66f));
        item.add(new ConfigValue("cheek_thinning", 0.46f));
        item.add(new ConfigValue("cheek_small", 0.16f));
        item.add(new ConfigValue("cheek_v", 0.45f));
        item.add(new ConfigValue("cheek_narrow", 0.11f));
        item.add(new ConfigValue("eye_enlarging", 0.37f));
        item.add(new ConfigValue("intensity_chin", 0.53f));
        item.add(new ConfigValue("intensity_forehead", 0.36f));
        item.add(new ConfigValue("intensity_nose", 0.55f));
        item.add(new ConfigValue("intensity_mouth", 0.49f));
        presets.put("ziran3_1", item);
    }

    /**
     * The head names fennen5, but the map key is ziran3_2, so it sits between ziran3_1 and ziran2
     * in iteration order.
     */
    private static void putFennen5Preset() {
        // 粉嫩
        ArrayList<ConfigValue> item;
        item = new ArrayList<>();
        item.add(new ConfigValue("fennen5", 0.6f, true));
        item.add(new ConfigValue("filter_level", 0.6f));
        item.add(new ConfigValue("blur_level", 0.5f));
        item.add(new ConfigValue("color_level", 0.3f));
        item.add(new ConfigValue("red_level", 0.2f));
        item.add(new ConfigValue("eye_bright", 0.4f));
        item.add(new ConfigValue("tooth_whiten", 0.6f));
        item.add(new ConfigValue("cheek_thinning", 0.2f));
        item.add(new ConfigValue("cheek_small", 0.0f));
        item.add(new ConfigValue("cheek_v", 0.0f));
        item.add(new ConfigValue("cheek_narrow", 0.0f));
        item.add(new ConfigValue("eye_enlarging", 0.3f));
        item.add(new ConfigValue("intensity_chin", 0.0f));
        item.add(new ConfigValue("intensity_forehead", 0.0f));
        item.add(new ConfigValue("intensity_nose", 0.4f));
        item.add(new ConfigValue("intensity_mouth", 0.0f));
        presets.put("ziran3_2", item);
    }

    /**
     * Its own tuned levels; here the key and head name agree.
     */
    private static void putZiran6Preset() {
        // 自然
        ArrayList<ConfigValue> item;
        item = new ArrayList<>();
        item.add(new ConfigValue("ziran6", 0.68f, true));
        item.add(new ConfigValue("filter_level", 0.68f));
        item.add(new ConfigValue("blur_level", 0.39f));
        item.add(new ConfigValue("color_level", 0.5f));
        item.add(new ConfigValue("red_level", 0.67f));
        item.add(new ConfigValue("eye_bright", 0.73f));
        item.add(new ConfigValue("tooth_whiten", 0.56f));
        item.add(new ConfigValue("cheek_thinning", 0.7f));
        item.add(new ConfigValue("cheek_small", 0.18f));
        item.add(new ConfigValue("cheek_v", 0.4f));
        item.add(new ConfigValue("cheek_narrow", 0.23f));
        item.add(new ConfigValue("eye_enlarging", 0.36f));
        item.add(new ConfigValue("intensity_chin", 0.64f));
        item.add(new ConfigValue("intensity_forehead", 0.29f));
        item.add(new ConfigValue("intensity_nose", 0.56f));
        item.add(new ConfigValue("intensity_mouth", 0.45f));
        presets.put("ziran6", item);
    }

    /**
     * The wrapper is built once and reused. Since the static block has already filled the map, it
     * always sees every preset. Concurrent first calls may each build a wrapper, but both wrap the
     * same map.
     */
    public Map<String, ArrayList<ConfigValue>> getPresets() {
        if (presetsView == null) {
            presetsView = Collections.unmodifiableMap(presets);
        }
        return presetsView;
    }


    /**
     * Fills the list only when it is empty; callers get just the unmodifiable view, so after the
     * first call it is never refilled and the same 14-entry view is returned each time.
     */
    public List<ConfigValue> getDefaultParams() {
        if (defaultParams == null) {
            defaultParams = new ArrayList<>();
        }
        if (defaultParams.isEmpty()) {
            defaultParams.add(new ConfigValue("blur_level", 0.3f));
            defaultParams.add(new ConfigValue("color_level", 0.3f));
            defaultParams.add(new ConfigValue("red_level", 0.3f));
            defaultParams.add(new ConfigValue("eye_bright", 0.0f));
            defaultParams.add(new ConfigValue("tooth_whiten", 0.0f));
            defaultParams.add(new ConfigValue("cheek_thinning", 0.5f));
            defaultParams.add(new ConfigValue("cheek_small", 0.0f));
            defaultParams.add(new ConfigValue("cheek_v", 0.5f));
            defaultParams.add(new ConfigValue("cheek_narrow", 0.5f));
            defaultParams.add(new ConfigValue("eye_enlarging", 0.4f));
            defaultParams.add(new ConfigValue("intensity_chin", 0.5f));
            defaultParams.add(new ConfigValue("intensity_forehead", 0.5f));
            defaultParams.add(new ConfigValue("intensity_nose", 0.5f));
            defaultParams.add(new ConfigValue("intensity_mouth", 0.5f));
        }
        if (defaultParamsView == null) {
            defaultParamsView = Collections.unmodifiableList(defaultParams);
        }
        return defaultParamsView;
    }

    /**
     * Private so the only instance comes from getInstance.
     */
    private BeautyAiManager() {

    }
}
