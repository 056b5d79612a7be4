/*
 * Gson-mapped vote state for a live stream, with each subclass supplying getGiftTab from its own
 * giftTab shape. isEnd decides whether voting is over from either the clock or voteStatus, and
 * adjustOrder relies on it before rewriting voteInfo into a fixed display order. adjustTime
 * rewrites beginTime through RtmRoomManager.toRelativeTime, so what isEnd returns depends on
 * whether and how often adjustTime has run.
 */
package chat.meme.inke.operate_activity.vote;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public abstract class GetVoteResp extends FpnnResponse {

    /**
     * 免费投票
     */
    public static final int TYPE_FREE = 1;
    /**
     * 付费投票
     */
    public static final int TYPE_NEED_PAY = 2;

    /**
     * 未投票
     */
    public static final int STATUS_START = 1;
    /**
     * 投票中
     */
    public static final int STATUS_VOTING = 2;
    /**
     * 投票结束
     */
    public static final int STATUS_VOTE_END = 3;

    @SerializedName("liveId")
    @Expose
    public long liveId;

    @SerializedName("beginTime")
    @Expose
    public long beginTime;

    @SerializedName("action")
    @Expose
    public String action;

    @SerializedName("duration")
    @Expose
    public long duration;

    @SerializedName("voteStatus")
    @Expose
    public int voteStatus;

    @SerializedName("voteType")
    @Expose
    public int voteType;

    @SerializedName("voteTitle")
    @Expose
    public String voteTitle;

    @SerializedName("voteInfo")
    @Expose
    public List<VoteOption> voteInfo;

    public abstract String getGiftTab();

    /**
     * 投票结束后根据投票数由少到多对礼物排序，再按固定位置重新排列；票数全部相同时不调整
     */
    public void adjustOrder() {
        // Only an ended vote is reordered; a running vote keeps the order it arrived in.
        if (!isEnd()) {
            return;
        }
        // With no options or only one there is nothing to reorder.
        if (voteInfo == null || voteInfo.size() <= 1) {
            return;
        }
        boolean same = true;
        // Working on a copy leaves voteInfo untouched on every early return below; it changes only
        // at the final assignment.
        List<VoteOption> array = new LinkedList<>();
        array.addAll(voteInfo);
        int count = array.get(0).voteCount;
        for (int i = 1; i < array.size(); i++) {
            if (array.get(i).voteCount != count) {
                same = false;
                break;
            }
        }
        // When every count is equal the order stays as received, because sorting would not single
        // out any option.
        if (same) {
            return;
        }

        // Ascending by voteCount; Collections.sort is stable, so tied options keep their received
        // order.
        Collections.sort(array, new Comparator<VoteOption>() {
            @Override
            public int compare(VoteOption o1, VoteOption o2) {
                return o1.voteCount == o2.voteCount ? 0
                        : (o1.voteCount > o2.voteCount ? 1 : -1);
            }
        });

        int size = voteInfo.size();
        // Example with three options sorted as A=1, B=5, C=9: the result is B, C, A, putting the
        // highest in the middle and the lowest last. With four sorted as a1<a2<a3<a4 the result is
        // a2, a4, a3, a1. Any other size keeps plain ascending order.
        if (size == 3) {
            VoteOption op1 = array.get(0);
            VoteOption op2 = array.get(1);
            VoteOption op3 = array.get(2);
            array.clear();
            array.add(op2);
            array.add(op3);
            array.add(op1);
        } else if (size == 4) {
            VoteOption op1 = array.get(0);
            VoteOption op2 = array.get(1);
            VoteOption op3 = array.get(2);
            VoteOption op4 = array.get(3);
            array.clear();
            array.add(op2);
            array.add(op4);
            array.add(op3);
            array.add(op1);
        }
        // voteInfo now points to the new list, so references taken earlier still see the old
        // order.
        voteInfo = array;
    }

    public boolean isEnd() {
        // beginTime is in seconds and duration in minutes: beginTime 1000 with duration 5 ends
        // once the clock passes second 1300. A status of STATUS_VOTE_END ends the vote even when
        // time remains.
        return System.currentTimeMillis() / 1000 > beginTime + duration * 60 ||
                voteStatus == STATUS_VOTE_END;
    }

    public void adjustTime() {
        // Converts seconds to milliseconds for the call and back to seconds, dropping any
        // sub-second part; each call applies the conversion to the already stored value again.
        beginTime = RtmRoomManager.toRelativeTime(beginTime * 1000) / 1000;
    }

    /**
     * One vote option; voteCount is the field adjustOrder compares and sorts on.
     */
    public static final class VoteOption {

        @SerializedName("giftId")
        @Expose
        public long giftId;

        @SerializedName("title")
        @Expose
        public String title;

        @SerializedName("voteCount")
        @Expose
        public int voteCount;

    }
}
