/*
 * Keeps the current stream's stickers in an insertion-ordered map keyed by cid, shared through a
 * lazily created singleton. addAndPost merges or removes one sticker and posts the whole list on
 * EventBus. postUpdate posts either the list or an empty one. saveToDatabase writes up to maxSize
 * stickers for the current user to SQLite, replacing rows that match. clearAll drops the
 * singleton, so the next getInstance builds a fresh history.
 */
package zalrador;

import android.text.TextUtils;

import chat.meme.inke.beauty.sticker.db.StickerModel;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.utils.UserManager;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sticker.model.ZalraDor;
import sticker.model.StickerStreamMessage;

import app.sticker.db.StickerModelAdapter;

/**
 * 贴纸历史记录
 */
public class StickerHistory {
    /**
     * This value is public and mutable. It caps how many stickers one saveToDatabase call inserts,
     * and having that many cached wipes the user's stored rows first.
     */
    public static int maxSize = 5;
    private static StickerHistory instance;
    private Map<Long, ZalraDor> items;
    private boolean enabled = true;
    /**
     * -1 means no owner; it stays -1 until setOwnerId is called, and reset puts it back.
     */
    private long ownerId = -1;

    private StickerHistory() {
        this.items = new LinkedHashMap<>();
    }

    /**
     * The map is a LinkedHashMap, so removing before putting moves an updated sticker to the end
     * of the order; with remove set to true, the sticker is only dropped. The method returns a
     * copy, so later changes to the map do not alter a list already posted.
     */
    private List<ZalraDor> mergeItem(ZalraDor label, boolean remove) {
        if (items.keySet().contains(label.cid)) {
            items.remove(label.cid);
        }
        if (!remove) {
            items.put(label.cid, label);
        }
        return new ArrayList<>(items.values());
    }

    /**
     * 获取单例
     * @return 返回单例
     */
    public static StickerHistory getInstance() {
        // The instance is created on the first call. The second null check inside the lock stops
        // two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (StickerHistory.class) {
                if (instance == null) {
                    instance = new StickerHistory();
                }
            }
        }
        return instance;
    }

    public void clearAll(){
        if(items != null){
            items.clear();
        }
        // Callers that still hold the old reference keep an emptied map, while getInstance returns
        // a new object that is enabled and has ownerId -1.
        instance = null;
    }

    /**
     * 重置 ownerId
     */
    public synchronized void reset() {
        ownerId = -1;
    }

    /**
     * 将当前贴纸存入本地 {@link chat.meme.inke.beauty.sticker.db.StickerModel}
     * 最多存入 {@link #maxSize} 个数据
     * 同时新增的贴纸会清理相同内容的本地存储贴纸
     */

    public void saveToDatabase() {
        if (items == null || items.isEmpty()) return;
        long uid = UserManager.getUid();
        if (items.size() >= maxSize) {
            //当前的贴纸数量达到限制 直接清除历史记录
            SQLite.delete(StickerModel.class).where(StickerModelAdapter.userIdProperty.eq(uid)).execute();
        }
        List<ZalraDor> labelList = new ArrayList<>(items.values());
        int saveCount = 0;
        //遍历当前贴纸
        try {
            for (int i = 0; i <= labelList.size() - 1; i++) {
                // Only inserted stickers are counted, so entries skipped for empty content do not
                // use up the maxSize limit.
                if (saveCount >= maxSize) return;
                ZalraDor currentLabel = labelList.get(i);
                if (TextUtils.isEmpty(currentLabel.content)) continue;
                // Deletes any stored row equal to this sticker in user, content, cms id and both
                // ratios, so saving the same sticker again replaces its row instead of duplicating
                // it.
                SQLite.delete(StickerModel.class).where(StickerModelAdapter.userIdProperty.eq(uid))
                        .and(StickerModelAdapter.contentProperty.eq(currentLabel.content))
                        .and(StickerModelAdapter.stickerCMSIdProperty.eq(currentLabel.cmsId))
                        .and(StickerModelAdapter.xRatioProperty.is(currentLabel.xRatio))
                        .and(StickerModelAdapter.yRatioProperty.is(currentLabel.yRatio))
                        .execute();

                StickerModel model = new StickerModel(uid,
                        currentLabel.cid,
                        currentLabel.content,
                        currentLabel.image,
                        currentLabel.xRatio,
                        currentLabel.yRatio,
                        currentLabel.cmsId);
                model.insert();
                saveCount++;
            }
        } catch (Exception throwable) {
            // A database error stops the loop, and any rows already inserted stay.
            throwable.printStackTrace();
        }
    }


    /**
     * 消息更新通知的显示逻辑
     *
     * @param forceClear 清除所有贴纸
     */
    public void postUpdate(boolean forceClear, long streamId) {
        // Posts a new list that is either empty or a snapshot of the map. forceClear does not
        // empty the map itself, so a later addAndPost posts the old stickers again.
        StickerStreamMessage message = new StickerStreamMessage();
        if (forceClear) {
            message.stickers = new ArrayList<>();
        } else {
            message.stickers = new ArrayList<>(items.values());
        }
        message.streamId = streamId;
        EventBus.getDefault().post(message);
    }

    /**
     * 处理并发送贴纸通知
     *
     * @param item       贴纸数据
     * @param remove     是否为删除 若为true 直接移除缓存中同 cid 的贴纸
     * @param streamId 当前的直播间 id
     */
    public synchronized void addAndPost(ZalraDor item, boolean remove, long streamId) {
        // 仅在已取到用户ID且贴纸功能开启时发送
        if (PersonalInfoHandler.getUserInfo().getUid() != 0 && enabled) {
            // When the uid is 0 or the feature is off, the map is left unchanged as well, because
            // mergeItem only runs inside this branch.
            StickerStreamMessage message = new StickerStreamMessage();
            message.stickers = mergeItem(item, remove);
            message.streamId = streamId;
            EventBus.getDefault().post(message);
        }
    }

    /**
     * 设置当前操作贴纸的 ownerId
     */
    public synchronized void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * 获取当前ownerId
     */
    public synchronized long getOwnerId() {
        return ownerId;
    }

    /**
     * @param enabled 是否使用贴纸功能
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
