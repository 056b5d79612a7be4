/*
 * Prunes cached gift image files and keeps the modification times of files in use up to date.
 * loadValidGiftIds fetches the ids of valid gifts and passes them to clearWasteGifts, which at
 * most once per calendar day deletes the image set of each cached gift whose id is not in that
 * list and whose file is more than fifteen days old. addPendingPath queues paths in a shared set,
 * and flushPendingPaths later touches each one on a computation thread, so recently used files
 * keep a fresh lastModified and pass the age check. A flush runs three minutes after the last
 * queued path, or at once when 100 paths are waiting.
 */
package api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.scheduler.Schedulers;

import app.util2.PreferenceStore2;

import chat.meme.inke.gift.model.TabsAllValidGiftids;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.FileHelper;

import gift.GiftPoolManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class GiftCacheCleaner {
    private static final String TAG = "c";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static GiftCacheCleaner instance = new GiftCacheCleaner();
    /**
     * A set, so a path queued twice is touched once. Copy-on-write lets the flush work from a
     * snapshot while the main thread keeps adding paths.
     */
    private final CopyOnWriteArraySet<String> pendingPaths = new CopyOnWriteArraySet<>();
    /**
     * Created on first use in addPendingPath and bound to the main looper. It only ever holds the
     * one delayed flush.
     */
    private Handler handler;
    /**
     * Subscription of the latest flush. While it is non-null and still subscribed, further flush
     * requests return at once.
     */
    private Subscription subscription;

    /**
     * 清除礼物面板中不存在的礼物
     */
    private void clearWasteGifts(List<String> list) {
        // READ_REMOVE_WASTE_TIME holds the time of the last finished pass. The default 0 lets the
        // first run go ahead, and a value from earlier today stops the pass.
        if (DateUtils2.isSameDay(PreferenceStore2.getInstance().getLong("READ_REMOVE_WASTE_TIME", 0L), System.currentTimeMillis())) {
            Log.d(TAG, "一天内只处理一次");
            return;
        }
        // File paths below are built as path plus name with no separator added, so this string is
        // used as a prefix that already ends in one.
        String path = GiftPoolManager.getInstance().getCacheDirectory();
        File dir = new File(path);
        String[] fileList = dir.list();
        // A missing or unreadable directory gives a null list. An empty valid-id list is treated
        // as nothing to do, not as a reason to delete everything. These returns store no
        // timestamp, so a later call the same day tries again.
        if (fileList == null || fileList.length == 0 || list == null || list.size() == 0) {
            Log.d(TAG, "无需处理");
            return;
        }
        // Holds the id prefix of the last file examined. When the next name has the same prefix it
        // is skipped, so adjacent files of one gift are judged only once.
        String giftCode = "";
        for (int i = 0; i < fileList.length; i++) {
            // For example, "123_5_msg_pic.png" splits into "123", "5", "msg" and "pic.png". The
            // first part is the gift id that is compared against the valid list.
            String[] strs = fileList[i].split("_");
            if (list.contains(strs[0]) || giftCode.equals(strs[0])) {
                continue;
            }
            giftCode = strs[0];
            File file = new File(path + fileList[i]);
            // 1296000000 ms is 15 × 24 × 3600 × 1000, which is fifteen days. The age counts from
            // lastModified, which flushPendingPaths resets for files in use.
            if (file.exists() && System.currentTimeMillis() - file.lastModified() > 1296000000L) {
                Log.d(TAG, "clearGiftWaste: 文件不再礼物面板中，并且15天内没有使用过");
                // A base name needs at least three parts. For "123_5_msg_pic.png" the base is path
                // + "123_5", and deleteGiftFiles rebuilds every known suffix from it, so all
                // images of that gift go, not only this file.
                if (strs.length > 2) {
                    String name = strs[0] + "_" + strs[1];
                    deleteGiftFiles(path + name);
                }
            }
        }

        // Written only after the loop ends, so the once-a-day limit starts counting from a
        // completed pass.
        PreferenceStore2.getInstance().putLong("READ_REMOVE_WASTE_TIME", System.currentTimeMillis());
        Log.d(TAG, "clearGiftWaste: 删除文件结束");
    }

    /**
     * 删除礼物的各类图片文件
     */
    private void deleteGiftFiles(String giftPath) {
        // Tries seven fixed suffixes on the same base path. Each file is deleted only if it
        // exists, so a gift with some images missing is handled without errors.
        if (FileHelper.fileExists(giftPath + "_msg_pic.png")) {
            File msgPicFile = new File(giftPath + "_msg_pic.png");
            FileHelper.deleteRecursively(msgPicFile);
        }

        if (FileHelper.fileExists(giftPath + "_preview_pic.png")) {
            File previewFile = new File(giftPath + "_preview_pic.png");
            FileHelper.deleteRecursively(previewFile);
        }

        if (FileHelper.fileExists(giftPath + "_screen_low_pic.webp")) {
            File screenLowFile = new File(giftPath + "_screen_low_pic.webp");
            FileHelper.deleteRecursively(screenLowFile);
        }

        if (FileHelper.fileExists(giftPath + "_screen_pic.webp")) {
            File screenWebpFile = new File(giftPath + "_screen_pic.webp");
            FileHelper.deleteRecursively(screenWebpFile);
        }

        if (FileHelper.fileExists(giftPath + "_show_pic.png")) {
            File showFile = new File(giftPath + "_show_pic.png");
            FileHelper.deleteRecursively(showFile);
        }

        if (FileHelper.fileExists(giftPath + "_custom_combo_pic.png")) {
            File comboFile = new File(giftPath + "_custom_combo_pic.png");
            FileHelper.deleteRecursively(comboFile);
        }

        if (FileHelper.fileExists(giftPath + "_screen_pic.png")) {
            File screenPicFile = new File(giftPath + "_screen_pic.png");
            FileHelper.deleteRecursively(screenPicFile);
        }
    }

    /**
     * 更新文件的最后修改时间
     */
    private void flushPendingPaths() {
        // Paths queued while a flush is running stay in pendingPaths and wait for the next add to
        // schedule another flush.
        if (subscription != null && !subscription.isUnsubscribed()) {
            return;
        }
        // The observable emits one null value and nothing more. onNext ignores that value and uses
        // it only to run the touch loop on a computation thread.
        subscription = Observable.<List<String>>create(emitter -> emitNull(emitter))
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onNext(List<String> ignored) {
                        try {
                            CopyOnWriteArraySet<String> paths = pendingPaths;
                            // Works on a snapshot, and removes each path before touching it, so a
                            // path queued again during the loop stays in the set for the next
                            // flush.
                            String[] pathArray = paths.toArray(new String[0]);
                            for (String path : pathArray) {
                                pendingPaths.remove(path);
                                File file = new File(path);
                                touchFile(file);
                                try {
                                    // Paces the loop at one file per 5 ms or more, so a full batch
                                    // of 100 paths takes at least 500 ms.
                                    Thread.sleep(5L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                        }

                        // Unsubscribing here is what lets the next flush start. The subscriber ends
                        // itself, as the field may not hold it yet.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Ending the subscription on error as well means a failed flush does not
                        // block later flush requests.
                        unsubscribe();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Stamps the file with the current time so clearWasteGifts sees it as recently used. A null or
     * missing file is ignored, and failures are swallowed.
     */
    private void touchFile(File file) {
        try {
            if (file != null && file.exists()) {
                file.setLastModified(System.currentTimeMillis());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both the request and clearWasteGifts run on computation threads, and only a successful
     * response leads to cleaning. A null list reaches clearWasteGifts, which returns without
     * deleting anything.
     */
    public void loadValidGiftIds() {
        ConfigClient.getInstance().tabsAllValidGift()
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(new ResponseSubscriber<TabsAllValidGiftids>("tabsAllValidGiftids") {
                    @Override
                    public void onResponseSucceed(TabsAllValidGiftids data) {
                        List<String> list = data.list;
                        clearWasteGifts(list);
                    }
                });
    }

    /**
     * Each add below the 100-path mark restarts a 180000 ms (three-minute) timer, so the flush
     * follows three minutes after the last add. The add that brings the set to 100 distinct paths
     * cancels the timer and flushes at once.
     */
    public void addPendingPath(String path) {
        pendingPaths.add(path);
        if (pendingPaths.size() >= 100) {
            Handler h = handler;
            if (h != null) {
                // Passing null removes every callback on this handler, which holds only the
                // delayed flush.
                h.removeCallbacksAndMessages(null);
            }
            flushPendingPaths();
        } else {
            if (handler == null) {
                // Bound to the main looper, so the delayed flush is posted the same way whichever
                // thread calls this. flushPendingPaths then moves the work off the main thread.
                handler = new Handler(Looper.getMainLooper());
            }
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> flushPendingPaths(), 180000L);
        }
    }

    public static GiftCacheCleaner getInstance() {
        return instance;
    }

    /**
     * 发出一个空值以触发订阅回调
     */
    private static void emitNull(rx.Subscriber emitter) {
        // Never calls onCompleted, so the flush subscriber ends only through its own unsubscribe
        // calls.
        emitter.onNext(null);
    }
}
