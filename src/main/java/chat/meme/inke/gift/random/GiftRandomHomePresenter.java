/*
 * Drives the random-gift home panel. init loads the gift items for a list of ids off the main
 * thread, orders them and hands them to the download manager, then records their ids and PK ids
 * and calls getLastRandomGiftInfo. That call posts the ids with the anchor id. A successful reply
 * rebuilds, on a computation thread under a lock on messages, the rotating ticker of styled lines
 * and the per-gift hit map. The view pages through the ticker with getMsg, getNextMsg and
 * getMsgCount, and onDestroy unsubscribes all three pending streams.
 */
package chat.meme.inke.gift.random;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import api.InkeApi;

import app.scheduler.Schedulers;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.gift.INormalGift;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.random.model.RandomGiftReq;
import chat.meme.inke.gift.random.model.RandomGiftResp;
import chat.meme.inke.gift.random.model.RandomGiftResp.FindGiftInfo;
import chat.meme.inke.gift.random.model.RandomGiftResp.HitGiftInfo;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;
import com.google.gson.internal.LinkedTreeMap;

import gift.GiftPoolManager;

import gift.download.GiftDownloadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class GiftRandomHomePresenter extends BaseLifecyclePresenter implements GiftRandomContract.IRandomGiftHomePresenter {
    private final GiftRandomContract.IRandomGiftHomeView view;

    /**
     * Ticker lines shown by the view. Once filled, index 0 holds the default loop text, followed
     * by one line per loop entry with the PK line placed between them. The copy-on-write list lets
     * the main thread read size and entries while a computation thread rebuilds it; that writer
     * also locks on this list.
     */
    private final CopyOnWriteArrayList<CharSequence> messages = new CopyOnWriteArrayList<>();

    private ArrayList<FindGiftInfo> loopList;
    private String defaultHitMsg;

    // 构建默认文案时需要
    private String defaultLoopMsg;

    /**
     * Set false at the start of init and true only after giftIds, pkExScores and gifts are
     * rebuilt, so getLastRandomGiftInfo does nothing in between; volatile so the write is seen by
     * whichever thread calls it.
     */
    private volatile boolean ready = false;
    // 本次 pk 对应的随机礼物 pkExScore ID 集合
    private ArrayList<Long> pkExScores;
    // 用于 Presenter 内部缓存随机礼物 ID 列表
    private long[] giftIds;

    // 用于存储当前礼物数据 view 使用时需要用到 presenter 不处理
    private List<GiftItem> gifts;

    /**
     * Hit info per gift, keyed by the decimal string of the gift id and replaced on each
     * successful reply.
     */
    private LinkedTreeMap<String, HitGiftInfo> giftHintMap;

    @ColorInt
    private final int normalColor;
    @ColorInt
    private final int highlightColor;

    /**
     * Position of the last line returned by getMsg or getNextMsg.
     */
    private int messageIndex;

    public GiftRandomHomePresenter(@NonNull GiftRandomContract.IRandomGiftHomeView view) {
        super(view.getLifecycle());
        this.view = view;
        this.normalColor = Color.parseColor("#99ffffff");
        this.highlightColor = Color.parseColor("#ffffb722");
    }

    /**
     * Adds each numeric id from a comma-separated string to scores, e.g. "12,,x,34" adds 12 and
     * 34. The empty-string test is needed because split yields "" between two commas and
     * isDigitsOnly accepts an empty string. Signs and spaces fail isDigitsOnly, and digit runs too
     * large for a long make parseLong throw, which is logged and skipped.
     */
    private void parsePkExScores(@NonNull ArrayList<Long> scores, String pkExZoneId) {
        if (TextUtils.isEmpty(pkExZoneId)) return;

        if (scores == null) return;

        String[] items = pkExZoneId.split(",");
        if (items.length == 0) return;

        for (String id : items) {
            try {
                if (TextUtils.isDigitsOnly(id) && (!TextUtils.isEmpty(id))) {
                    long resId = Long.parseLong(id);
                    scores.add(resId);
                }
            } catch (Exception e) {
                Log.w("GiftRandomHomePresenter", "parsePkExScore: ", e);
            }
        }
    }

    /**
     * Builds "<nick> <send> <gift> <turnup> <found gift>", with both gift names in the highlight
     * colour and the joining words in the normal colour; when the locale tag is ja-jp a further
     * suffix string is appended after a space.
     */
    private SpannableStringBuilder buildGiftMessage(@NonNull FindGiftInfo findGiftInfo) {
        Resources resources = StreamingApplication.getInstance2().getResources();
        String name = findGiftInfo.getSendNick();
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        CommonUtils.appendSpan(sb, name + " " + resources.getString(R.string.randomgift_scrollbar_send) + " ",
                new ForegroundColorSpan(normalColor));

        CommonUtils.appendSpan(sb, findGiftInfo.getGiftName(), new ForegroundColorSpan(highlightColor));

        CommonUtils.appendSpan(sb, " " + resources.getString(R.string.randomgift_scrollbar_turnup) + " ",
                new ForegroundColorSpan(normalColor));

        CommonUtils.appendSpan(sb, findGiftInfo.getFindGiftName(), new ForegroundColorSpan(highlightColor));

        if ("ja-jp".equalsIgnoreCase(LocaleHelper.getLocaleTag())) {
            sb.append(" ");
            CommonUtils.appendSpan(sb, resources.getString(R.string.randomgift_scrollbar_turnup_jp),
                    new ForegroundColorSpan(normalColor)
            );
        }

        return sb;
    }

    /**
     * Appends to messages, which the caller has just cleared: first the default loop text, then
     * one line per loop entry, then, if PK ids exist, the same PK line object at index i*5+1. With
     * 10 loop entries the list has 11 lines and qty is 2, so the PK line goes in at index 6 and
     * then at 11, each insert shifting later lines. Every insert index stays within the current
     * size, and fewer than 5 entries give qty 0 and no PK line.
     */
    private void fillMessages() {
        SpannableStringBuilder defSb = new SpannableStringBuilder();
        CommonUtils.appendSpan(defSb, defaultLoopMsg, new ForegroundColorSpan(highlightColor));
        this.messages.add(defSb);

        if (loopList != null) {
            for (FindGiftInfo findGiftInfo : loopList) {
                SpannableStringBuilder sb = buildGiftMessage(findGiftInfo);
                messages.add(sb);
            }
        }

        int qty = (messages.size() - 1) / 5;
        // 每隔5个礼物包含一条PK提示
        if (pkExScores != null && !pkExScores.isEmpty()) {
            SpannableStringBuilder pk = buildPkMessage();
            for (int i = 1; i <= qty; i++) {
                messages.add(i * 5 + 1, pk);
            }
        }
    }

    /**
     * Builds "<pk1> <title>、<title>,<pk2>" from the PK gift ids, taking titles from the gift pool.
     * Ids with no pool entry or an empty title add nothing. The separator follows every title
     * except the one at the last position of pkExScores. Call only when pkExScores is non-null, as
     * fillMessages checks.
     */
    private SpannableStringBuilder buildPkMessage() {
        // 当前 PK 礼物列表
        SpannableStringBuilder rsSb = new SpannableStringBuilder();
        Resources res = StreamingApplication.getInstance2().getResources();
        CommonUtils.appendSpan(rsSb,
                res.getString(R.string.randomgift_scrollbar_word_pk1),
                new ForegroundColorSpan(normalColor));

        rsSb.append(" ");
        int index = 0;

        int size = pkExScores.size();
        for (Long pkExScore : pkExScores) {
            INormalGift normalGift = GiftPoolManager.getInstance().getGiftNoRefresh(pkExScore);
            if (normalGift != null) {
                String title = normalGift.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    CommonUtils.appendSpan(rsSb,
                            title,
                            new ForegroundColorSpan(highlightColor));

                    if (index < size - 1) {
                        CommonUtils.appendSpan(rsSb, "、", new ForegroundColorSpan(normalColor));
                    }
                }

            }
            index += 1;
        }

        CommonUtils.appendSpan(rsSb, ",", new ForegroundColorSpan(normalColor));
        String hitPk = res.getString(R.string.randomgift_scrollbar_word_pk2);
        CommonUtils.appendSpan(rsSb, hitPk, new ForegroundColorSpan(normalColor));
        return rsSb;
    }

    private Subscription requestSubscription;
    private Subscription processSubscription;
    private Subscription initSubscription;

    /**
     * Cancels the API subscription and the inner processing subscription.
     */
    private void cancelRequest() {
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
        if (processSubscription != null && !processSubscription.isUnsubscribed()) {
            processSubscription.unsubscribe();
        }
    }

    @Override
    public HitGiftInfo getHitGiftInfo(long id) {
        // The map keys are strings, so the id is converted with String.valueOf before lookup;
        // returns null before the first successful reply or for an unknown id.
        return giftHintMap != null ? giftHintMap.get(String.valueOf(id)) : null;
    }

    @Override
    public void getLastRandomGiftInfo() {
        // Ignored until init has finished; with no gift ids the view is told of failure at once
        // and no request is sent.
        if (!ready) return;

        if (giftIds == null || giftIds.length == 0) {
            view.onBusinessFailed(null);
            return;
        }

        // Drops any earlier request and its processing, so an older reply cannot rebuild messages
        // after a newer request starts.
        cancelRequest();

        requestSubscription = InkeApi.getInstance().getLastRandomGiftHitInfo2(new RandomGiftReq(giftIds, RtmRoomManager.getAnchorId()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ObjectReturn<RandomGiftResp>>(null) {
                    @Override
                    public void onNext(ObjectReturn<RandomGiftResp> result) {
                        super.onNext(result);
                        // Parses the reply on a computation thread. A null object or non-zero
                        // return code is passed on unchanged so the main-thread subscriber reports
                        // failure. Otherwise the texts, loop list and hit map are replaced, and
                        // messages is cleared and refilled while holding its lock. An exception
                        // while filling is logged and still counts as success, keeping the lines
                        // added before it.
                        processSubscription = Observable.create(new Observable.OnSubscribe<RandomGiftResp>() {
                            @Override
                            public void call(Subscriber<? super RandomGiftResp> subscriber) {
                                RandomGiftResp response = result.getReturnObject();
                                if (response == null || response.getRetCode() != 0) {
                                    subscriber.onNext(response);
                                    return;
                                }

                                synchronized (messages) {
                                    defaultHitMsg = response.getDefaultHitMsg();
                                    defaultLoopMsg = response.getDefaultLoopMsg();
                                    loopList = response.getLoopList();

                                    giftHintMap = response.getGiftHintMap();

                                    messages.clear();
                                    try {
                                        fillMessages();
                                    } catch (Exception e) {
                                        Log.w("RandomGiftHomePresenter", "onNext: ", e);
                                    }
                                }
                                subscriber.onNext(response);
                            }
                        }).subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<RandomGiftResp>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable t) {

                                    }

                                    @Override
                                    public void onNext(RandomGiftResp response) {
                                        // Runs on the main thread; success hands the view the gift
                                        // items stored by init.
                                        if (response != null && response.getRetCode() == 0) {
                                            view.onBusinessSuccess(gifts);
                                        } else {

                                            view.onBusinessFailed(null);
                                        }
                                    }
                                });

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Network errors also end in onBusinessFailed(null).
                        view.onBusinessFailed(null);
                    }
                });
    }

    @Override
    public CharSequence getMsg(int index) {
        // Out-of-range indices return an empty string and leave messageIndex unchanged; a valid
        // index becomes the new starting point for getNextMsg.
        if (index >= 0 && index < messages.size()) {
            messageIndex = index;
            return messages.get(messageIndex);
        }

        return "";
    }

    @Override
    public int getMessageIndex() {
        return messageIndex;
    }

    @Override
    public CharSequence getNextMsg() {
        // Advances and wraps to 0 past the end, e.g. with 3 lines index 2 moves to 0. The list
        // must hold at least one line, since get(0) on an empty list throws.
        messageIndex += 1;
        if (messageIndex >= messages.size()) messageIndex = 0;
        return messages.get(messageIndex);
    }

    @Override
    public void init(@NonNull final List<Long> ids) {
        if (ids == null) return;

        // Blocks getLastRandomGiftInfo until this load finishes.
        ready = false;

        initSubscription = Observable.create(new Observable.OnSubscribe<List<GiftItem>>() {
            @Override
            public void call(Subscriber<? super List<GiftItem>> subscriber) {
                SystemClock.currentThreadTimeMillis();

                // The comparator orders the queried items by their position in ids, e.g. ids [30,
                // 10, 20] gives items 30, 10, 20; an item whose id is absent from ids gets -1 and
                // sorts first.
                List<GiftItem> items = GiftPoolManager.getInstance().queryGifts(ids);
                // 按照 ids 排列
                Collections.sort(items, (lhs, rhs) -> ids.indexOf(lhs.getId()) - ids.indexOf(rhs.getId()));
                GiftDownloadManager.getInstance().downloadItems(items);

                subscriber.onNext(items);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<GiftItem>>() {
                    @Override
                    public void onNext(List<GiftItem> items) {
                        // PK ids are reset on each init so ids from an earlier gift list are not
                        // kept.
                        if (pkExScores == null) {
                            pkExScores = new ArrayList<Long>();
                        }

                        if (!pkExScores.isEmpty()) {
                            pkExScores.clear();
                        }

                        GiftRandomHomePresenter.this.giftIds = new long[ids.size()];

                        int index = 0;
                        for (GiftItem item : items) {
                            GiftRandomHomePresenter.this.giftIds[index] = item.getId();

                            parsePkExScores(pkExScores, item.getPkExScore());

                            index += 1;
                        }
                        GiftRandomHomePresenter.this.gifts = items;

                        // Set only after giftIds, pkExScores and gifts are in place, and the first
                        // request is made right after.
                        ready = true;

                        getLastRandomGiftInfo();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the in-flight work so its callbacks do not reach the view after destroy.
        cancelRequest();
        // Also stops a pending gift-list load started by init.
        if (initSubscription != null && !initSubscription.isUnsubscribed()) {
            initSubscription.unsubscribe();
        }
    }

    @Override
    public int getMsgCount() {
        return messages.size();
    }

    @Override
    public String getDefaultHitMessage() {
        return defaultHitMsg;
    }
}
