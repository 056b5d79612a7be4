/*
 * Loads the hourly rank config and the current status through ConfigClient, working on the
 * computation scheduler and delivering results on the main thread. The config supplies the open
 * flag and four '|'-separated template strings, and loadTemplates splits them into per-type
 * arrays. A status response is stored and rendered right away. A config response re-renders the
 * stored status, so the message callback fires with filled lines whichever of the two responses
 * arrives last. Rendering fills ${rank}, ${score}, ${diff} and, in hot time, ${topN}, then passes
 * the lines to the callback set through setOnHoursRankMsgCallback.
 */
package chat.meme.inke.hours_rank;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import rx.android.schedulers.AndroidSchedulers;
import app.scheduler.Schedulers;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.CommonUtils;

import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

import rank.hot.HotRankInfo2;
import rank.hot.RankItem;

public class HoursRankPresenter implements HoursRankContract.IPresenter {

    /**
     * Rank id of the latest status. It is set by each successful status response and by
     * updateCurrentRid.
     */
    private int currentRid;

    private boolean open;
    private HotRankInfo2 config;
    private RankItem status;

    private String[] topNTemplates;
    private String[] firstTypeTemplates;
    private String[] secondTypeTemplates;
    private String[] thirdTypeTemplates;

    /**
     * True only after a status response succeeds. It is cleared when a new status request starts
     * or when one fails, so a config response never re-renders a status from an earlier request.
     */
    private boolean statusLoaded;
    private HoursRankContract.OnHoursRankMsgCallback msgCallback;

    // Matches ${key} placeholders in message templates
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{(\\S+)\\}");

    /**
     * Splits on the literal '|' character, so "a|b" gives {"a", "b"}. A null or empty string gives
     * null instead of an empty array. Trailing empty parts are dropped, following String.split.
     */
    private String[] parseTemplates(String raw) {
        String[] output = null;
        if (!TextUtils.isEmpty(raw)) {
            output = raw.split("\\|");
        }
        return output;
    }

    /**
     * Builds a new array of the same length as the templates and replaces every ${key} whose key
     * is in the map. Null templates give null. Any exception thrown while filling makes the whole
     * result null rather than a partly filled array.
     */
    private String[] fillTemplates(String[] templates, HashMap<String, String> placeholders) {
        String[] output = null;
        if (templates != null) {
            try {
                int count = templates.length;
                output = new String[count];
                Set<String> keys = placeholders.keySet();

                for (int i = 0; i < count; i++) {
                    output[i] = templates[i];
                    // Templates without a ${...} token are copied unchanged and skip the key loop.
                    boolean find = PLACEHOLDER_PATTERN.matcher(templates[i]).find();
                    if (find) {
                        for (String key : keys) {
                            String sign = String.format("${%s}", key);
                            if (output[i].contains(sign)) {
                                // String.replace swaps every occurrence. For example, "No.${rank}
                                // ${foo}" with rank "3" becomes "No.3 ${foo}", because
                                // placeholders that are not in the map stay as written.
                                output[i] = output[i].replace(sign, placeholders.get(key));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return output;
    }

    /**
     * rtmContent1 to rtmContent3 feed item types 1 to 3, and rtmContent4 feeds the extra hot-time
     * lines. If there is no config, the old arrays are kept.
     */
    private void loadTemplates() {
        HotRankInfo2 localConfig = config;
        if (localConfig != null) {
            String rtmContent1 = localConfig.getRtmContent1();
            firstTypeTemplates = parseTemplates(rtmContent1);
            String content2 = config.getRtmContent2();
            secondTypeTemplates = parseTemplates(content2);
            String content3 = config.getRtmContent3();
            thirdTypeTemplates = parseTemplates(content3);
            String content4 = config.getRtmContent4();
            topNTemplates = parseTemplates(content4);
        }
    }

    @Override
    public void getHoursRankConfig(long anchorId, @Nullable HoursRankContract.OnHoursRankCallback hrCallback) {
        ConfigClient.getInstance()
                .hourConfig(anchorId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ResponseSubscriber<HotRankInfo2>() {
                            @Override
                            public void onResponseSucceed(HotRankInfo2 rank) {
                                // The templates are reloaded after the callback and before the
                                // stored status is re-rendered. This lets a status that arrived
                                // first, which was rendered with no templates, now get its real
                                // lines.
                                config = rank;
                                open = rank.isOpen();
                                if (hrCallback != null) {
                                    hrCallback.onHoursRankConfig(open);
                                }
                                loadTemplates();
                                if (statusLoaded && status != null) {
                                    updateRealMsg(status);
                                }
                            }

                            @Override
                            public void onResponseFailed(int code, String msg) {
                                super.onResponseFailed(code, msg);
                                if (hrCallback != null) {
                                    // On failure the open flag and the config stay unchanged, but
                                    // the caller is told the feature is open.
                                    hrCallback.onHoursRankConfig(true);
                                }
                            }
                        });
    }

    @Override
    public String[] getRealMsg(RankItem item) {
        String[] msgList = null;
        if (item != null) {
            int type = item.getType();
            HashMap<String, String> map = new HashMap<>();
            // "rank" is passed through as given, while score and diff are formatted by
            // CommonUtils.formatLong before they are inserted.
            map.put("rank", item.getRank());
            String scoreText = CommonUtils.formatLong(item.getScore());
            map.put("score", scoreText);
            String diffText = CommonUtils.formatLong(item.getDiff());
            map.put("diff", diffText);

            // Any type other than 1, 2 or 3 leaves msgList null.
            if (type == 1) {
                msgList = fillTemplates(firstTypeTemplates, map);
            } else if (type == 2) {
                msgList = fillTemplates(secondTypeTemplates, map);
            } else if (type == 3) {
                msgList = fillTemplates(thirdTypeTemplates, map);
            }

            boolean hotTime = item.isHotTime();
            if (hotTime) {
                String topN = item.getTopN();
                map.put("topN", topN);
                // topN is added to the same map, so the hot-time templates can also use rank,
                // score and diff.
                String[] msgArray2 = fillTemplates(topNTemplates, map);
                // The hot-time lines are appended after the type lines only when both arrays
                // exist. For example, 2 type lines plus 1 top-N line give 3 lines with the type
                // lines first. If the type has no templates, the result stays null even in hot
                // time.
                if (msgArray2 != null && msgList != null) {
                    int ownLen = msgList.length;
                    int msgLen = msgArray2.length;
                    String[] block = new String[ownLen + msgLen];
                    System.arraycopy(msgList, 0, block, 0, ownLen);
                    System.arraycopy(msgArray2, 0, block, ownLen, msgLen);
                    msgList = block;
                }
            }
        }
        return msgList;
    }

    @Override
    public void initHoursRankStatus(long rid, long anchorId) {
        // Cleared before the request so that a config response arriving while this request is
        // pending does not re-render the previous status.
        statusLoaded = false;
        ConfigClient.getInstance()
                .hourStatus(rid, anchorId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new ResponseSubscriber<RankItem>() {
                            @Override
                            public void onResponseSucceed(RankItem data) {
                                statusLoaded = true;
                                status = data;
                                currentRid = data.getRid();
                                // The status is stored before it is rendered. If the config has
                                // not arrived yet, the callback gets null lines and is called
                                // again once the config loads.
                                updateRealMsg(data);
                            }

                            @Override
                            public void onResponseFailed(int code, String msg) {
                                super.onResponseFailed(code, msg);
                                statusLoaded = false;
                            }
                        });
    }

    @Override
    public void updateRealMsg(RankItem item) {
        try {
            // The listener is read once so that the null check and the call use the same listener.
            // Any exception, including one from a null item, is printed and the callback is
            // skipped.
            HoursRankContract.OnHoursRankMsgCallback callback = msgCallback;
            if (callback != null) {
                int rid = item.getRid();
                String[] msg = getRealMsg(item);
                callback.onMsgChanged(rid, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public HotRankInfo2 getConfig() {
        return config;
    }

    @Override
    public int getCurrentRid() {
        return currentRid;
    }

    @Override
    public RankItem getStatus() {
        return status;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void setOnHoursRankMsgCallback(HoursRankContract.OnHoursRankMsgCallback callback) {
        msgCallback = callback;
    }

    @Override
    public void updateCurrentRid(int curRid) {
        currentRid = curRid;
    }

    @Override
    public void updateStatus(RankItem status) {
        this.status = status;
    }
    
}
