/*
 * Shows a level-up gift cell: besides the normal cell it draws a progress bar toward the next
 * level and a max-level tag. The current level and count come from LevelInfoCache keyed by gift
 * id, with level 1 and count 0 as the default. Icon and preview URLs are chosen per level from the
 * gift's level map.
 */
package chat.meme.inke.gift.panel.page.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ProgressBar;

import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftLevel;
import chat.meme.inke.gift.level.LevelInfoCache;
import chat.meme.inke.gift.level.model.LevelInfo;

import com.chika.live.R;

import gift.download.GiftUrls;

public class LevelVh extends NormalVh {
    private final ProgressBar progressBar2;
    private final View progressMxTagView;

    public LevelVh(View itemView,
                   SparseBooleanArray checkedStates, OnGiftCheckChangeListener onGiftCheckChangeListener) {
        super(itemView, checkedStates, onGiftCheckChangeListener);
        progressBar2 = itemView.findViewById(R.id.gift_level_progress);
        progressMxTagView = itemView.findViewById(R.id.gift_level_progress_mx_tag);
    }

    @Override
    public void bind(IGiftItem gift, int position) {
        // An uncached gift is drawn as level 1 with zero progress.
        super.bind(gift, position);
        LevelInfo info = LevelInfoCache.getInstance().getLevelInfo(gift.getId());
        if (info != null) {
            updateProgress(info.curCount, info.level, gift);
        } else {
            //如果检索不到，就需要显示Level1
            updateProgress(0, 1, gift);
        }
    }

    /**
     * Reads the holder's gift field rather than taking a parameter. It returns null when the gift
     * has no level map or no entry for that level.
     */
    private GiftLevel getGiftLevel(int level) {
        SparseArray<GiftLevel> giftLevelArray = gift.getGiftLevelMap();
        if (giftLevelArray != null) {
            return giftLevelArray.get(level);
        }
        return null;
    }

    @Override
    protected String getPreviewUrl() {
        LevelInfo levelInfo = LevelInfoCache.getInstance().getLevelInfo(gift.getId());
        int level = levelInfo != null ? levelInfo.level : 1;
        GiftLevel giftLevel = getGiftLevel(level);
        String previewPath;
        if (giftLevel != null) {
            previewPath = giftLevel.getShowPreviewUrl();
        } else {
            previewPath = null;
        }
        if (gift.isReady()) {
            previewPath = GiftUrls.getPreviewUrl(gift, level);
        } else if (TextUtils.isEmpty(previewPath)) {
            previewPath = gift.getShowPreviewUrl();
        }
        return previewPath;
    }

    @Override
    protected String getIconUrl() {
        LevelInfo levelInfo = LevelInfoCache.getInstance().getLevelInfo(gift.getId());
        int level = levelInfo != null ? levelInfo.level : 1;
        GiftLevel giftLevel = getGiftLevel(level);
        String iconPath;
        if (giftLevel != null) {
            iconPath = giftLevel.getShowUrl();
        } else {
            iconPath = null;
        }
        if (gift.isReady()) {
            iconPath = GiftUrls.getShowUrl(gift, level);
        } else if (TextUtils.isEmpty(iconPath)) {
            iconPath = gift.getShowUrl();
        }
        return iconPath;
    }

    /**
     * The level map's size counts as the top level. With three entries, level 3 fills the bar at
     * 100/100 and shows the tag. Level 2 sets the bar's max to that level's getLevelUpNumber() and
     * its progress to curCount. An unknown level hides the tag and resets the progress to zero. A
     * missing map hides only the tag.
     */
    private void updateProgress(int curCount, int level, IGiftItem gift) {
        SparseArray<GiftLevel> giftLevelArray = gift.getGiftLevelMap();
        if (giftLevelArray != null) {
            GiftLevel giftLevel = giftLevelArray.get(level);
            if (giftLevel != null) {
                boolean isMaxLevel = level >= giftLevelArray.size();

                progressBar2.setMax(isMaxLevel ? 100 : giftLevel.getLevelUpNumber());
                progressBar2.setProgress(isMaxLevel ? 100 : curCount);
                progressMxTagView.setVisibility(isMaxLevel ? View.VISIBLE : View.GONE);
            } else {
                // 没有找到对应等级，隐藏满级标识并清空进度
                progressMxTagView.setVisibility(View.GONE);
                progressBar2.setProgress(0);

            }
        } else {
            progressMxTagView.setVisibility(View.GONE);
        }
    }

}
