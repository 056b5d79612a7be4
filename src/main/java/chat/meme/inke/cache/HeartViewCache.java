/*
 * Drives the floating-heart animation on a HeartLayout. Heart batches arrive as JSON strings;
 * offer expands each into one user id per heart and skips the current user. The base worker then
 * posts one heart to the layout every 200 ms. Local hearts bypass the queue, and bursts are
 * scheduled through heartTask. refreshSkin loads image files whenever a new skin version is ready.
 * pause blocks new batches and local hearts until resume.
 */
package chat.meme.inke.cache;

import androidx.annotation.MainThread;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.rtm.HeartsMessage;
import chat.meme.inke.theme.skin.SkinHelper;
import chat.meme.inke.theme.skin.SkinRes;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.JsonUtils;

import app.util2.CollectionUtil;
import logging.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tyrantgit.widget.HeartLayout;

/**
 * 心形弹出
 */
public class HeartViewCache extends AsyncQueueCache<String, List<Long>> {

    /**
     * Number of hearts heartTask adds in one burst. It is set by showHearts.
     */
    private int heartCount;

    private HeartLayout heartLayout;
    private List<Long> pending = new ArrayList<>();
    private List<Long> ready = new ArrayList<>();
    private SkinRes skinRes;
    /**
     * Local file paths of the skin's heart images, or null when any file is missing.
     */
    private String[] heartResources;
    private boolean paused = false;

    public HeartViewCache(HeartLayout heartLayout) {
        this.heartLayout = heartLayout;
        refreshSkin();
    }

    @MainThread
    private void addHeart(long userId) {
        try {
            heartLayout.post(this::emitHeart);
        } catch (Throwable e) {
            Logger2.error(e, "HeartViewCache addHeart error");
        }
    }

    @Override
    public int getWaitMillis() {
        return 2000;
    }

    @Override
    public void consume(List<Long> uidList) {
        for (long uid : uidList) {
            if (stopped) break;
            addHeart(uid);
            try {
                TimeUnit.MILLISECONDS.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Clearing the list lets poll reuse it as the empty pending buffer after the next swap.
        uidList.clear();
    }

    @Override
    public List<Long> poll() {
        // Same double buffer as the gift cache: pending and ready are swapped under the lock, and
        // consume clears the list it drained.
        if (pending.size() > 0) {
            List<Long> tmp = ready;
            ready = pending;
            pending = tmp;
        }
        return ready.isEmpty() ? null : ready;
    }

    @Override
    public void offer(String s) {
        // A whole batch is dropped when more than 20 hearts are already pending.
        if (pending.size() > 20) return;
        HeartsMessage heartsMessage = JsonUtils.fromJsonString(s, HeartsMessage.class);
        if (heartsMessage == null) return;
        List<HeartsMessage.HeartEntry> heartList = heartsMessage.getHearts();
        if (CollectionUtil.isListEmpty(heartList)) return;
        int num = 0;
        // The self-filter applies only when the current uid is positive.
        long myUid = PersonalInfoHandler.getUserInfo().getUid();
        for (HeartsMessage.HeartEntry entry : heartList) {
            if (myUid > 0 && entry.getUid() == myUid) continue;
            int count = entry.getCount();
            // At most 11 ids are taken per batch. Example: with counts 8 then 5, the first entry
            // adds 8, and the second adds 3 before num reaches 11, which ends the loop and then
            // the outer one.
            for (int i = 0; i < count && num <= 10; i++) {
                pending.add(entry.getUid());
                num++;
            }
            if (10 < num) break;
        }
    }

    /**
     * Sets the flag read by submitHeartBatch and onLocalHeart. Hearts already queued still play.
     */
    public void pause() {
        paused = true;
        wakeWorker();
    }

    public void resume() {
        paused = false;
        wakeWorker();
    }

    /**
     * Removing any scheduled heartTask first means repeated calls leave one burst. A count of 0 or
     * less falls back to getGreatHeartCount. The first burst runs on the next frame; later ones
     * run after 500 ms.
     */
    public void showHearts(boolean isFirst, int count) {
        heartLayout.removeCallbacks(heartTask);
        heartCount = count > 0 ? count : heartLayout.getGreatHeartCount();
        if (isFirst) {
            heartLayout.post(heartTask);
        } else {
            heartLayout.postDelayed(heartTask, 500);
        }
    }

    public void onLocalHeart(long localSelfUserId) {
        if (localSelfUserId != 0 && !paused) {
            addHeart(localSelfUserId);
        }
    }

    public void submitHeartBatch(String contents) {
        if (paused) return;
        enqueue(contents);
    }

    /**
     * Skips the update when the skin is not ready, is null, or has the same version as the one
     * last applied.
     */
    public void refreshSkin() {
        if (heartLayout == null) return;
        if (SkinHelper.getInstance().isLiveHeartsReady()) {
            SkinRes skinRes = SkinHelper.getInstance().getSkinRes();
            if (skinRes == null) return;
            if (this.skinRes != null && this.skinRes.getVersion() == skinRes.getVersion())
                return;

            this.skinRes = skinRes;
            List<String> heartSkins = skinRes.getLiveHearts();
            if (heartSkins != null && heartSkins.size() > 0) {
                int i, n = heartSkins.size();
                heartResources = new String[n];
                for (i = 0; i < n; i++) {
                    String fullPath = SkinHelper.getInstance().getLocalPath(heartSkins.get(i));
                    // One missing file clears both the array and the layout's resources, so the
                    // layout gets all of the skin's images or none.
                    if (!FileHelper.fileExists(fullPath)) {
                        heartResources = null;
                        heartLayout.setLocalResArr(null);
                        return;
                    }
                    heartResources[i] = fullPath;
                }
                heartLayout.setLocalResArr(heartResources);
            }
        }
    }

    private void emitHeart() {
        heartLayout.addHeart();
    }

    /**
     * Cancels any other scheduled copy of itself before adding heartCount hearts.
     */
    private Runnable heartTask = new Runnable() {
        @Override
        public void run() {
            heartLayout.removeCallbacks(this);
            heartLayout.addHearts(heartCount);
        }
    };
}
