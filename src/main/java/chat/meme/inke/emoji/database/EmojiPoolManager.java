/*
 * Downloads the emoji, avatar-frame and party-background resource list from the config service,
 * replaces six local DBFlow tables with it, and answers lookups by id against those tables in the
 * app's current language. fetchEmojResources subscribes to the network call, passes a usable
 * response to saveEmojiPool on a scheduled task and notifies a softly held listener. saveEmojiPool
 * turns each resource into one item row plus one description row per language key, and writes them
 * all in one asynchronous transaction. The getters read an item row by id, then merge in the name
 * and description stored for LocaleHelper.getAppLanguage().
 */
package chat.meme.inke.emoji.database;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import chat.meme.inke.emoji.model.EmojResListResp;
import chat.meme.inke.emoji.model.EmojiItemModel;
import chat.meme.inke.emoji.model.PicResModel;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.party.live.emoji.OnEmojResourceListener;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.fenvonor.meme.common.BaseApplication;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import logging.Logger2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Delete;

import rx.Subscription;

import app.scheduler.Schedulers;

import app.util.ListChecker;

public class EmojiPoolManager {

    /**
     * Log tag used by both error paths of saveEmojiPool.
     */
    private static final String TAG = "d";

    /**
     * The fetch in flight; each fetchEmojResources call unsubscribes the previous one before
     * replacing it, so an older request stops delivering its response.
     */
    private Subscription subscription;

    /**
     * Holder idiom: the JVM creates the instance the first time getInstance touches this class,
     * and class initialization makes that creation happen once across threads.
     */
    private static final class SingletonHolder {
        private static final EmojiPoolManager instance = new EmojiPoolManager();
    }

    /**
     * Private so that getInstance is the only way to obtain the shared instance and its
     * subscription field.
     */
    private EmojiPoolManager() {}

    public static EmojiPoolManager getInstance() {
        return EmojiPoolManager.SingletonHolder.instance;
    }

    /**
     * A null response returns without touching the database. Each resource gives one item row,
     * plus one description row for every key in its name map, paired with the text under the same
     * key in the send-content or button-tip map, or "" when that map is absent. Example: an emoji
     * with names {en, zh} and no send content gives one EmojiItem and two EmojiDesc rows, each
     * with desc "".
     */
    private void saveEmojiPool(final EmojResListResp resp) {
        if (resp == null) {
            return;
        }
        final List<EmojiItem> emojiItems = new ArrayList<>();
        final List<EmojiDesc> emojiDescs = new ArrayList<EmojiDesc>();
        final List<FrameItem> frameItems = new ArrayList<>();
        final List<FrameDesc> frameDescs = new ArrayList<FrameDesc>();
        final List<PartyBkItem> partyBkItems = new ArrayList<>();
        final List<PartyBkDesc> partyBkDescs = new ArrayList<PartyBkDesc>();

        // 解析表情列表数据
        if (!ListChecker.INSTANCE.isEmptyList(resp.getEmojResList())) {
            for (EmojiItemModel item : resp.getEmojResList()) {
                emojiItems.add(EmojiItem.create(item.getId(), item.getPic1(), item.getPic2(), item.getPic3(), item.getPic4(), item.getType()));
                Set<String> keySet = item.getName().keySet();
                for (String key : keySet) {
                    // When the map exists but lacks this key, Map.get returns null and the
                    // adapter's bindStringOrNull stores NULL, not "".
                    if (item.getSendCon() != null) {
                        EmojiDesc desc = new EmojiDesc(item.getId(), key, item.getName().get(key), item.getSendCon().get(key));
                        emojiDescs.add(desc);
                    } else {
                        EmojiDesc desc = new EmojiDesc(item.getId(), key, item.getName().get(key), "");
                        emojiDescs.add(desc);
                    }
                }
            }
        }

        // 解析头像框列表数据
        if (!ListChecker.INSTANCE.isEmptyList(resp.getFrameResList())) {
            for (PicResModel item : resp.getFrameResList()) {
                // Frames and backgrounds share PicResModel, so both branches copy the same six
                // fields and use the button-tip map for the description text.
                frameItems.add(new FrameItem(item.getId(), item.getPic1(), item.getPic2(), item.getShop_show(), item.getPrice(), item.getExpire_day()));

                Set<String> keySet = item.getName().keySet();
                for (String key : keySet) {
                    if (item.getClick_btn_tip() != null) {
                        FrameDesc desc = new FrameDesc(item.getId(), key, item.getName().get(key), item.getClick_btn_tip().get(key));
                        frameDescs.add(desc);
                    } else {
                        FrameDesc desc = new FrameDesc(item.getId(), key, item.getName().get(key), "");
                        frameDescs.add(desc);
                    }
                }
            }
        }

        // 解析背景底图列表数据
        if (!ListChecker.INSTANCE.isEmptyList(resp.getBkImgResList())) {
            for (PicResModel item : resp.getBkImgResList()) {
                partyBkItems.add(new PartyBkItem(item.getId(), item.getPic1(), item.getPic2(), item.getShop_show(), item.getPrice(), item.getExpire_day()));

                Set<String> keySet = item.getName().keySet();
                for (String key : keySet) {
                    if (item.getClick_btn_tip() != null) {
                        PartyBkDesc desc = new PartyBkDesc(item.getId(), key, item.getName().get(key), item.getClick_btn_tip().get(key));
                        partyBkDescs.add(desc);
                    } else {
                        PartyBkDesc desc = new PartyBkDesc(item.getId(), key, item.getName().get(key), "");
                        partyBkDescs.add(desc);
                    }
                }
            }
        }

        // 将解析后的表情列表，头像框，背景底图数据存入数据库中
        try {
            // The transaction runs asynchronously, so this method returns before any row is
            // written. Clearing all six tables first means resources that are missing from the new
            // response do not stay behind.
            FlowManager.getDatabase(DbModelBase.class).beginTransactionAsync(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper Wrapper) {
                    try {
                        Delete.tables(EmojiItem.class, EmojiDesc.class, FrameItem.class, FrameDesc.class, PartyBkItem.class, PartyBkDesc.class);

                        FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(EmojiItem.class)).addAll(emojiItems).build().execute(Wrapper);
                        FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(EmojiDesc.class)).addAll(emojiDescs).build().execute(Wrapper);

                        FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(FrameItem.class)).addAll(frameItems).build().execute(Wrapper);
                        FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(FrameDesc.class)).addAll(frameDescs).build().execute(Wrapper);

                        FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(PartyBkItem.class)).addAll(partyBkItems).build().execute(Wrapper);
                        FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(PartyBkDesc.class)).addAll(partyBkDescs).build().execute(Wrapper);
                    } catch (Exception e) {
                        Logger2.error(e);
                        // Rethrowing makes the transaction fail, so the error callback below
                        // reports it instead of the transaction finishing as a success.
                        throw new RuntimeException(e);
                    }
                }
            }).error(new Transaction.Error() {
                @Override
                public void onError(Transaction transaction, Throwable error) {
                    Log.e(TAG, "saveEmojiPool: " + error.toString());
                }
            }).build().execute();

        } catch (Throwable e) {
            Log.e(TAG, "saveEmojiPool: " + e.toString());
        }
    }

    /**
     * Queries every EmojiItem row on the calling thread and collects the non-empty pic3 and pic4
     * values in row order. Example: rows (pic3="a", pic4="") and (pic3="b", pic4="c") give ["a",
     * "b", "c"]; an empty table gives an empty list.
     */
    public List<String> getPicUrls() {
        List<EmojiItem> items = SQLite.select().from(EmojiItem.class).queryList();
        List<String> urls = new ArrayList<>();
        for (EmojiItem bean : items) {
            if (!TextUtils.isEmpty(bean.pic3)) {
                urls.add(bean.pic3);
            }
            if (!TextUtils.isEmpty(bean.pic4)) {
                urls.add(bean.pic4);
            }
        }
        return urls;
    }

    /**
     * Returns null when no row has this id. If there is no description row for the current app
     * language, the item comes back with whatever name and desc it was loaded with.
     */
    public PartyBkItem getPartyBkItem(int id) {
        PartyBkItem item = SQLite.select().from(PartyBkItem.class).where(PartyBkItemAdapter.ID.eq(id)).querySingle();
        if (item != null) {
            PartyBkDesc desc = SQLite.select().from(PartyBkDesc.class).where(PartyBkDescAdapter.ID.eq(id)).and(PartyBkDescAdapter.LANG.eq(LocaleHelper.getAppLanguage())).querySingle();
            if (desc != null) {
                item.setName(desc.name);
                item.setDesc(desc.desc);
            }
        }
        return item;
    }

    /**
     * The name comes from getEmojiName, so an emoji without a row for the current language gets
     * the name "".
     */
    public EmojiItem getEmojiItem(int id) {
        EmojiItem item =
                SQLite.select()
                        .from(EmojiItem.class)
                        .where(EmojiItemTable.idProperty.eq(id))
                        .querySingle();
        if (item != null) {
            item.setName(getEmojiName(id));
        }
        return item;
    }

    /**
     * Returns the description for the current language, falls back to the name when the
     * description is empty, and returns "" when no row exists. Example: a row with name "Smile"
     * and desc "" returns "Smile".
     */
    @WorkerThread
    public String getEmojiDescription(int id) {
        EmojiDesc desc =
                SQLite.select()
                        .from(EmojiDesc.class)
                        .where(EmojiDescTable.idProperty.eq(id))
                        .and(EmojiDescTable.langProperty.eq(LocaleHelper.getAppLanguage()))
                        .querySingle();
        String text = desc != null ? desc.getDesc() : "";
        if (TextUtils.isEmpty(text)) {
            // 没有描述时退回到名称
            return desc != null ? desc.name : "";
        }
        return text;
    }


    /**
     * Looks up by id and current language only; no other language is used as a fallback, so a
     * missing row gives "".
     */
    public String getEmojiName(int id) {
        EmojiDesc desc = SQLite
                .select()
                .from(EmojiDesc.class)
                .where(EmojiDescTable.idProperty.eq(id))
                .and(EmojiDescTable.langProperty.eq(LocaleHelper.getAppLanguage()))
                .querySingle();
        return desc != null ? desc.getName() : "";
    }

    public FrameItem getFrameItem(int id) {
        FrameItem item = SQLite.select().from(FrameItem.class).where(FrameItemAdapter.ID.eq(id)).querySingle();
        if (item != null) {
            FrameDesc desc = SQLite.select().from(FrameDesc.class).where(FrameDescAdapter.ID.eq(id)).and(FrameDescAdapter.LANG.eq(LocaleHelper.getAppLanguage())).querySingle();
            if (desc != null) {
                item.setName(desc.name);
                item.setDesc(desc.desc);
            }
        }
        return item;
    }

    /**
     * Only a weak link to the caller is kept: a listener that has been garbage-collected is
     * skipped, not notified. Each call cancels the previous fetch.
     */
    public void fetchEmojResources(final SoftReference<OnEmojResourceListener> listenerRef) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        subscription = ConfigClient.getInstance().getEmojResList()
                .subscribeOn(Schedulers.computation())
                .subscribe(new ResponseSubscriber<EmojResListResp>("baseservice/resList") {
                    @Override
                    public void onResponseSucceed(final EmojResListResp resp) {
                        super.onResponseSucceed(resp);
                        // A response is treated as success only if its emoji list is non-empty, so
                        // frames and backgrounds that arrive alongside an empty emoji list are
                        // neither saved nor reported.
                        if (resp != null && resp.getEmojResList() != null && !resp.getEmojResList().isEmpty()) {

                            // The save is deferred through scheduleImmediate, and saveEmojiPool
                            // runs in onNext.
                            CommonUtils.scheduleImmediate(new SimpleSubscriber<Integer>(BaseApplication.getAppContext()) {

                                @Override
                                public void onNext(Integer i) {
                                    super.onNext(i);
                                    //解析处理list数据
                                    saveEmojiPool(resp);
                                }
                            });

                            // The listener is told about completion right after the save is
                            // scheduled. The scheduled task and the asynchronous transaction may
                            // both still be pending, so the tables may not yet hold the new data.
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onEmojComplete();
                            }
                        } else {
                            //没有数据也算失败
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onEmojiFailed();
                            }
                        }
                    }

                    @Override
                    public void onResponseFailed(int responseCode, String responseErrorMsg) {
                        // The super call runs the base subscriber's own failure handling before
                        // the listener is told.
                        super.onResponseFailed(responseCode, responseErrorMsg);
                        if (listenerRef != null && listenerRef.get() != null) {
                            listenerRef.get().onEmojiFailed();
                        }
                    }
                });
    }

}
