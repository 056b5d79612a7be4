/*
 * Shows a bottom-sheet panel for adjusting live face effects through four tabs: AI presets, manual
 * face parameters, colour filters and stickers. Each tab fills one shared RecyclerView and drives
 * one shared seek bar. A tapped item becomes selectedConfig, and seek-bar moves are turned into a
 * 0..1 fraction of that item's range and sent to the FaceEffectManager. The filterTouched and
 * manualTouched flags record user edits made on top of an AI preset, so later preset level changes
 * blend toward the cached edits instead of overwriting them. The last tab, manual parameter and
 * level are stored in PreferenceStore2 so the panel reopens where it was left.
 */
package chat.meme.inke.beauty;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.effect.ui.EffectItemHolder;
import app.util2.PreferenceStore2;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.beauty.bean.BeautyConfig;
import chat.meme.inke.beauty.panel.BeautyAdapter;
import chat.meme.inke.foundation.BaseLandscapeAbleBottomSheet;
import chat.meme.inke.view.seekbar.DiscreteSeekBar;
import chat.meme.videosdk.video.FaceEffectManager;
import chat.meme.videosdk.video.beauty.BeautyAiManager;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvonor.meme.common.image.ImageLoader;

import config2.ResourceItem;
import config3.ConfigValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dialog is its own listener for the reset button, for item checks in the config adapter and
 * for seek-bar progress, so all user input arrives through the overrides near the end of the
 * class.
 */
public class BeautyPanelDialog extends BaseLandscapeAbleBottomSheet implements View.OnClickListener, BeautyConfigAdapter.OnConfigCheckedChangeListener, DiscreteSeekBar.OnProgressChangeListener {
    /**
     * Callback passed to applyLevels, which calls it with each preset entry's label and scale
     * until it returns true.
     */
    interface LevelWatcher {
        /**
         * Returning true stops further calls for the rest of that applyLevels pass.
         */
        boolean onLevelGot(String key, float value);
    }

    // region =================== variables ===================
    private static final String tag = BeautyPanelDialog.class.getSimpleName();
    /**
     * Maps AI preset names to a pair of title string and thumbnail drawable. fillAiConfigs shows
     * only the presets that have a key here.
     */
    private static HashMap<String, Pair<Integer, Integer>> thumbResMap = new HashMap<>();
    /**
     * Shared, statically built filter list. The list order is the display order, and indexOfFilter
     * returns a position in this list that is used directly as the adapter position.
     */
    private static ArrayList<BeautyConfig> filterConfigs = new ArrayList<>();
    /**
     * Manual parameters in display order. The reset handler indexes this list with the adapter's
     * checked position, so it must stay the list shown on the manual tab.
     */
    private static ArrayList<BeautyConfig> faceConfigs = new ArrayList<>();
    /**
     * Obtained lazily in initEffectManager from onViewCreated. Every panel and handler below
     * assumes it is already set.
     */
    private FaceEffectManager effectManager;
    private DiscreteSeekBar levelSeekBar;
    private RecyclerView optionsRecyclerView;
    private RadioGroup tabGroup;
    private AppCompatRadioButton selectedTabButton;
    private View resetView;
    /**
     * The item whose range converts seek-bar progress into a fraction. While it is null, progress
     * and touch callbacks do nothing.
     */
    private BeautyConfig selectedConfig;
    /**
     * The first entry is always the "none" item. initStickerPanel fetches remote stickers only
     * while the list holds that single entry.
     */
    private List<ResourceItem> stickerList;
    private BeautyAdapter stickerAdapter;
    /**
     * Built once from the AI manager's presets and reused on later visits to the AI tab.
     */
    private ArrayList<BeautyConfig> aiConfigs;
    private BeautyConfigAdapter configAdapter;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Read only in onViewCreated, so setStickerTabVisible must be called before the view is
     * created to take effect.
     */
    private boolean stickerTabVisible;
    // 濾鏡滤镜是否改动过
    private boolean filterTouched;
    // 手动美颜是否改动过
    private boolean manualTouched;
    /**
     * Its dot indicator follows the "show_sticker_point" flag, which is cleared the first time the
     * sticker tab is opened.
     */
    private PointIndicatorRadioButton stickerButton;

    // ==================== static ==================
    static {
        // Keys in this map are AI preset names, not filter names. The filterConfigs entries below
        // have their own keys and icons.
        thumbResMap.put("origin", Pair.create(R.string.Beauty_Original, R.drawable.zn_yuantu));
        // 美白
        thumbResMap.put("bailiang2", Pair.create(R.string.Beauty_White_1, R.drawable.zn_bailiang_2));
        thumbResMap.put("bailiang5", Pair.create(R.string.Beauty_White_2, R.drawable.zn_bailiang_5));
        thumbResMap.put("bailiang7", Pair.create(R.string.Beauty_White_3, R.drawable.zn_bailiang_7));
        // 自然
        thumbResMap.put("ziran6", Pair.create(R.string.Beauty_Nature_1, R.drawable.zn_ziran_tw_1));
        thumbResMap.put("ziran3_1", Pair.create(R.string.Beauty_Nature_2, R.drawable.zn_ziran_tw_2));
        thumbResMap.put("ziran2", Pair.create(R.string.Beauty_Nature_4, R.drawable.zn_ziran_2));
        thumbResMap.put("ziran3_2", Pair.create(R.string.Beauty_Nature_3, R.drawable.zn_ziran_tw_3));
        thumbResMap.put("ziran5", Pair.create(R.string.Beauty_Nature_5, R.drawable.zn_ziran_5));
        // 粉嫩
        thumbResMap.put("fennen1", Pair.create(R.string.Beauty_Pink_1, R.drawable.zn_fennen_1));
        thumbResMap.put("fennen6", Pair.create(R.string.Beauty_Pink_2, R.drawable.zn_fennen_6));
        // 小清新
        thumbResMap.put("xiaoqingxin3", Pair.create(R.string.Beauty_Fresh, R.drawable.zn_xiaoqinxin_3));
        // 冷色调
        thumbResMap.put("lengsediao4", Pair.create(R.string.Beauty_Cold_1, R.drawable.zn_lengsediao_4));
        thumbResMap.put("lengsediao11", Pair.create(R.string.Beauty_Cold_2, R.drawable.zn_lengsediao_11));
        // 滤镜
        filterConfigs.add(createConfig(3, "origin", R.string.Beauty_Original, R.drawable.lj_yuantu, -1));
        filterConfigs.add(createConfig(3, "ziran1", R.string.Beauty_Filter_Nature_1, R.drawable.lj_ziran_1, -1));
        filterConfigs.add(createConfig(3, "ziran2", R.string.Beauty_Filter_Nature_2, R.drawable.lj_ziran_2, -1));
        filterConfigs.add(createConfig(3, "ziran3", R.string.Beauty_Filter_Nature_3, R.drawable.lj_ziran_3, -1));
        filterConfigs.add(createConfig(3, "ziran4", R.string.Beauty_Filter_Nature_4, R.drawable.lj_ziran_4, -1));
        filterConfigs.add(createConfig(3, "ziran5", R.string.Beauty_Filter_Nature_5, R.drawable.lj_ziran_5, -1));
        filterConfigs.add(createConfig(3, "ziran6", R.string.Beauty_Filter_Nature_6, R.drawable.lj_ziran_6, -1));
        filterConfigs.add(createConfig(3, "ziran7", R.string.Beauty_Filter_Nature_7, R.drawable.lj_ziran_7, -1));

        filterConfigs.add(createConfig(3, "bailiang1", R.string.Beauty_Filter_White_1, R.drawable.lj_bailiang_1, -1));
        filterConfigs.add(createConfig(3, "bailiang2", R.string.Beauty_Filter_White_2, R.drawable.lj_bailiang_2, -1));
        filterConfigs.add(createConfig(3, "bailiang3", R.string.Beauty_Filter_White_3, R.drawable.lj_bailiang_3, -1));
        filterConfigs.add(createConfig(3, "bailiang5", R.string.Beauty_Filter_White_4, R.drawable.lj_bailiang_5, -1));
        filterConfigs.add(createConfig(3, "bailiang6", R.string.Beauty_Filter_White_5, R.drawable.lj_bailiang_6, -1));
        filterConfigs.add(createConfig(3, "bailiang7", R.string.Beauty_Filter_White_6, R.drawable.lj_bailiang_7, -1));

        filterConfigs.add(createConfig(3, "fennen1", R.string.Beauty_Filter_Pink_1, R.drawable.lj_fennen_1, -1));
        filterConfigs.add(createConfig(3, "fennen2", R.string.Beauty_Filter_Pink_2, R.drawable.lj_fennen_2, -1));
        filterConfigs.add(createConfig(3, "fennen3", R.string.Beauty_Filter_Pink_3, R.drawable.lj_fennen_3, -1));
        filterConfigs.add(createConfig(3, "fennen5", R.string.Beauty_Filter_Pink_4, R.drawable.lj_fennen_5, -1));
        filterConfigs.add(createConfig(3, "fennen6", R.string.Beauty_Filter_Pink_5, R.drawable.lj_fennen_6, -1));
        filterConfigs.add(createConfig(3, "fennen7", R.string.Beauty_Filter_Pink_6, R.drawable.lj_fennen_7, -1));
        filterConfigs.add(createConfig(3, "fennen8", R.string.Beauty_Filter_Pink_7, R.drawable.lj_fennen_8, -1));

        filterConfigs.add(createConfig(3, "lengsediao1", R.string.Beauty_Filter_Cold_1, R.drawable.lj_lengsediao_1, -1));
        filterConfigs.add(createConfig(3, "lengsediao2", R.string.Beauty_Filter_Cold_2, R.drawable.lj_lengsediao_2, -1));
        filterConfigs.add(createConfig(3, "lengsediao3", R.string.Beauty_Filter_Cold_3, R.drawable.lj_lengsediao_3, -1));
        filterConfigs.add(createConfig(3, "lengsediao4", R.string.Beauty_Filter_Cold_4, R.drawable.lj_lengsediao_4, -1));
        filterConfigs.add(createConfig(3, "lengsediao7", R.string.Beauty_Filter_Cold_5, R.drawable.lj_lengsediao_7, -1));
        filterConfigs.add(createConfig(3, "lengsediao8", R.string.Beauty_Filter_Cold_6, R.drawable.lj_lengsediao_8, -1));
        filterConfigs.add(createConfig(3, "lengsediao11", R.string.Beauty_Filter_Cold_7, R.drawable.lj_lengsediao_11, -1));

        filterConfigs.add(createConfig(3, "nuansediao1", R.string.Beauty_Filter_Warm_1, R.drawable.lj_nuansediao_1, -1));
        filterConfigs.add(createConfig(3, "nuansediao2", R.string.Beauty_Filter_Warm_2, R.drawable.lj_nuansediao_2, -1));

        filterConfigs.add(createConfig(3, "gexing1", R.string.Beauty_Filter_Unique_1, R.drawable.lj_gexing_1, -1));
        filterConfigs.add(createConfig(3, "gexing2", R.string.Beauty_Filter_Unique_2, R.drawable.lj_gexing_2, -1));
        filterConfigs.add(createConfig(3, "gexing3", R.string.Beauty_Filter_Unique_3, R.drawable.lj_gexing_3, -1));
        filterConfigs.add(createConfig(3, "gexing4", R.string.Beauty_Filter_Unique_4, R.drawable.lj_gexing_4, -1));
        filterConfigs.add(createConfig(3, "gexing5", R.string.Beauty_Filter_Unique_5, R.drawable.lj_gexing_5, -1));
        filterConfigs.add(createConfig(3, "gexing7", R.string.Beauty_Filter_Unique_6, R.drawable.lj_gexing_7, -1));
        filterConfigs.add(createConfig(3, "gexing10", R.string.Beauty_Filter_Unique_7, R.drawable.lj_gexing_10, -1));

        filterConfigs.add(createConfig(3, "xiaoqingxin1", R.string.Beauty_Filter_Fresh_1, R.drawable.lj_xiaoqinxin_1, -1));
        filterConfigs.add(createConfig(3, "xiaoqingxin3", R.string.Beauty_Filter_Fresh_2, R.drawable.lj_xiaoqinxin_3, -1));
        filterConfigs.add(createConfig(3, "xiaoqingxin4", R.string.Beauty_Filter_Fresh_3, R.drawable.lj_xiaoqinxin_4, -1));
        filterConfigs.add(createConfig(3, "xiaoqingxin6", R.string.Beauty_Filter_Fresh_4, R.drawable.lj_xiaoqinxin_6, -1));

        filterConfigs.add(createConfig(3, "heibai1", R.string.Beauty_Filter_Black_and_White_1, R.drawable.lj_heibai_1, -1));
        filterConfigs.add(createConfig(3, "heibai2", R.string.Beauty_Filter_Black_and_White_2, R.drawable.lj_heibai_2, -1));
        filterConfigs.add(createConfig(3, "heibai3", R.string.Beauty_Filter_Black_and_White_3, R.drawable.lj_heibai_3, -1));
        filterConfigs.add(createConfig(3, "heibai4", R.string.Beauty_Filter_Black_and_White_4, R.drawable.lj_heibai_4, -1));

        // 手动美颜
        faceConfigs.add(createConfig(2, "blur_level", R.string.Beauty_Dermabrasion, R.drawable.beauty_btn_mopi_n, R.drawable.beauty_btn_mopi_s));
        faceConfigs.add(createConfig(2, "color_level", R.string.Beauty_Whitening, R.drawable.beauty_btn_meibai_n, R.drawable.beauty_btn_meibai_s));
        faceConfigs.add(createConfig(2, "red_level", R.string.Beauty_Rosy, R.drawable.beauty_btn_hongrun_n, R.drawable.beauty_btn_hongrun_s));
        faceConfigs.add(createConfig(2, "eye_bright", R.string.Beauty_Bright_eyes, R.drawable.beauty_btn_liangyan_n, R.drawable.beauty_btn_liangyan_s));
        faceConfigs.add(createConfig(2, "tooth_whiten", R.string.Beauty_Teeth, R.drawable.beauty_btn_meiya_n, R.drawable.beauty_btn_meiya_s));
        faceConfigs.add(createConfig(2, "cheek_thinning", R.string.Beauty_Thin_face, R.drawable.beauty_btn_shoulian_n, R.drawable.beauty_btn_shoulian_s));
        faceConfigs.add(createConfig(2, "cheek_small", R.string.Beauty_Small_face, R.drawable.beauty_btn_xiaolian_n, R.drawable.beauty_btn_xiaolian_s));
        faceConfigs.add(createConfig(2, "cheek_v", R.string.Beauty_V_face, R.drawable.beauty_btn_vlian_n, R.drawable.beauty_btn_vlian_s));
        faceConfigs.add(createConfig(2, "cheek_narrow", R.string.Beauty_Narrow_face, R.drawable.beauty_btn_zailian_n, R.drawable.beauty_btn_zailian_s));
        faceConfigs.add(createConfig(2, "eye_enlarging", R.string.Beauty_Big_eyes, R.drawable.beauty_btn_dayan_n, R.drawable.beauty_btn_dayan_s));
        // The chin, forehead and mouth entries use a centred -50..50 range. The same three names
        // are hard-coded in showManualPanel and onLevelGotForKey, so the lists must stay in step.
        faceConfigs.add(createConfigWithRange(2, "intensity_chin", R.string.Beauty_Chin, R.drawable.beauty_btn_xiaba_n, R.drawable.beauty_btn_xiaba_s, -50, 50));
        faceConfigs.add(createConfigWithRange(2, "intensity_forehead", R.string.Beauty_Forehead, R.drawable.beauty_btn_etou_n, R.drawable.beauty_btn_etou_s, -50, 50));
        faceConfigs.add(createConfig(2, "intensity_nose", R.string.Beauty_Thin_nose, R.drawable.beauty_btn_shoubi_n, R.drawable.beauty_btn_shoubi_s));
        faceConfigs.add(createConfigWithRange(2, "intensity_mouth", R.string.Beauty_Mouth_type, R.drawable.beauty_btn_zuixing_n, R.drawable.beauty_btn_zuixing_s, -50, 50));
    }
    // endregion

    // region ===================== methods ===================

    private void initStickerPanel() {
        // setStickers may have supplied a list already. Only a null list is replaced by a fresh
        // one holding the "none" entry.
        if (stickerList == null) {
            stickerList = new ArrayList<>();
            stickerList.add(new ResourceItem(R.string.beauty_no, R.drawable.live_beauty_btn_notuse_n, "none"));
        }
        if (stickerAdapter == null) {
            stickerAdapter = new BeautyAdapter(stickerList);
            // Restores the highlighted sticker from the index the effect manager remembers.
            stickerAdapter.select(effectManager.getMagicIndex());
            stickerAdapter.setOnItemSelectedListener(new BeautyAdapter.OnItemSelectedListener() {
                @Override
                public void onItemBgChange(EffectItemHolder effectItemHolder, boolean selected, int position) {
                    if (effectItemHolder == null) {
                        return;
                    }
                    // Position 0 is the "none" item. It shows selection by swapping its icon and
                    // always keeps the unselected frame style.
                    if (position == 0) {
                        if (selected) {
                            effectItemHolder.setIcon(R.drawable.live_beauty_btn_notuse_s);
                        } else {
                            effectItemHolder.setIcon(R.drawable.live_beauty_btn_notuse_n);
                        }
                        effectItemHolder.showUnselectedStyle();
                    } else if (selected) {
                        effectItemHolder.showSelectedStyle();
                    } else {
                        effectItemHolder.showUnselectedStyle();
                    }
                }

                @Override
                public void onItemSelected(int index, String path) {
                    // The index and the effect path are both pushed, so the manager can restore
                    // the highlight the next time the panel opens.
                    effectManager.setMagicIndex(index);
                    effectManager.setEffectItem(path);
                }
            });
        }
        // Swaps the shared RecyclerView onto the sticker adapter. restoreConfigAdapter puts the
        // config adapter back when another tab is chosen.
        optionsRecyclerView.setAdapter(stickerAdapter);
        // A list with more than the "none" entry counts as already loaded, so the fetch happens at
        // most once per list.
        if (stickerList == null || stickerList.size() != 1) {
            return;
        }
        BeautyController.getInstance().fetchBeautyData(new BeautyController.IFetchBeautyCallback() {
            @Override
            public void fetchStickerData(List<ResourceItem> list) {
                // The callback can arrive after the adapter was never created or with no data. In
                // either case the list is left as it is.
                if (stickerAdapter == null || list == null) {
                    return;
                }
                // Appends after the "none" entry, so index 0 keeps meaning no sticker.
                stickerList.addAll(list);
                stickerAdapter.setItems(stickerList);
            }

            @Override
            public void fetchMagicData(List<ResourceItem> list) {
            }
        });
    }

    // region tabChecked
    private void onTabChecked(@NonNull RadioGroup group, int checkedId) {
        // Resets the previously bold tab to the normal style before the new one is highlighted.
        if (selectedTabButton != null) {
            selectedTabButton.setTextAppearance(getContext(), R.style.NormalTextAppearance);
            selectedTabButton.setTextColor(getResources().getColorStateList(R.color.white_99ffffff_selector));
        }
        AppCompatRadioButton select = group.findViewById(checkedId);
        select.setTextAppearance(getContext(), R.style.I18nTextMediumAppearance);
        select.setTextColor(getResources().getColorStateList(R.color.white_99ffffff_selector));
        selectedTabButton = select;
        // Style changes come first; selectTab then swaps the list and seek-bar state for the new
        // tab.
        selectTab(checkedId);
    }

    private void fillAiConfigs() {
        // The preset map's iteration order sets the order of the AI items shown.
        final Map<String, ArrayList<ConfigValue>> aiValue = BeautyAiManager.getInstance().getPresets();
        if (aiConfigs == null) {
            aiConfigs = new ArrayList<>();
        }
        // Filled only on first use. Presets added to the manager later are not picked up while
        // this dialog instance lives.
        if (aiConfigs.isEmpty()) {
            for (Map.Entry<String, ArrayList<ConfigValue>> entry : aiValue.entrySet()) {
                final Pair<Integer, Integer> resPair = thumbResMap.get(entry.getKey());
                // Presets without a thumbnail entry in thumbResMap are skipped entirely.
                if (resPair == null) {
                    continue;
                }
                aiConfigs.add(createAiConfig(entry.getKey(), resPair.first, resPair.second));
            }
        }
    }

    private BeautyConfig createAiConfig(String keyName, @StringRes int name, int drawable) {
        // Type 1 marks an AI preset, with a fixed 0..100 range and no separate selected icon.
        return new BeautyConfig(1, keyName, name, drawable, -1, 0, 100);
    }

    private int indexOfFilter(String filterName) {
        // Linear search by key. It returns -1 for a null name or a name not in the list, and
        // showFilterPanel treats -1 as nothing checked.
        if (filterName != null) {
            for (int i = 0, size = filterConfigs.size(); i < size; i++) {
                if (filterConfigs.get(i).name != null && filterConfigs.get(i).name.equals(filterName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void showManualPanel() {
        // Falls back to "blur_level" when nothing is stored, so the seek bar is hidden only if an
        // empty string was stored explicitly.
        String currentFaceParam = PreferenceStore2.getInstance().getString("beauty_new_last_param", "blur_level");
        int size = faceConfigs.size();
        int checkPos = -1;
        BeautyConfig toSelect = null;
        for (int i = 0; i < size; i++) {
            BeautyConfig config = faceConfigs.get(i);
            // Only type-2 entries can match, and the first match wins.
            if (config.type == 2 && TextUtils.equals(config.name, currentFaceParam)) {
                checkPos = i;
                toSelect = config;
                break;
            }
        }
        // A checkPos of -1 leaves nothing checked in the adapter, and selectedConfig keeps its
        // previous value.
        configAdapter.setItems(faceConfigs, checkPos);
        if (checkPos >= 0) {
            selectedConfig = toSelect;
            optionsRecyclerView.scrollToPosition(checkPos);
        } else {
            optionsRecyclerView.scrollToPosition(0);
        }
        if (TextUtils.isEmpty(currentFaceParam)) {
            setSeekVisible(false);
        } else {
            setSeekVisible(true);
            // The range must be set before setSeekFraction, which reads the bar's current min and
            // max. For example, fraction 0.5 gives progress 0 on -50..50 but 50 on 0..100.
            if (currentFaceParam.equals("intensity_mouth") || currentFaceParam.equals("intensity_forehead") || currentFaceParam.equals("intensity_chin")) {
                setSeekBarRange(-50, 50);
            } else {
                setSeekBarRange(0, 100);
            }
            // A stored level of -1 or below means none was saved, which is the case after
            // applyManualConfig or applyAiConfig removes it; the live parameter value is then
            // used.
            float jumpLevel = PreferenceStore2.getInstance().getFloat("beauty_new_last_level", -1f);
            if (jumpLevel >= 0) {
                setSeekFraction(jumpLevel);
            } else {
                setSeekFraction(effectManager.getParamValue(currentFaceParam));
            }
        }
    }

    private void showAiPanel() {
        fillAiConfigs();
        // The current preset name may be null when no preset was ever applied. Then nothing is
        // checked and the seek bar is hidden.
        String aiName = effectManager.getAiName();
        int checked_pos = -1;
        int i = 0;
        int size = aiConfigs.size();
        // Finds the first AI item whose key equals the active preset name, or leaves -1.
        while (true) {
            if (i >= size) {
                break;
            } else if (TextUtils.equals(aiConfigs.get(i).name, aiName)) {
                checked_pos = i;
                break;
            } else {
                i++;
            }
        }
        configAdapter.setItems(aiConfigs, checked_pos);
        if (checked_pos != -1) {
            selectedConfig = aiConfigs.get(checked_pos);
            optionsRecyclerView.scrollToPosition(checked_pos);
        } else {
            optionsRecyclerView.scrollToPosition(0);
        }
        if (aiName != null) {
            // Positions the bar from the stored AI level. For example, 0.6 on 0..100 gives
            // progress 60. The bar stays hidden for the "origin" preset.
            setProgressFromLevel(effectManager.getAiValue(), 0, 100);
            setSeekVisible(!TextUtils.equals(aiName, "origin"));
        } else {
            setSeekVisible(false);
        }
    }

    private void showFilterPanel() {
        // The bar is positioned before the list is filled, using the manager's current filter
        // strength on a 0..100 scale.
        float current = effectManager.getFilterLevel();
        setProgressFromLevel(current, 0, 100);
        String currentFilter = effectManager.getFilterName();
        int checked_pos = indexOfFilter(currentFilter);
        configAdapter.setItems(filterConfigs, checked_pos);
        if (checked_pos >= 0) {
            selectedConfig = filterConfigs.get(checked_pos);
            optionsRecyclerView.scrollToPosition(checked_pos);
        } else {
            // Unlike the other panels, an unmatched filter clears selectedConfig, so seek-bar
            // moves are ignored until a filter is tapped.
            selectedConfig = null;
            optionsRecyclerView.scrollToPosition(0);
        }
        // The "origin" filter has no strength, so the bar is hidden for it.
        setSeekVisible(!TextUtils.equals(currentFilter, "origin"));
    }
    // endregion

    // region setSeekBarRange
    private void setSeekBarRange(int min, int max) {
        // Sets the range without moving progress. Callers position the bar afterwards.
        levelSeekBar.setMin(min);
        levelSeekBar.setMax(max);
    }

    private void setProgressFromLevel(float level, int min, int max) {
        levelSeekBar.setMax(max);
        levelSeekBar.setMin(min);
        // Maps a 0..1 level linearly into [min, max] and truncates toward zero. For example, 0.3
        // on 0..100 gives 30, and 0.3 on -50..50 gives 0.3 × 100 − 50 = −20.
        int progress = (int) (level * (max - min) + min);
        levelSeekBar.setProgress(progress);
    }

    private void setResetVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the layout closes the gap left by the reset button.
        resetView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void selectTab(int checkedId) {
        // The stored tab number is used in onViewCreated as a child index of tabGroup, so 0, 1 and
        // 2 must match the order of the AI, manual and filter buttons there.
        int tab = 0;
        if (checkedId == R.id.beauty_ai) {
            tab = 0;
            // The sticker panel replaces the RecyclerView's adapter, so each config tab first puts
            // the shared config adapter back.
            restoreConfigAdapter();
            setResetVisible(false);
            showAiPanel();
        } else if (checkedId == R.id.beauty_manual) {
            tab = 1;
            restoreConfigAdapter();
            // Reset is offered only on the manual tab. onClick relies on this when it looks the
            // checked position up in faceConfigs.
            setResetVisible(true);
            showManualPanel();
        } else if (checkedId == R.id.beauty_filter) {
            tab = 2;
            restoreConfigAdapter();
            setResetVisible(false);
            showFilterPanel();
        } else if (checkedId == R.id.beauty_sticker) {
            // The sticker tab is stored as tab 0, so reopening the panel starts on the first tab
            // rather than on stickers.
            tab = 0;
            showStickerPanel();
            // The flag is stored in the preference instance named "sp_logout_not_clear", separate
            // from the default instance used for the other keys.
            PreferenceStore2.getInstance("sp_logout_not_clear").putBoolean("show_sticker_point", false);
            stickerButton.setIndicatorVisible(false);
        }
        PreferenceStore2.getInstance().putInt("beauty_new_tab", tab);
    }

    private void showStickerPanel() {
        // GONE here, unlike setSeekVisible's INVISIBLE, so the sticker list can take the bar's
        // space.
        levelSeekBar.setVisibility(View.GONE);
        setResetVisible(false);
        initStickerPanel();
    }

    private void setSeekVisible(boolean visible) {
        // INVISIBLE keeps the bar's space, so the list does not jump when a config without a level
        // is chosen.
        levelSeekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void applyAiLevel(String aiPresetName, float level, @Nullable LevelWatcher watcher) {
        // A preset name missing from the map yields null, which applyLevels ignores.
        applyLevels(BeautyAiManager.getInstance().getPresets().get(aiPresetName), level, watcher);
    }

    private void applyLevels(List<ConfigValue> configValues, float level, @Nullable LevelWatcher watcher) {
        // Null means no preset or default list was found, so nothing is applied.
        if (configValues == null) {
            return;
        }
        // Without user edits the barrier is 0, and computeLevel then returns 0. In that case the
        // branches below fall back to scale × level, so 0.8 × 0.5 gives 0.4.
        float aiFaceLevel = filterTouched || manualTouched ? effectManager.getAiBarrier() : 0;
        float userFaceLevel = 1 - aiFaceLevel;
        // Read once before the loop, so a filter entry in the preset cannot replace the user's
        // chosen filter while filterTouched is set.
        String filterName = effectManager.getFilterName();
        boolean skipWatcher = false;
        for (ConfigValue value : configValues) {
            if (watcher != null && !skipWatcher) {
                // Once the watcher returns true, later entries are still applied but no longer
                // reported.
                skipWatcher = watcher.onLevelGot(value.label, value.scale);
            }
            float target_level = computeLevel(level, userFaceLevel, aiFaceLevel, value);
            // A visible entry carries the filter name as its label. A hidden entry labelled
            // "filter_level" carries only the strength. Both drive filter_level.
            if (value.visible || TextUtils.equals(value.label, "filter_level")) {
                if (value.visible) {
                    effectManager.setFilterName(filterTouched ? filterName : value.label);
                }
                effectManager.applyParamValue(value.visible ? "filter_level" : value.label, filterTouched ? target_level : value.scale * level);
            } else {
                // Face parameters take the blended level only after a manual edit. A filter edit
                // alone leaves them at scale × level.
                effectManager.applyParamValue(value.label, !manualTouched ? value.scale * level : target_level);
            }
        }
    }

    private void applyLevel(String aiPresetName, float level) {
        // Used for seek-bar drags on the AI tab, where no watcher is needed.
        applyAiLevel(aiPresetName, level, null);
    }

    private boolean onLevelGotForKey(String compareKey, String key, float levelScale) {
        // Reacts only to the entry for the parameter selected on the manual tab. It moves the bar
        // to that entry's scale and stores it as the last level, so the manual panel reopens at
        // the reset value.
        if (TextUtils.equals(key, compareKey)) {
            if (key.equals("intensity_mouth") || key.equals("intensity_forehead") || key.equals("intensity_chin")) {
                setProgressFromLevel(levelScale, -50, 50);
            } else {
                setProgressFromLevel(levelScale, 0, 100);
            }
            PreferenceStore2.getInstance().putFloat("beauty_new_last_level", levelScale);
            // True stops applyLevels from calling the watcher again in this pass.
            return true;
        } else {
            return false;
        }
    }

    private void applyAiConfig(BeautyConfig config) {
        // Choosing a preset discards user edits. Both flags are cleared and the cache flag is
        // reset before the preset is applied at full strength.
        filterTouched = false;
        manualTouched = false;
        effectManager.cacheParams(false);
        effectManager.setAiName(config.name);
        setSeekVisible(!TextUtils.equals(config.name, "origin"));
        // Puts the bar at 100 on 0..100, matching the level 1 applied on the next line.
        setProgressFromLevel(1, 0, 100);
        applyLevel(config.name, 1);
        // Removing both keys makes the manual tab fall back to "blur_level" and read its live
        // value from the manager instead of a stale stored level.
        PreferenceStore2.getInstance().remove("beauty_new_last_level");
        PreferenceStore2.getInstance().remove("beauty_new_last_param");
    }

    private void applyFilterConfig(BeautyConfig config) {
        String aiName = effectManager.getAiName();
        // The visible entry of the active preset supplies its filter name and scale, or null when
        // the preset has none.
        Pair<String, Float> filterLevel = findActiveFilter(aiName);
        if ("origin".equals(config.name)) {
            // The filter is switched but filter_level is left unchanged; the bar is only hidden.
            effectManager.setFilterName(config.name);
            setSeekVisible(false);
        } else {
            setSeekVisible(true);
            if (aiName == null || TextUtils.equals(aiName, "origin")) {
                // With no preset, or with the "origin" preset, a new filter starts at strength
                // 0.4, which is 40 on the bar.
                setProgressFromLevel(0.4f, 0, 100);
                effectManager.applyParamValue("filter_level", 0.4f);
                effectManager.setFilterName(config.name);
            } else if (filterLevel != null) {
                // With a real preset active, the new filter takes the strength that preset gives
                // its own filter.
                effectManager.applyParamValue("filter_level", filterLevel.second);
                effectManager.setFilterName(config.name);
                setProgressFromLevel(filterLevel.second, config.defaultValue, config.maxValue);
            }
        }
    }

    private void applyManualConfig(BeautyConfig config) {
        String fkey = config.name;
        // A config without a key cannot be mapped to a parameter, so nothing changes.
        if (fkey == null)
            return;
        levelSeekBar.setVisibility(View.VISIBLE);
        // Remembers the parameter for showManualPanel and drops any stored level so the next visit
        // reads the live value.
        PreferenceStore2.getInstance().putString("beauty_new_last_param", fkey);
        PreferenceStore2.getInstance().remove("beauty_new_last_level");
        float theValue = effectManager.getParamValue(fkey);
        // Only the bar moves here. The parameter itself changes when the user drags.
        setProgressFromLevel(theValue, config.defaultValue, config.maxValue);
    }

    // endregion

    private boolean isAiTabChecked() {
        // These checks read the RadioGroup's checked id. Progress and touch callbacks use them to
        // decide which effect a drag drives.
        return tabGroup.getCheckedRadioButtonId() == R.id.beauty_ai;
    }

    private boolean isFilterTabChecked() {
        return tabGroup.getCheckedRadioButtonId() == R.id.beauty_filter;
    }

    private boolean isManualTabChecked() {
        return tabGroup.getCheckedRadioButtonId() == R.id.beauty_manual;
    }

    private void restoreConfigAdapter() {
        // Avoids resetting the adapter when it is already attached, since setAdapter would rebind
        // the list.
        RecyclerView.Adapter adapter = optionsRecyclerView.getAdapter();
        if (adapter != configAdapter) {
            optionsRecyclerView.setAdapter(configAdapter);
        }
    }

    private static BeautyConfig createConfig(int type, @Nullable String keyName, @StringRes int name, @DrawableRes int resId_unselected,
                                             @DrawableRes int resId_selected) {
        // The default range 0..100 is used for every entry except the three centred face
        // parameters.
        return createConfigWithRange(type, keyName, name, resId_unselected, resId_selected, 0, 100);
    }

    private static BeautyConfig createConfigWithRange(int type, @Nullable String keyName, @StringRes int name, @DrawableRes int resId_unselected,
                                                      @DrawableRes int resId_selected, int min, int max) {

        return new BeautyConfig(type, keyName, name, resId_unselected, resId_selected, min, max);
    }

    private Pair<String, Float> findActiveFilter(String aiName) {
        // Returns the first visible entry of the named preset. A null or unknown name gives null.
        ArrayList<ConfigValue> presets = BeautyAiManager.getInstance().getPresets().get(aiName);
        if (presets != null) {
            for (ConfigValue value : presets) {
                if (value.visible) {
                    return Pair.create(value.label, value.scale);
                }
            }
        }
        return null;
    }

    // Blends the cached value towards 0 below the AI barrier and towards 1 above it, clamped to [0, 1].
    private float computeLevel(float curValue, float oldValue, float newValue, ConfigValue config) {
        // Stays 0 when nothing was edited. applyLevels then uses scale × level instead of this
        // result.
        float target_level = 0;
        if (filterTouched || manualTouched) {
            // The filter entry reads its cached value under "filter_level", since its label is a
            // filter name.
            float tempValue = config.visible ? effectManager.getCachedParam("filter_level") : effectManager.getCachedParam(config.label);
            if (curValue < newValue) {
                // Callers pass newValue as the AI barrier and oldValue as 1 − barrier. With
                // barrier 0.4, cached 0.5 and level 0.2, ratio = −0.5 and the result is 0.25. At
                // level equal to the barrier the result is the cached value.
                float ratio = newValue != 0 ? (curValue - newValue) / newValue : 0;
                target_level = ratio * tempValue + tempValue;
            } else {
                // With barrier 0.4, cached 0.5 and level 0.7, ratio = 0.3 / 0.6 = 0.5 and the
                // result is 0.5 × 0.5 + 0.5 = 0.75. A level of 1 reaches 1.
                float ratio = oldValue != 0 ? (curValue - newValue) / oldValue : 0;
                target_level = ratio * (1 - tempValue) + tempValue;
            }
        }
        // The clamp also catches ratios a barrier of 0 or 1 could otherwise push beyond the range.
        target_level = target_level > 1 ? 1 : target_level;
        target_level = target_level < 0 ? 0 : target_level;
        return target_level;
    }

    private void setSeekFraction(float value) {
        // Uses whatever range the bar already has, so callers set the range first. For example,
        // 0.25 on -50..50 gives −25.
        int newPos = (int) (value * (levelSeekBar.getMax() - levelSeekBar.getMin()) + levelSeekBar.getMin());
        levelSeekBar.setProgress(newPos);
    }
    // endregion

    // region ====================== Override ===================


    @Override
    public int getTheme() {
        return R.style.Translucent_BottomSlideDialog_NoPaddingBottom;
    }

    @Override
    protected void configureBehavior(BottomSheetBehavior<View> behavior) {
        super.configureBehavior(behavior);
        // Any exception from the behaviour call is printed and ignored, and the sheet keeps its
        // default hide setting.
        try {
            behavior.setHideable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isFullHeight() {
        return true;
    }

    @Override
    protected boolean isSkipCollapsed() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.beauty_panel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before selectTab below, because every panel reads the effect manager.
        initEffectManager();
        levelSeekBar = view.findViewById(R.id.beauty_seek_bar);
        resetView = view.findViewById(R.id.beauty_reset);
        SimpleDraweeView resetIcon = view.findViewById(R.id.beauty_item_iv);
        ImageLoader.with(resetIcon).loadResource(R.drawable.beauty_btn_reset);
        optionsRecyclerView = view.findViewById(R.id.beauty_options_rv);
        levelSeekBar.setOnProgressChangeListener(this);
        // The one config adapter is shared by the AI, manual and filter tabs; each tab fills it
        // with its own list.
        configAdapter = new BeautyConfigAdapter();
        configAdapter.setOnConfigCheckedChangeListener(this);
        optionsRecyclerView.setAdapter(configAdapter);
        optionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // No item animator, so refilling the list on a tab change does not animate.
        optionsRecyclerView.setItemAnimator(null);
        resetView.setOnClickListener(this);
        tabGroup = view.findViewById(R.id.beauty_rg);
        stickerButton = view.findViewById(R.id.beauty_sticker);
        stickerButton.setVisibility(stickerTabVisible ? View.VISIBLE : View.GONE);
        // A stored tab outside the group's child range leaves the id at 0. selectTab then matches
        // no tab and just stores tab 0.
        int initialTab = PreferenceStore2.getInstance().getInt("beauty_new_tab", 0);
        int initIndexValue = 0;
        if (tabGroup.getChildCount() > initialTab && initialTab >= 0) {
            selectedTabButton = (AppCompatRadioButton) tabGroup.getChildAt(initialTab);
            initIndexValue = selectedTabButton.getId();
            // Checked before the listener is attached below, so this does not trigger
            // onTabChecked. selectTab is called directly instead.
            tabGroup.check(initIndexValue);
            selectedTabButton.setTextAppearance(getContext(), R.style.I18nTextMediumAppearance);
            selectedTabButton.setTextColor(getResources().getColorStateList(R.color.white_99ffffff_selector));
        }
        selectTab(initIndexValue);
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));
        // The dot stays visible until the sticker tab has been opened once.
        stickerButton.setIndicatorVisible(PreferenceStore2.getInstance("sp_logout_not_clear").getBoolean("show_sticker_point", true));
    }

    private void initEffectManager() {
        // Kept across view recreation once obtained.
        if (effectManager != null)
            return;
        // Prefers the activity's application and falls back to the streaming application when the
        // fragment is detached.
        if (getActivity() != null) {
            effectManager = FaceEffectManager.getInstance(getActivity().getApplication());
        } else {
            effectManager = FaceEffectManager.getInstance(StreamingApplication.getInstance2());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the reset button is wired to this handler.
        if (v.getId() != R.id.beauty_reset) {
            return;
        }
        String targetSeek = null;
        int pos = configAdapter.getCheckedPosition();
        // The checked position is looked up in faceConfigs, which matches only because reset is
        // shown only on the manual tab.
        if (pos >= 0 && pos < faceConfigs.size()) {
            BeautyConfig config = faceConfigs.get(pos);
            targetSeek = config.name;
            setSeekBarRange(config.defaultValue, config.maxValue);
            setSeekVisible(true);
        } else {
            // Nothing is checked, so the bar is hidden and no watcher key will match.
            setSeekBarRange(0, 100);
            setSeekVisible(false);
        }
        final String compareKey = targetSeek;
        LevelWatcher watcher = (key, value) -> onLevelGotForKey(compareKey, key, value);
        String finalAiName = effectManager.getAiName();
        // Without an active preset, the manager's default parameters are applied at full strength.
        // manualTouched is not cleared in this branch.
        if (TextUtils.isEmpty(finalAiName)) {
            applyLevels(BeautyAiManager.getInstance().getDefaultParams(), 1, watcher);
        } else {
            // Clears manual edits before reapplying the preset. filterTouched is kept, so a
            // user-chosen filter and its blended strength survive the reset.
            manualTouched = false;
            effectManager.cacheParams(false);
            applyAiLevel(finalAiName, 1, watcher);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling also dismisses with state loss allowed, so onDismiss runs even after state
        // has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The effect manager's settings are persisted on every dismissal, before the external
        // listener runs.
        releaseEffectManager();
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    // region  OnConfigChangeListener
    @Override
    public void onBeautyCheckChanged(BeautyConfig config) {
        // Stored before dispatch, so later seek-bar moves convert progress with this item's range.
        selectedConfig = config;
        if (config.type == 2) {
            applyManualConfig(config);
        } else if (config.type == 1) {
            applyAiConfig(config);
        } else if (config.type == 3) {
            applyFilterConfig(config);
        }
    }
    // endregion

    public void releaseEffectManager() {
        // Only saves. The manager itself is not released and is reused if the dialog opens again.
        effectManager.savePreferences();
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Ignores changes made in code, such as setProgressFromLevel, so only user drags apply
        // levels.
        if (selectedConfig == null || !fromUser)
            return;
        // Converts the position to a fraction of the selected item's range. For example, 10 on
        // -50..50 gives 60 / 100 = 0.6.
        float progress = (value - seekBar.getMin()) * 1.0f;
        progress /= (selectedConfig.maxValue - selectedConfig.defaultValue);
        if (isManualTabChecked()) {   // 手动美颜
            effectManager.applyParamValue(selectedConfig.name, progress);
        } else if (isFilterTabChecked()) {
            effectManager.applyParamValue("filter_level", progress);
        } else if (isAiTabChecked()) {
            // On the AI tab the fraction scales the whole preset through applyLevels.
            applyLevel(selectedConfig.name, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        if (selectedConfig == null)
            return;
        if (isManualTabChecked()) {
            // A manual edit counts as touching a preset only when a real preset, not "origin", is
            // active.
            if (effectManager.getAiName() != null && !TextUtils.equals(effectManager.getAiName(), "origin")) {
                manualTouched = true;
            }
        } else if (isFilterTabChecked()) {
            // Starting a filter drag commits the highlighted filter as the user's choice and marks
            // it as edited.
            effectManager.setFilterName(selectedConfig.name);
            filterTouched = true;
        }
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        if (selectedConfig == null)
            return;
        // Repeats the fraction conversion used in onProgressChanged, now for the final position.
        float progress = (seekBar.getProgress() - seekBar.getMin()) * 1.0f;
        progress /= (selectedConfig.maxValue - selectedConfig.defaultValue);
        if (isManualTabChecked()) {
            // Stored so the manual tab reopens at this level for the remembered parameter.
            PreferenceStore2.getInstance().putFloat("beauty_new_last_level", progress);
            if (manualTouched) {
                // The edited values are cached so later preset changes blend from them in
                // computeLevel.
                effectManager.cacheParams(true);
            }
        } else if (isFilterTabChecked()) {
            if (filterTouched) {
                effectManager.cacheParams(true);
            }
        } else if (isAiTabChecked()) {
            // Only the AI level is saved on release. The preset itself was already applied while
            // dragging.
            effectManager.setAiValue(progress);
        }
    }

    // endregion

    public List<ResourceItem> getStickers() {
        // Returns the live list, including the leading "none" entry and any fetched stickers.
        return stickerList;
    }

    public void setStickers(List<ResourceItem> list) {
        // Must be set before the sticker tab first opens. A list with more than one entry skips
        // the remote fetch.
        stickerList = list;
    }

    public void setStickerTabVisible(boolean visibility) {
        stickerTabVisible = visibility;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        // Called from onDismiss after the effect manager's preferences are saved.
        this.dismissListener = listener;
    }

    public boolean isDialogShowing() {
        // Returns false when there is no dialog yet, for example before the sheet has been
        // created.
        if (getDialog() != null) {
            return getDialog().isShowing();
        }
        return false;
    }
}
